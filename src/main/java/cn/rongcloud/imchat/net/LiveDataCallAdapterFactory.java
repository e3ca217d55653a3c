/*
 * Plugs into Retrofit so that service methods declared to return LiveData<X> get a LiveData that
 * performs the call the first time it gains an active observer. get takes the body type X from the
 * declared return type and gives Retrofit an adapter that wraps each Call in a CallLiveData.
 * Exactly one value is ever posted: the parsed body, or null when the request fails or the
 * response has no body.
 */
package cn.rongcloud.imchat.net;

import android.util.Log;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 让 Retrofit 接口返回 LiveData：被观察时发出请求，请求结束后发出返回内容，失败时发出 null
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {
    private static final String TAG = "LiveDataCallAdapter";

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit that this factory does not handle the type, so other
        // adapters can be tried.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData return type must be parameterized");
        }
        // For LiveData<Result<Long>> this yields Result<Long>, the type the Gson converter then
        // parses the body as.
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, LiveData<Object>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public LiveData<Object> adapt(Call<Object> call) {
                return new CallLiveData(call);
            }
        };
    }

    private static class CallLiveData extends LiveData<Object> {
        private final Call<Object> call;
        // 只请求一次，再次变为活跃时不重复请求
        private final AtomicBoolean started = new AtomicBoolean(false);

        CallLiveData(Call<Object> call) {
            this.call = call;
        }

        @Override
        protected void onActive() {
            // compareAndSet lets only the first activation enqueue; a Retrofit Call can run only
            // once, so a second enqueue after the observer returns would fail.
            if (!started.compareAndSet(false, true)) {
                return;
            }
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (!response.isSuccessful()) {
                        Log.e(TAG, "request failed: " + call.request().url() + " http " + response.code());
                    }
                    // For a non-2xx response the body is null, so observers receive the same null
                    // as for a network failure; postValue works from whatever thread the callback
                    // runs on.
                    postValue(response.body());
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Log.e(TAG, "request failed: " + call.request().url(), t);
                    postValue(null);
                }
            });
        }
    }
}
