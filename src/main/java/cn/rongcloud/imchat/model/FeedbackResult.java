package cn.rongcloud.imchat.model;

/**
 * 反馈提交结果，界面只观察它的状态
 */
public class FeedbackResult {
}
