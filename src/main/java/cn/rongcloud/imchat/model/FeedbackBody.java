/*
 * Request body for submitting feedback; its content and phone fields are set through setters only.
 */
package cn.rongcloud.imchat.model;

/**
 * 提交反馈的请求体
 */
public class FeedbackBody {
    private String content;
    private String phone;

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
