package cn.rongcloud.imchat.net.service;

import androidx.lifecycle.LiveData;

import cn.rongcloud.imchat.model.Result;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 好友接口
 */
public interface FriendService {

    // 批量删除好友，请求体为 {"friendIds": [...]}
    @POST("friendship/batch_delete")
    LiveData<Result<Object>> deleteFriends(@Body Map<String, Object> body);
}
