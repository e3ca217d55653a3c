package cn.rongcloud.imchat.net.service;

import androidx.lifecycle.LiveData;

import cn.rongcloud.imchat.model.FeedbackBody;
import cn.rongcloud.imchat.model.FeedbackContentListResult;
import cn.rongcloud.imchat.model.FeedbackListResult;
import cn.rongcloud.imchat.model.Result;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 意见反馈接口
 */
public interface FeedbackService {

    // 提交反馈，返回新反馈的 id
    @POST("feedback/submit")
    LiveData<Result<Long>> submitFeedback(@Body FeedbackBody body);

    // 分页获取当前用户的反馈，页码从 1 开始
    @GET("feedback/list")
    LiveData<Result<FeedbackListResult>> getFeedbackListPaginated(
            @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    // 获取一条反馈的回复
    @GET("feedback/content/list")
    LiveData<Result<FeedbackContentListResult>> getFeedbackContentListPaginated(
            @Query("feedbackId") int feedbackId);
}
