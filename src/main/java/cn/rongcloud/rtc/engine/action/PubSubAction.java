package cn.rongcloud.rtc.engine.action;

import cn.rongcloud.rtc.api.callback.IRCRTCFailedCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.RongRTCUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布订阅Action
 */
public abstract class PubSubAction<T> {

    public static final int TYPE_PUBLISH = 1;
    public static final int TYPE_UNPUBLISHED = 2;
    public static final int TYPE_SUBSCRIBE = 3;
    public static final int TYPE_RESUBSCRIBE = 4;
    public static final int TYPE_UNSUBSCRIBE = 5;
    public static final int TYPE_SWITCH_STREAM_TYPE = 6;
    public static final int TYPE_EXCHANGE_VIDEO_SIZE = 7;
    /**
     * 加入其它房间后发送 sdp
     */
    public static final int TYPE_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP = 8;
    /**
     * 通过事件通知取消订阅会议中其他成员的资源
     */
    public static final int TYPE_EVENT_UNSUBSCRIBE_STREAMS_EXCHANGE_REMOTE_SDP = 9;
    /**
     * 通过事件通知重新交换远端 sdp 信息
     */
    public static final int TYPE_EVENT_RE_EXCHANGE_REMOTE_SDP = 10;
    /**
     * 断开重连
     */
    public static final int TYPE_EVENT_RECONNECT = 11;
    /**
     * 同时处理订阅和取消订阅流请求。
     */
    public static final int TYPE_SUBSCRIBE_AND_UNSUBSCRIBE = 12;

    /**
     * Set by the queue before execute(). The interior callback calls it without a null check, so
     * an action must be offered to a queue before its result arrives.
     */
    protected ICompleteListener mCompleteListener;
    protected IRCRTCResultDataCallback<T> mInteriorCallback;
    protected final int mActionType;
    /**
     * This is the action's own list, filled from the caller's list. Later changes to the caller's
     * list do not change what the action works on. A null or empty input leaves this list empty,
     * never null.
     */
    protected List<RCRTCStream> mStreams = new ArrayList<>();
    protected PubSubActionResultCallback mCallbacks;
    protected Object mExtra;

    /**
     * @param type   Action 类型
     * @param switchCallbackThread 是否切换回调线程。{@code true}切换，{@code false}不切换。
     * @param streams 流列表
     * @param extra 额外数据
     * @param callback 回调
     * @see #TYPE_PUBLISH
     * @see #TYPE_UNPUBLISHED
     * @see #TYPE_SUBSCRIBE
     * @see #TYPE_RESUBSCRIBE
     * @see #TYPE_UNSUBSCRIBE
     * @see #TYPE_SWITCH_STREAM_TYPE
     * @see #TYPE_EXCHANGE_VIDEO_SIZE
     * @see #TYPE_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP
     * @see #TYPE_EVENT_UNSUBSCRIBE_STREAMS_EXCHANGE_REMOTE_SDP
     * @see #TYPE_EVENT_RE_EXCHANGE_REMOTE_SDP
     * @see #TYPE_EVENT_RECONNECT
     * @see #TYPE_SUBSCRIBE_AND_UNSUBSCRIBE
     */
    public PubSubAction(
            int type,
            boolean switchCallbackThread,
            List<RCRTCStream> streams,
            Object extra,
            IRCRTCFailedCallback callback) {
        mActionType = type;
        if(!RongRTCUtils.isEmpty(streams)){
            mStreams.addAll(streams);
        }
        // With a null callback, mCallbacks stays null. Every use below checks for that, so the
        // action still runs and completes with nobody notified.
        if (callback != null) {
            mCallbacks = new PubSubActionResultCallback(callback, switchCallbackThread);
        }


        // The engine reports into this callback. It forwards the result to the caller first and
        // only then signals completion, so the caller sees its result before the queue starts the
        // next action.
        mInteriorCallback = new IRCRTCResultDataCallback<T>() {
            @Override
            public void onSuccess(T data) {
                // Results must arrive on the engine thread. The queue reads and writes its running
                // flag on that thread without synchronization.
                RTCEngineImpl.getInstance().checkIsOnEngineThread();
                if(mCallbacks != null){
                    mCallbacks.onSuccess(data);
                }
                // Completion is signalled on failure as well as success, so a failed action still
                // lets the queue move on.
                mCompleteListener.onComplete();
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                RTCEngineImpl.getInstance().checkIsOnEngineThread();
                if(mCallbacks != null){
                    mCallbacks.onFailed(errorCode);
                }
                mCompleteListener.onComplete();
            }
        };

        mExtra = extra;
    }

    /**
     * @param type   Action 类型
     * @param switchCallbackThread 是否切换回调线程
     * @param streams 流列表
     * @param callback 回调
     * @see #TYPE_PUBLISH
     * @see #TYPE_UNPUBLISHED
     * @see #TYPE_SUBSCRIBE
     * @see #TYPE_RESUBSCRIBE
     * @see #TYPE_UNSUBSCRIBE
     * @see #TYPE_SWITCH_STREAM_TYPE
     * @see #TYPE_EXCHANGE_VIDEO_SIZE
     * @see #TYPE_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP
     * @see #TYPE_EVENT_UNSUBSCRIBE_STREAMS_EXCHANGE_REMOTE_SDP
     * @see #TYPE_EVENT_RE_EXCHANGE_REMOTE_SDP
     * @see #TYPE_EVENT_RECONNECT
     * @see #TYPE_SUBSCRIBE_AND_UNSUBSCRIBE
     */
    public PubSubAction(
            int type,
            boolean switchCallbackThread,
            List<RCRTCStream> streams,
            IRCRTCFailedCallback callback){
        // Defaults extra to null.
        this(type, switchCallbackThread, streams, null,callback);
    }

    /**
     * @param type     类型
     * @param streams  流信息
     * @param callback 回调
     * @see #TYPE_PUBLISH
     * @see #TYPE_UNPUBLISHED
     * @see #TYPE_SUBSCRIBE
     * @see #TYPE_RESUBSCRIBE
     * @see #TYPE_UNSUBSCRIBE
     * @see #TYPE_SWITCH_STREAM_TYPE
     * @see #TYPE_EXCHANGE_VIDEO_SIZE
     * @see #TYPE_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP
     * @see #TYPE_EVENT_UNSUBSCRIBE_STREAMS_EXCHANGE_REMOTE_SDP
     * @see #TYPE_EVENT_RE_EXCHANGE_REMOTE_SDP
     * @see #TYPE_EVENT_RECONNECT
     * @see #TYPE_SUBSCRIBE_AND_UNSUBSCRIBE
     */
    public PubSubAction(
            int type,
            List<RCRTCStream> streams,
            IRCRTCFailedCallback callback){
        // Defaults to switching the callback thread, with no extra.
        this(type, true, streams, null, callback);
    }

    /**
     * @param type   类型
     * @param streams  流信息
     * @param extra 额外数据
     * @param callback 回调
     * @see #TYPE_PUBLISH
     * @see #TYPE_UNPUBLISHED
     * @see #TYPE_SUBSCRIBE
     * @see #TYPE_RESUBSCRIBE
     * @see #TYPE_UNSUBSCRIBE
     * @see #TYPE_SWITCH_STREAM_TYPE
     * @see #TYPE_EXCHANGE_VIDEO_SIZE
     * @see #TYPE_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP
     * @see #TYPE_EVENT_UNSUBSCRIBE_STREAMS_EXCHANGE_REMOTE_SDP
     * @see #TYPE_EVENT_RE_EXCHANGE_REMOTE_SDP
     * @see #TYPE_EVENT_RECONNECT
     * @see #TYPE_SUBSCRIBE_AND_UNSUBSCRIBE
     */
    public PubSubAction(
            int type,
            List<RCRTCStream> streams,
            Object extra,
            IRCRTCFailedCallback callback
    ) {
        // Defaults to switching the callback thread.
        this(type, true, streams, extra, callback);
    }

    /**
     * Package-private: only the queue sets this, and each offer replaces any earlier listener.
     */
    void setCompleteListener(ICompleteListener completeListener) {
        mCompleteListener = completeListener;
    }

    /**
     * 获取该类型操作的回调接口
     *
     * @return 回调接口
     */
    public IRCRTCResultDataCallback<T> getCallback() {
        return mInteriorCallback;
    }

    /**
     * 执行操作
     */
    protected abstract void execute();

    /**
     * Reports CANCEL_OPERATOR to the caller but does not call the complete listener. The queue's
     * clear() resets its running flag itself.
     */
    protected void cancel(){
        if(mCallbacks != null){
            mCallbacks.onFailed(RTCErrorCode.CANCEL_OPERATOR);
        }
    }

    /**
     * 获取该类型操作的类型
     *
     * @return 类型
     */
    public int getActionType() {
        return mActionType;
    }

    /**
     * 获取流集合
     *
     * @return 集合
     */
    public List<RCRTCStream> getStreams() {
        // Returns the internal list, not a copy, so changes made through it are seen by execute().
        return mStreams;
    }

    /**
     * 额外参数
     *
     * @param <V> 对应类型值
     * @return 值
     */
    public <V> V getExtra() {
        // Unchecked cast. The caller must ask for the type that was stored, for example Boolean
        // for TYPE_SWITCH_STREAM_TYPE. Otherwise a ClassCastException is thrown where the value is
        // used.
        return (V) mExtra;
    }

    /**
     * 操作完成通知
     */
    public interface ICompleteListener {
        void onComplete();
    }
}
