/*
 * Lets a screen delete several friends in one request: deleteFriends passes the id list to
 * FriendTask and makes the task's result stream the source of the one result holder this view
 * model keeps.
 */
package cn.rongcloud.imchat.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import cn.rongcloud.imchat.model.Resource;
import cn.rongcloud.imchat.task.FriendTask;
import cn.rongcloud.imchat.utils.SingleSourceLiveData;

import java.util.List;

/**
 * 删除好友ViewModel
 */
public class DeleteFriendViewModel extends AndroidViewModel {

    private FriendTask friendTask;
    // 删除好友结果
    private SingleSourceLiveData<Resource<Object>> deleteFriendsResult = new SingleSourceLiveData<>();

    public DeleteFriendViewModel(Application application) {
        super(application);
        friendTask = new FriendTask(application);
    }

    /**
     * 批量删除好友
     * @param friendIdList 好友ID列表
     */
    public void deleteFriends(List<String> friendIdList) {
        // The holder object is created once and only its source changes, so a screen that observes
        // getDeleteFriendsResult once also receives the results of later calls.
        deleteFriendsResult.setSource(friendTask.deleteFriends(friendIdList));
    }

    /**
     * 获取删除好友结果
     * @return 删除好友结果
     */
    public SingleSourceLiveData<Resource<Object>> getDeleteFriendsResult() {
        return deleteFriendsResult;
    }
}
