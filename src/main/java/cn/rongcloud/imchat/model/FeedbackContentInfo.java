/*
 * One reply to a feedback entry, read-only, with its text and creation time kept as strings.
 */
package cn.rongcloud.imchat.model;

/**
 * 反馈的一条回复
 */
public class FeedbackContentInfo {
    private String content;
    private String createdAt;

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
