/*
 * Runs the engine while it acts as a live-stream viewer. It handles messages for subscribing to a
 * live URL, unsubscribing, reconnecting, registering a status report listener and uninit.
 * setLiveParams must first store the URL, stream type and live callback, because subscribeLive
 * rejects any other URL and reconnect reuses the stored values. A successful core subscribe is
 * sent back as a message, so mAvStreamType is updated inside handleMessage. Incoming tracks are
 * wrapped as audio or video input streams and posted to the stored live callback. exit clears all
 * three fields.
 */
package cn.rongcloud.rtc.engine;

import android.os.Message;
import android.text.TextUtils;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.callback.RCRTCLiveCallback;
import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.stream.RCRTCAudioInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCStreamImpl;
import cn.rongcloud.rtc.center.stream.RCVideoInputStreamImpl;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

/**
 * 旁观者模式状态
 */
@Deprecated
public class ObserverState extends AbstractBaseState {
    private static final String TAG = "ObserverState";
    /**
     * Set by setLiveParams and replaced on subscribe success; reconnect and unsubscribeLiveStream
     * read it.
     */
    private RCRTCAVStreamType mAvStreamType;
    /**
     * The only URL subscribeLive accepts, and the URL that reconnect subscribes to again.
     */
    private String mLiveUrl;
    /**
     * Receives the streams built in onAddTrack; while it is null, new tracks are wrapped but not
     * delivered.
     */
    private RCRTCLiveCallback mSubscribeLiveCallback;

    public ObserverState(RTCEngineImpl engine) {
        super(engine);
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Payload slots match what the senders pack, for example (liveUrl, avStreamType, callback) for
     * a subscribe; any other what returns false, meaning this state did not handle it.
     */
    @Override
    protected boolean handleMessage(Message msg, MsgObjectWraper obj) {
        switch (msg.what) {
            case RCEvent.EVENT_CONNECTION_ADD_TRACK:
                onAddTrack((String) obj.getData(0), (String) obj.getData(1), (RCRTCMediaType) obj.getData(2), (MediaStreamTrack) obj.getData(3));
                break;
            case RCEvent.EVENT_UNSUBSCRIBE_LIVE_STREAM:
                unsubscribeLiveStream((String) obj.getData(0), (IRCRTCResultCallback) obj.getData(1));
                break;
            case RCEvent.EVENT_REGISTER_STATUS_REPORT:
                // This case reads the single-argument getData(), so the payload is the listener
                // itself.
                mEngine.mRTCCore.setRTCStatusReportListener((IRCRTCStatusReportListener) obj.getData());
                break;
            case RCEvent.EVENT_UNREGISTER_STATUS_REPORT:
                mEngine.mRTCCore.setRTCStatusReportListener(null);//取消注册状态监控
                break;
            case RCEvent.EVENT_UNINIT:
                unInit(msg);
                break;
            case RCEvent.EVENT_RECONNECT:
                reconnect();
                break;
            case RCEvent.EVENT_RECONNECT_FAILED:
                // Goes through the engine singleton rather than mEngine; this is where a failed
                // live resubscribe ends up.
                RTCEngineImpl.getInstance().engineError(RTCErrorCode.RECONNECT_ERROR);
                break;
            case RCEvent.EVENT_SUBSCRIBE_LIVE_STREAM:
                subscribeLive((String) obj.getData(0), (RCRTCAVStreamType) obj.getData(1), (RCRTCLiveCallback) obj.getData(2));
                break;
            case RCEvent.EVENT_SUBSCRIBE_LIVE_STREAM_SUCCESS:
                onSubscribeLiveSuccess((RCRTCAVStreamType) obj.getData(0), (RCRTCLiveCallback) obj.getData(1));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The stream id comes from userId and tag, and any media type other than AUDIO is treated as
     * video.
     */
    private void onAddTrack(String userId, String tag, RCRTCMediaType mediaType, MediaStreamTrack track) {
        String streamId = RCStreamImpl.makeStreamId(userId, tag);
        boolean audio = (mediaType == RCRTCMediaType.AUDIO);
        RCRTCInputStream inputStream;
        if (audio) {
            inputStream = new RCRTCAudioInputStreamImpl(userId, tag, streamId);
        } else {
            inputStream = new RCVideoInputStreamImpl(userId, tag, streamId);
        }
        inputStream.setTrack(track);
        // The local copy keeps the posted Runnable bound to the callback current at this moment,
        // even if exit later clears the field.
        final RCRTCLiveCallback liveCallback = mSubscribeLiveCallback;
        if (liveCallback == null) {
            return;
        }
        postCallback(new Runnable() {
            @Override
            public void run() {
                if (audio) {
                    liveCallback.onAudioStreamReceived((RCRTCAudioInputStream) inputStream);
                } else {
                    liveCallback.onVideoStreamReceived((RCRTCVideoInputStream) inputStream);
                }
            }
        });
    }

    /**
     * 订阅直播资源
     */
    private void subscribeLive(final String liveUrl, final RCRTCAVStreamType avStreamType, final RCRTCLiveCallback callback) {
        // The task is reported before validation, so rejected calls still show up in the report.
        ReportUtil.libTask(ReportUtil.TAG.ENGINESUBSCRIBELIVESTREAM, "liveUrl|mediaType|simulcast",
                liveUrl, avStreamType.getMediaType(),avStreamType.getSimulcast());
        // TextUtils.equals treats two nulls as equal; with a stored "a" and a requested "b", a
        // parameter error is reported and the core is never called.
        if (!TextUtils.equals(mLiveUrl, liveUrl)) {
            ReportUtil.appError(ReportUtil.TAG.ENGINESUBSCRIBELIVESTREAM, 3, "code|desc",
                    RTCErrorCode.RongRTCCodeParameterError.getValue(), "liveUrl not equal, originalLiveURL: " + mLiveUrl + "\n params:" + liveUrl);
            onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, callback);
            return;
        }
        mEngine.mRTCCore.subscribeLiveStream(liveUrl, avStreamType, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                ReportUtil.libRes(ReportUtil.TAG.ENGINESUBSCRIBELIVESTREAM, "code", 0);
                // Routes the result back through handleMessage as
                // EVENT_SUBSCRIBE_LIVE_STREAM_SUCCESS, with avStreamType and callback in slots 0
                // and 1.
                sendMessage(RCEvent.EVENT_SUBSCRIBE_LIVE_STREAM_SUCCESS, avStreamType, callback);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.libError(ReportUtil.TAG.ENGINESUBSCRIBELIVESTREAM, "code|desc", errorCode.getValue(), errorCode.getReason());
                onFailedCallback(errorCode, callback);
            }
        });
    }

    private void onSubscribeLiveSuccess(RCRTCAVStreamType avStreamType, final RCRTCLiveCallback callback) {
        // Keeps the type that was just subscribed so that a later reconnect asks for the same one;
        // a null callback is allowed.
        mAvStreamType = avStreamType;
        if (callback == null) {
            return;
        }
        postCallback(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * 重连
     */
    private void reconnect() {
        FinLog.d(TAG, "reConnect");
        // Success is only logged. Failure becomes EVENT_RECONNECT_FAILED, which handleMessage
        // turns into an engine error.
        mEngine.mRTCCore.subscribeLiveStream(mLiveUrl, mAvStreamType, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                FinLog.d(TAG, "Live Reconnected onSuccess");
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                FinLog.e(TAG, "Live Reconnected Failed: " + errorCode);
                sendMessage(RCEvent.EVENT_RECONNECT_FAILED);
            }
        });
    }

    /**
     * 取消订阅直播资源
     *
     * @param liveUrl  需要取消的直播资源
     * @param callBack 回调
     */
    protected void unsubscribeLiveStream(String liveUrl, final IRCRTCResultCallback callBack) {
        ReportUtil.libTask(ReportUtil.TAG.UNSUBSCRIBELIVESTREAM, "liveUrl", liveUrl);
        // The room type comes from the stored stream type; the quit result arrives asynchronously.
        SignalManager.getInstance().quitLive(liveUrl, mAvStreamType.getRoomType().getRoomType(), null, null, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                ReportUtil.libRes(ReportUtil.TAG.UNSUBSCRIBELIVESTREAM, "code", 0);
                onSuccessCallback(callBack);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.libError(ReportUtil.TAG.UNSUBSCRIBELIVESTREAM, "code|desc", errorCode.getValue(), errorCode.getReason());
                onFailedCallback(errorCode, callBack);
            }
        });
        // The transition does not wait for quitLive, so callBack may fire after the state has
        // already changed.
        transitionTo(mEngine.mDisConnectingState);
    }

    private void unInit(Message msg) {
        //delay deInit
        mEngine.clearDeferredMessage();
        // Pending deferred messages are dropped and this uninit is kept, so it is handled after
        // the move to the disconnecting state.
        mEngine.deferMessage(msg);
        transitionTo(mEngine.mDisConnectingState);
    }

    @Override
    public void exit() {
        super.exit();
        // Once cleared, a new viewer session needs setLiveParams again before subscribeLive will
        // accept a URL.
        mAvStreamType = null;
        mLiveUrl = null;
        mSubscribeLiveCallback = null;
    }

    /**
     * Must run before subscribeLive, which compares its URL against the one stored here.
     */
    public void setLiveParams(RCRTCAVStreamType avStreamType, String liveUrl, RCRTCLiveCallback callback) {
        mAvStreamType = avStreamType;
        mLiveUrl = liveUrl;
        mSubscribeLiveCallback = callback;
    }
}
