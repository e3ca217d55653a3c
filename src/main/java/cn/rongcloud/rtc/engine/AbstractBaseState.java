/*
 * Base for the engine's state-machine states. Each state keeps the RTCEngineImpl and hands message
 * sending, transitions, result callbacks and thread posting to it, so states never reach the
 * StateMachine directly. processMessage is final: it wraps each Message's obj in a
 * MsgObjectWraper, calls the subclass's handleMessage and logs the state name, event and result
 * around the call. It also parses CDN settings from JSON and holds a MultiRoomManager reference
 * set from outside.
 */
package cn.rongcloud.rtc.engine;

import android.os.Message;

import cn.rongcloud.rtc.api.callback.IRCRTCFailedCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCKickedCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.tools.MultiRoomManager;
import cn.rongcloud.rtc.proxy.message.messagebeans.CDNResourceInfo;
import cn.rongcloud.rtc.stateMachine.State;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.webrtc.IWebRTCCore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractBaseState extends State {
    protected RTCEngineImpl mEngine;
    /**
     * Null until setMultiRoomManager is called; nothing in this class assigns it otherwise.
     */
    protected MultiRoomManager mMultiRoomManager;


    public AbstractBaseState(RTCEngineImpl engine) {
        mEngine = engine;
    }

    protected IWebRTCCore getRTCCore() { return mEngine.mRTCCore; }

    protected void sendMessage(Message msg) {
        mEngine.sendMessage(msg);
    }

    protected final void sendMessage(int what,Object obj){
        mEngine.sendMessage(what,obj);
    }

    protected final void sendMessage(int what, Object... obj){
        mEngine.sendMessage(what,obj);
    }

    protected final void sendMessageForMap(int what, String mapKey, Object... obj){
        mEngine.sendMessageForMap(what,mapKey,obj);
    }

    /**
     * Sends a fresh copy rather than msg itself, because Android's Handler rejects a Message that
     * is still being dispatched as already in use.
     */
    protected final void copyAndSendMessage(Message msg){
        Message msg2 = mEngine.obtainMessage();
        msg2.copyFrom(msg);
        mEngine.sendMessage(msg2);
    }

    /**
     * Compares by identity with the engine's current state.
     */
    protected boolean isCurrentState(){
        return mEngine.getCurrentState() == this;
    }

    protected AbstractBaseState getCurrentState(){
        return mEngine.getCurrentState();
    }

    /**
     * Whatever this returns is handed back unchanged from processMessage and logged as the result.
     */
    protected abstract boolean handleMessage(Message msg, MsgObjectWraper obj);

    @Override
    public final boolean processMessage(Message msg) {
        ReportUtil.libTask(ReportUtil.TAG.PROCESS_MESSAGE,"state|event",getName(), msg.what);
        // A new wrapper is built for each message, so subclasses read msg.obj only through it.
        boolean ret = handleMessage(msg, new MsgObjectWraper(msg.obj));
        ReportUtil.libRes(ReportUtil.TAG.PROCESS_MESSAGE, "state|event|result", getName(), msg.what, ret);
        return ret;
    }

    /**
     * Queues the runnable on the state machine's handler instead of running it inline, even when
     * already on that thread.
     */
    protected void postEngineThread(final Runnable runnable){
        mEngine.getHandler().post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    public void onFailedCallback(RTCErrorCode code , IRCRTCFailedCallback callback){
        mEngine.onFailedCallback(code, callback);
    }

    public void onKickedCallback( IRCRTCKickedCallback callback){
        mEngine.onKickedCallback(callback);
    }


    protected void onSuccessCallback(Object data, IRCRTCResultDataCallback callback ) {
        mEngine.onSuccessCallback(data,callback);
    }

    protected void onSuccessCallback( IRCRTCResultCallback callback ) {
        mEngine.onSuccessCallback(callback);
    }

    protected void postCallback(Runnable runnable) {
        mEngine.postCallback(runnable);
    }

    protected void transitionTo(AbstractBaseState destState) {
        mEngine.transitionTo(destState);
    }

    /**
     * Expects an array whose first element holds enableInnerCDN, e.g. [{"enableInnerCDN":true}]
     * yields a CDNResourceInfo; "[]" or a first element without that key logs a warning and
     * returns null, and malformed JSON prints the stack trace and returns null.
     */
    public CDNResourceInfo setCDNResourceInfo(String info) {
        try {
            JSONArray jsonObject = new JSONArray(info);
            JSONObject optJSONObject = jsonObject.optJSONObject(0);
            if (optJSONObject != null && optJSONObject.has("enableInnerCDN")) {
                return new CDNResourceInfo(optJSONObject);
            }
            FinLog.w("AbstractBaseState", "didn't find KEY(enableInnerCDN)");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public MultiRoomManager getMultiRoomManager() {
        return mMultiRoomManager;
    }

    public void setMultiRoomManager(MultiRoomManager multiRoomManager) {
        mMultiRoomManager = multiRoomManager;
    }
}
