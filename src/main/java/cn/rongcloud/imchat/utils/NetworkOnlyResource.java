/*
 * Turns one network request into a stream of Resource values for the UI: loading first, then one
 * final success or error. The constructor calls the subclass's createCall, so that method must not
 * rely on fields the subclass initializes itself, because those are not yet set. The result
 * follows the request's LiveData only until its first value.
 */
package cn.rongcloud.imchat.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import cn.rongcloud.imchat.model.Resource;
import cn.rongcloud.imchat.model.Result;

/**
 * 只从网络获取数据的资源：先发出 loading，再把服务器的返回转换为 success 或 error。
 * 需在主线程创建。
 *
 * @param <ResultType> 界面使用的数据类型
 * @param <RequestType> 请求返回的类型，通常为 Result
 */
public abstract class NetworkOnlyResource<ResultType, RequestType> {
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    public NetworkOnlyResource() {
        // setValue requires the main thread, which is why the resource must be created there.
        result.setValue(Resource.loading(null));
        LiveData<RequestType> response = createCall();
        result.addSource(response, value -> {
            // Detached on the first value, so any later emission from the request LiveData is
            // ignored.
            result.removeSource(response);
            // 请求失败时没有返回内容
            if (value == null) {
                result.setValue(Resource.error("network error", null));
                return;
            }
            if (value instanceof Result) {
                Result<?> serverResult = (Result<?>) value;
                // For example, code 200 passes through, while any other code, such as 500, becomes
                // an error carrying the server's message and no data.
                if (serverResult.getCode() != Result.SUCCESS_CODE) {
                    result.setValue(Resource.error(serverResult.getMessage(), null));
                    return;
                }
            }
            result.setValue(Resource.success(transformRequestType(value)));
        });
    }

    /**
     * 创建网络请求
     */
    protected abstract LiveData<RequestType> createCall();

    /**
     * 把请求返回转换为界面使用的数据，Result 取其中的 result
     */
    @SuppressWarnings("unchecked")
    protected ResultType transformRequestType(RequestType response) {
        if (response instanceof Result) {
            return (ResultType) ((Result<?>) response).getResult();
        }
        // Responses that are not a Result pass through unchanged; the cast is unchecked, so a
        // mismatched type only fails where the value is used.
        return (ResultType) response;
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }
}
