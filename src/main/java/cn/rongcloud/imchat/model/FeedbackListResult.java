/*
 * One page of feedback entries as the server returns it, read-only.
 */
package cn.rongcloud.imchat.model;

import java.util.List;

/**
 * 一页反馈列表
 */
public class FeedbackListResult {
    private List<FeedbackInfo> list;

    public List<FeedbackInfo> getList() {
        return list;
    }
}
