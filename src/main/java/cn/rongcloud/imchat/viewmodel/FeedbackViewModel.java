/*
 * Wraps FeedbackTask so screens can submit feedback, page through past feedback and load the
 * conversation for one feedback entry; each task result is a LiveData of Resource. Each request
 * method forwards the task stream into a long-lived MediatorLiveData held here, so a screen can
 * observe the matching getter once and still see the results of later requests. A mediator only
 * delivers values from its sources while it has an active observer.
 */
package cn.rongcloud.imchat.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import cn.rongcloud.imchat.im.IMManager;
import cn.rongcloud.imchat.model.FeedbackContentListResult;
import cn.rongcloud.imchat.model.FeedbackListResult;
import cn.rongcloud.imchat.model.FeedbackResult;
import cn.rongcloud.imchat.model.Resource;
import cn.rongcloud.imchat.task.FeedbackTask;

/**
 * 意见反馈ViewModel
 */
public class FeedbackViewModel extends AndroidViewModel {

    private FeedbackTask feedbackTask;
    
    // 反馈结果
    private MediatorLiveData<Resource<FeedbackResult>> feedbackResult = new MediatorLiveData<>();
    
    // 反馈提交
    private MediatorLiveData<Resource<Long>> feedbackSubmit = new MediatorLiveData<>();
    
    // 反馈列表
    private MediatorLiveData<Resource<FeedbackListResult>> feedbackListResult = new MediatorLiveData<>();
    
    // 对话内容列表
    private MediatorLiveData<Resource<FeedbackContentListResult>> feedbackContentListResult = new MediatorLiveData<>();

    public FeedbackViewModel(Application application) {
        super(application);
        feedbackTask = new FeedbackTask(application);
    }

    /**
     * 提交反馈
     * 
     * @param contact 联系方式
     * @param message 反馈内容
     * @return LiveData<Resource<Long>> 提交结果的LiveData
     */
    public LiveData<Resource<Long>> submitFeedback(String contact, String message) {
        // The submission feeds two holders: feedbackSubmit takes the first value the stream emits
        // and then detaches, while feedbackResult stays attached and gets every later status and
        // message with the data set to null.
        LiveData<Resource<Long>> submitLiveData = feedbackTask.submitFeedback(contact, message);
        // 将结果同步到feedbackSubmit LiveData
        feedbackSubmit.addSource(submitLiveData, resource -> {
            feedbackSubmit.setValue(resource);
            // 提交完成后移除源LiveData
            feedbackSubmit.removeSource(submitLiveData);
        });
        // 页面通过 getFeedbackResult 观察提交状态
        feedbackResult.addSource(submitLiveData, resource ->
                feedbackResult.setValue(new Resource<>(resource.status, null, resource.message)));
        // Callers get the task stream itself, not either mediator, so they can observe this one
        // submission directly.
        return submitLiveData;
    }
    
    /**
     * 分页获取用户反馈列表
     * 
     * @param pageNo 页码
     * @param pageSize 每页数量
     * @return LiveData<Resource<FeedbackListResult>>
     */
    public LiveData<Resource<FeedbackListResult>> getFeedbackListPaginated(int pageNo, int pageSize) {
        // Each call adds another source that stays attached, so values from every requested page
        // keep arriving in the same feedbackListResult, in whatever order the streams emit them.
        LiveData<Resource<FeedbackListResult>> listLiveData = feedbackTask.getFeedbackListPaginated(pageNo, pageSize);
        feedbackListResult.addSource(listLiveData, resource -> {
            feedbackListResult.setValue(resource);
            // 不移除源LiveData
        });
        // Unlike the other request methods, this returns the shared mediator, the same object that
        // getFeedbackListResult returns.
        return feedbackListResult;
    }
    
    /**
     * 获取反馈详情及对话内容列表
     * 
     * @param feedbackId 反馈ID
     * @return LiveData<Resource<FeedbackContentListResult>>
     */
    public LiveData<Resource<FeedbackContentListResult>> getFeedbackContentList(int feedbackId) {
        LiveData<Resource<FeedbackContentListResult>> contentListLiveData = 
                feedbackTask.getFeedbackContentList(feedbackId);
        // Only the first value from the content stream reaches feedbackContentListResult, because
        // the source is removed inside its own callback.
        feedbackContentListResult.addSource(contentListLiveData, resource -> {
            feedbackContentListResult.setValue(resource);
            // 移除源LiveData
            feedbackContentListResult.removeSource(contentListLiveData);
        });
        // The full stream goes back to the caller.
        return contentListLiveData;
    }
    
    /**
     * 获取当前用户ID
     *
     * @return String 当前用户ID
     */
    public String getCurrentUserId() {
        // Read from the IMManager singleton on each call and not cached here.
        return IMManager.getInstance().getCurrentId();
    }

    /**
     * 获取反馈结果LiveData
     * 
     * @return LiveData<Resource<FeedbackResult>>
     */
    public LiveData<Resource<FeedbackResult>> getFeedbackResult() {
        return feedbackResult;
    }
    
    /**
     * 获取反馈列表结果LiveData
     * 
     * @return LiveData<Resource<FeedbackListResult>>
     */
    public LiveData<Resource<FeedbackListResult>> getFeedbackListResult() {
        return feedbackListResult;
    }
    
    /**
     * 获取反馈对话内容列表结果LiveData
     * 
     * @return LiveData<Resource<FeedbackContentListResult>>
     */
    public LiveData<Resource<FeedbackContentListResult>> getFeedbackContentListResult() {
        return feedbackContentListResult;
    }
}
