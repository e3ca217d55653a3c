/*
 * Sends friend requests and exposes them as observable resources. The constructor gets the service
 * proxy once. deleteFriends wraps the call in a NetworkOnlyResource, which turns the server
 * envelope into loading, then success or error.
 */
package cn.rongcloud.imchat.task;

import android.content.Context;

import androidx.lifecycle.LiveData;

import cn.rongcloud.imchat.model.Resource;
import cn.rongcloud.imchat.model.Result;
import cn.rongcloud.imchat.net.proxy.RetrofitProxyServiceCreator;
import cn.rongcloud.imchat.net.service.FriendService;
import cn.rongcloud.imchat.utils.NetworkOnlyResource;

import java.util.HashMap;
import java.util.List;

/**
 * 好友相关请求
 */
public class FriendTask {
    private FriendService friendService;

    public FriendTask(Context context) {
        friendService = RetrofitProxyServiceCreator.getRetrofitService(context, FriendService.class);
    }

    /**
     * 批量删除好友
     * @param friendIdList 好友ID列表
     */
    public LiveData<Resource<Object>> deleteFriends(List<String> friendIdList) {
        // The resource sets its loading value in its constructor, so deleteFriends must be called
        // on the main thread. The request goes out when the returned LiveData is first observed.
        return new NetworkOnlyResource<Object, Result<Object>>() {
            @Override
            protected LiveData<Result<Object>> createCall() {
                HashMap<String, Object> body = new HashMap<>();
                // The list is stored under friendIds, so the body is serialized as {"friendIds":
                // [...]}.
                body.put("friendIds", friendIdList);
                return friendService.deleteFriends(body);
            }
        }.asLiveData();
    }
}
