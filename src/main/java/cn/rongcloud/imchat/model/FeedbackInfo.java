/*
 * One feedback entry with an integer id, text and creation time; the id is what the reply-list
 * request takes as feedbackId.
 */
package cn.rongcloud.imchat.model;

/**
 * 一条反馈
 */
public class FeedbackInfo {
    private int id;
    private String content;
    private String createAt;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateAt() {
        return createAt;
    }
}
