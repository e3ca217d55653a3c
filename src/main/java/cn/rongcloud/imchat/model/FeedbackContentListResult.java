/*
 * Read-only wrapper around the reply list, filled in by the JSON converter.
 */
package cn.rongcloud.imchat.model;

import java.util.List;

/**
 * 反馈的回复列表
 */
public class FeedbackContentListResult {
    private List<FeedbackContentInfo> list;

    public List<FeedbackContentInfo> getList() {
        return list;
    }
}
