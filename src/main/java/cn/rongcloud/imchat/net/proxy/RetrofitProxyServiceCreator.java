/*
 * Creates service proxies from one shared Retrofit instance that uses the LiveData adapter and
 * Gson. The server address is read from a system property on every call, falling back to the build
 * setting, and the instance is rebuilt whenever that address changes.
 */
package cn.rongcloud.imchat.net.proxy;

import android.content.Context;

import cn.rongcloud.imchat.BuildConfig;
import cn.rongcloud.imchat.net.LiveDataCallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建访问应用服务器的 Retrofit 接口
 */
public class RetrofitProxyServiceCreator {
    /**
     * 应用服务器地址的设置项（系统属性），未设置时使用 BuildConfig.SEALTALK_SERVER
     */
    public static final String SERVER_PROPERTY = "imchat.server";

    private static Retrofit retrofit;

    public static <T> T getRetrofitService(Context context, Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * synchronized so that two threads cannot build or replace the shared instance at the same
     * time.
     */
    private static synchronized Retrofit getRetrofit() {
        String baseUrl = System.getProperty(SERVER_PROPERTY, BuildConfig.SEALTALK_SERVER);
        // Retrofit rejects a base URL whose path does not end in a slash, so one is appended; a
        // path ending in api becomes api/.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // 地址改变后重新创建
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
