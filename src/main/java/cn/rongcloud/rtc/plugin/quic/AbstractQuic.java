/*
 * Declares the QUIC transport contract. Implementations get a Context in init and are built and
 * torn down through create and release. Requests go out either as a Request object or as raw
 * bytes, and each result comes back through an HttpClient.ResultCallback. Network logging to a
 * file is switched on and off, with each switch reporting success as a boolean.
 */
package cn.rongcloud.rtc.plugin.quic;

import android.content.Context;

import cn.rongcloud.rtc.media.http.HttpClient;
import cn.rongcloud.rtc.media.http.Request;

public abstract class AbstractQuic {
    public abstract void request(Request request, HttpClient.ResultCallback callback);

    public abstract void request(byte[] data, HttpClient.ResultCallback callback);

    public abstract void create();

    public abstract void release();

    /**
     * The base body is empty, so an implementation that does not override this overload drops the
     * request and never calls the callback.
     */
    public void request(boolean isStat, Request request, HttpClient.ResultCallback callback){

    }

    public abstract void init(Context context);

    public abstract  boolean startNetLogToFile(String path, boolean useSsl);

    public abstract  boolean stopNetLog();
}
