/*
 * Wraps feedback network requests as LiveData for callers. The constructor creates a
 * FeedbackService through RetrofitProxyServiceCreator; each public method wraps one service call
 * in an anonymous NetworkOnlyResource whose createCall issues the request, and returns that
 * resource's asLiveData.
 */
package cn.rongcloud.imchat.task;

import android.content.Context;

import androidx.lifecycle.LiveData;

import cn.rongcloud.imchat.model.FeedbackBody;
import cn.rongcloud.imchat.model.FeedbackContentListResult;
import cn.rongcloud.imchat.model.FeedbackListResult;
import cn.rongcloud.imchat.model.Resource;
import cn.rongcloud.imchat.model.Result;
import cn.rongcloud.imchat.net.proxy.RetrofitProxyServiceCreator;
import cn.rongcloud.imchat.net.service.FeedbackService;
import cn.rongcloud.imchat.utils.NetworkOnlyResource;

public class FeedbackTask {
    /**
     * Created once in the constructor and shared by all three request methods.
     */
    private FeedbackService feedbackService;
    /**
     * Used in this class only to create the service.
     */
    Context ctx;

    public FeedbackTask(Context ctx) {
        this.ctx = ctx;
        this.feedbackService =
                RetrofitProxyServiceCreator.getRetrofitService(ctx, FeedbackService.class);
    }

    public LiveData<Resource<Long>> submitFeedback(String mobile, String content) {
        return new NetworkOnlyResource<Long, Result<Long>>() {
            @Override
            protected LiveData<Result<Long>> createCall() {
                // The body is built inside createCall from the captured mobile and content
                // arguments.
                FeedbackBody body = new FeedbackBody();
                body.setContent(content);
                body.setPhone(mobile);
                return feedbackService.submitFeedback(body);
            }
        }.asLiveData();
    }

    /**
     * page and size are passed to the service unchanged, without range checks.
     */
    public LiveData<Resource<FeedbackListResult>> getFeedbackListPaginated(int page, int size) {
        return new NetworkOnlyResource<FeedbackListResult, Result<FeedbackListResult>>() {
            @Override
            protected LiveData<Result<FeedbackListResult>> createCall() {
                return feedbackService.getFeedbackListPaginated(page, size);
            }
        }.asLiveData();
    }

    public LiveData<Resource<FeedbackContentListResult>> getFeedbackContentList(int feedbackId) {
        return new NetworkOnlyResource<FeedbackContentListResult, Result<FeedbackContentListResult>>() {
            @Override
            protected LiveData<Result<FeedbackContentListResult>> createCall() {
                // Only feedbackId is sent; no page or size is given.
                return feedbackService.getFeedbackContentListPaginated(feedbackId);
            }
        }.asLiveData();
    }
}
