package cn.rongcloud.rtc.engine.action;

import cn.rongcloud.rtc.api.callback.IRCRTCFailedCallback;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.engine.InRoomState;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 发布订阅行为队列
 */
public class PubSubActionQueue {
    private final static String TAG = "PubSubActionQueue";
    @Deprecated
    private InRoomState mInRoomState;
    /**
     * FIFO: actions run one at a time, in the order they were offered.
     */
    private Queue<PubSubAction> mQueue = new LinkedList<>();
    /**
     * True from the moment an action is polled until its completion listener fires. It is only
     * touched on the engine thread.
     */
    private boolean mActionRunning = false;
    /**
     * The action polled last; a completion from any other (one running when clear was called) is ignored.
     */
    private PubSubAction mRunningAction;

    public PubSubActionQueue() {
    }

    /**
     * This constructor is no longer in use.
     *
     * @param inRoomState not need
     */
    @Deprecated
    public PubSubActionQueue(InRoomState inRoomState) {
        mInRoomState = inRoomState;
    }

    /**
     * 入队
     *
     * @param type     行为类型
     * @param streams  流集合
     * @param callback 回调
     * @see PubSubAction#TYPE_PUBLISH
     * @see PubSubAction#TYPE_UNPUBLISHED
     * @see PubSubAction#TYPE_SUBSCRIBE
     * @see PubSubAction#TYPE_RESUBSCRIBE
     * @see PubSubAction#TYPE_UNSUBSCRIBE
     * @see PubSubAction#TYPE_SWITCH_STREAM_TYPE
     * @see PubSubAction#TYPE_EXCHANGE_VIDEO_SIZE
     * @see PubSubAction#TYPE_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP
     * @see PubSubAction#TYPE_EVENT_UNSUBSCRIBE_STREAMS_EXCHANGE_REMOTE_SDP
     * @see PubSubAction#TYPE_EVENT_RE_EXCHANGE_REMOTE_SDP
     * @see PubSubAction#TYPE_EVENT_RECONNECT
     * @see PubSubAction#TYPE_SUBSCRIBE_AND_UNSUBSCRIBE
     */
    @Deprecated
    public void offer(
            int type,
            List<? extends RCRTCStream> streams,
            IRCRTCFailedCallback callback) {
        offer(type, streams, callback, null, true);
    }

    /**
     * 入队
     *
     * @param type                 行为类型
     * @param streams              流集合
     * @param switchCallbackThread 是否切换回调线程
     * @param callback             回调
     * @see PubSubAction#TYPE_PUBLISH
     * @see PubSubAction#TYPE_UNPUBLISHED
     * @see PubSubAction#TYPE_SUBSCRIBE
     * @see PubSubAction#TYPE_RESUBSCRIBE
     * @see PubSubAction#TYPE_UNSUBSCRIBE
     * @see PubSubAction#TYPE_SWITCH_STREAM_TYPE
     * @see PubSubAction#TYPE_EXCHANGE_VIDEO_SIZE
     * @see PubSubAction#TYPE_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP
     * @see PubSubAction#TYPE_EVENT_UNSUBSCRIBE_STREAMS_EXCHANGE_REMOTE_SDP
     * @see PubSubAction#TYPE_EVENT_RE_EXCHANGE_REMOTE_SDP
     * @see PubSubAction#TYPE_EVENT_RECONNECT
     * @see PubSubAction#TYPE_SUBSCRIBE_AND_UNSUBSCRIBE
     */
    @Deprecated
    public void offer(
            int type,
            List<? extends RCRTCStream> streams,
            boolean switchCallbackThread,
            IRCRTCFailedCallback callback){
        offer(type, streams, callback, null, switchCallbackThread);
    }

    /**
     * 入队
     *
     * @param type     行为类型
     * @param streams  流集合
     * @param extra    额外参数
     * @param callback 回调
     * @see PubSubAction#TYPE_PUBLISH
     * @see PubSubAction#TYPE_UNPUBLISHED
     * @see PubSubAction#TYPE_SUBSCRIBE
     * @see PubSubAction#TYPE_RESUBSCRIBE
     * @see PubSubAction#TYPE_UNSUBSCRIBE
     * @see PubSubAction#TYPE_SWITCH_STREAM_TYPE
     * @see PubSubAction#TYPE_EXCHANGE_VIDEO_SIZE
     * @see PubSubAction#TYPE_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP
     * @see PubSubAction#TYPE_EVENT_UNSUBSCRIBE_STREAMS_EXCHANGE_REMOTE_SDP
     * @see PubSubAction#TYPE_EVENT_RE_EXCHANGE_REMOTE_SDP
     * @see PubSubAction#TYPE_EVENT_RECONNECT
     * @see PubSubAction#TYPE_SUBSCRIBE_AND_UNSUBSCRIBE
     */
    @Deprecated
    public void offer(
            int type,
            List<? extends RCRTCStream> streams,
            Object extra,
            final IRCRTCFailedCallback callback) {
        offer(type, streams, callback, extra, true);
    }

    /**
     * 入队
     *
     * @param type                 行为类型
     * @param streams              流集合
     * @param callback             回调
     * @param extra                额外参数
     * @param switchCallbackThread 是否切换回调线程
     * @see PubSubAction#TYPE_PUBLISH
     * @see PubSubAction#TYPE_UNPUBLISHED
     * @see PubSubAction#TYPE_SUBSCRIBE
     * @see PubSubAction#TYPE_RESUBSCRIBE
     * @see PubSubAction#TYPE_UNSUBSCRIBE
     * @see PubSubAction#TYPE_SWITCH_STREAM_TYPE
     * @see PubSubAction#TYPE_EXCHANGE_VIDEO_SIZE
     * @see PubSubAction#TYPE_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP
     * @see PubSubAction#TYPE_EVENT_UNSUBSCRIBE_STREAMS_EXCHANGE_REMOTE_SDP
     * @see PubSubAction#TYPE_EVENT_RE_EXCHANGE_REMOTE_SDP
     * @see PubSubAction#TYPE_EVENT_RECONNECT
     * @see PubSubAction#TYPE_SUBSCRIBE_AND_UNSUBSCRIBE
     */
    @Deprecated
    public void offer(
            int type,
            List<? extends RCRTCStream> streams,
            final IRCRTCFailedCallback callback,
            Object extra,
            final boolean switchCallbackThread
    ) {
        // Raw cast because PubSubAction holds List<RCRTCStream>. Lists of a stream subtype are
        // passed through unchanged.
        offer(new PubSubAction(type, switchCallbackThread, (List) streams, extra, callback) {
            @Override
            protected void execute() {
                switch (getActionType()) {
                    case TYPE_PUBLISH: {
                        mInRoomState.publishStreams(
                                getStreams(),
                                getCallback()
                        );
                        break;
                    }
                    case TYPE_UNPUBLISHED: {
                        mInRoomState.unpublishedStreams(
                                getStreams(),
                                getCallback()
                        );
                        break;
                    }
                    case TYPE_SUBSCRIBE: {
                        mInRoomState.subscribeStreams(
                                getStreams(),
                                getCallback()
                        );
                        break;
                    }
                    case TYPE_RESUBSCRIBE:
                        mInRoomState.resubscribeStreams(
                                getCallback()
                        );
                        break;

                    case TYPE_UNSUBSCRIBE:
                        mInRoomState.unsubscribeStreams(
                                getStreams(),
                                false,
                                "",
                                getCallback()
                        );
                        break;
                    case TYPE_SWITCH_STREAM_TYPE:
                        // For this type, extra must be a Boolean. A null value throws on unboxing.
                        mInRoomState.switchStream(
                                (Boolean) getExtra(),
                                getStreams(),
                                getCallback()
                        );
                        break;
                    case TYPE_EXCHANGE_VIDEO_SIZE:
                        mInRoomState.exchangeVideoSize(
                                getCallback()
                        );
                        break;
                    case TYPE_JOIN_OTHER_ROOM_SUCCESS_EXCHANGE_SDP:
                        mInRoomState.joinOtherExchangeRemoteSDP(getCallback());
                        break;
                    case TYPE_EVENT_UNSUBSCRIBE_STREAMS_EXCHANGE_REMOTE_SDP: {
                        // Here extra is the Boolean passed as the second argument, in the position
                        // where TYPE_UNSUBSCRIBE passes a fixed false.
                        mInRoomState.unsubscribeStreams(getStreams(), (Boolean) getExtra(), "", getCallback());
                        break;
                    }
                    case TYPE_EVENT_RE_EXCHANGE_REMOTE_SDP: {
                        mInRoomState.reExchangeSDP(getCallback());
                        break;
                    }
                    case TYPE_SUBSCRIBE_AND_UNSUBSCRIBE: {
                        // 要取消订阅的流通过 extra 字段传入
                        mInRoomState.subscribeAndUnsubscribeStreams(getStreams(), (List) getExtra(), "", getCallback());
                        break;
                    }
                }
            }
        });
    }

    /**
     * 执行下一个队列
     */
    private void nextPubSubAction() {
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        // Only one action is in flight at a time. The next one is started from the current
        // action's onComplete.
        if (mActionRunning) {
            return;
        }

        // The action is polled before it runs, so the reported size does not count the running
        // action.
        PubSubAction peek = poll();
        if (peek == null) {
            return;
        }
        mActionRunning = true;
        mRunningAction = peek;
        ReportUtil.libStatus(ReportUtil.TAG.PUBSUBQUEUEPOLL, "type|size", peek.getActionType(), mQueue.size());
        peek.execute();
    }

    /**
     * 入队
     *
     * @param pubSubAction action
     */
    public boolean offer(final PubSubAction pubSubAction) {
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        ReportUtil.libStatus(ReportUtil.TAG.PUBSUBQUEUEOFFER, "type|size", pubSubAction.getActionType(), mQueue.size());
        // The listener clears the running flag first and then starts the next action. In the
        // reverse order, nextPubSubAction would return early and the queue would stop.
        pubSubAction.setCompleteListener(new PubSubAction.ICompleteListener() {
            @Override
            public void onComplete() {
                if (mRunningAction != pubSubAction) {
                    return;
                }
                mActionRunning = false;
                nextPubSubAction();
            }
        });
        // offer on a LinkedList always returns true.
        boolean offer = this.mQueue.offer(pubSubAction);
        // Runs the new action at once if the queue is idle; otherwise it waits its turn.
        nextPubSubAction();
        return offer;
    }

    public void checkIsAllowNeutralize(PubSubAction pubSubAction) {
        for (PubSubAction pubSubAction1: mQueue) {
            if (pubSubAction1.getActionType() == pubSubAction.getActionType()) {

            }
        }
    }

    /**
     * 出队
     */
    private PubSubAction poll() {
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        return this.mQueue.poll();
    }

    /**
     * 清空所有action
     */
    public void clear() {
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        PubSubAction poll;
        // Each pending action gets CANCEL_OPERATOR, in queue order. The running action has already
        // been polled, so it is not cancelled here.
        while ((poll = mQueue.poll()) != null) {
            ReportUtil.libStatus(ReportUtil.TAG.PUBSUBQUEUECANCEL, "type", poll.getActionType());
            poll.cancel();
        }
        // Resetting the flag lets the next offer start at once. If the running action's completion
        // arrives later, it is ignored, so it starts no second action beside the new one.
        mActionRunning = false;
        mRunningAction = null;
        mQueue.clear();
    }

    /**
     * 用于检测队列中是否有发布行为
     *
     * @return true:存在 发布 Action false:不存在
     */
    public boolean hasPubAction() {
        // Only queued actions are checked. The action currently executing has already been polled
        // and is not counted.
        for (PubSubAction action : mQueue) {
            if (action.getActionType() == PubSubAction.TYPE_PUBLISH) {
                return true;
            }
        }

        return false;
    }
}
