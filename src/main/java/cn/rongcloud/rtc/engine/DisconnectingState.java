/*
 * State the engine passes through while disconnecting. On entry it turns off audio and video
 * encryption in the config and closes the peer connection. Uninit or IM sign-out tears down the
 * engine's resources through unInit and moves to the UnInit state. An IM login is deferred here;
 * any other event is deferred and the engine moves to Idle. handleMessage returns true for every
 * message.
 */
package cn.rongcloud.rtc.engine;

import android.os.Message;

import cn.rongcloud.rtc.center.stream.RCStreamImpl;
import cn.rongcloud.rtc.core.audio.AudioMixer;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;

import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.ModuleManager;

public class DisconnectingState extends AbstractBaseState {


    private static final String TAG = "DisconnectingState" ;

    public DisconnectingState(RTCEngineImpl engine) {
        super(engine);
    }



    @Override
    public void enter() {
        super.enter();
        mEngine.mConfig.enableVideoEncryption(false);
        mEngine.mConfig.enableAudioEncryption(false);
        closePeerConnection();
    }

    private void closePeerConnection(){
        if (mEngine.mRTCCore != null) {
            // Closing the peer connection keeps the RTC core itself; unInit releases the core
            // later.
            mEngine.mRTCCore.closePeerConnection();
        }
    }



    @Override
    protected boolean handleMessage(Message msg, MsgObjectWraper obj) {
        // Stays true in every branch, so no message handled in this state reaches
        // unhandledMessage.
        boolean handled = true;
        switch (msg.what){
            // EVENT_UNINIT and EVENT_IM_SIGN_OUT both fully release the engine and move to the UnInit state. EVENT_IM_SIGN_OUT also
            // signs out of IM first and reports the kick afterwards.
            case RCEvent.EVENT_UNINIT:
            case RCEvent.EVENT_IM_SIGN_OUT:// im sign out
                if(msg.what == RCEvent.EVENT_IM_SIGN_OUT){
                    // Sign-out runs before unInit clears the UnInit state's router, listener and
                    // receiver fields.
                    mEngine.mUnInitState.imSignOut();
                }
                // 处理异常断开连接
                unInit();
                mEngine.transitionTo(mEngine.mUnInitState);
                if(msg.what == RCEvent.EVENT_IM_SIGN_OUT){
                    // 如果是被踢，需要处理后续会掉
                    RongRTCUtils.localUserKicked((IRongCoreListener.ConnectionStatusListener.ConnectionStatus) obj.getData(0),(String) obj.getData(1));
                }
                break;
            case RCEvent.EVENT_IM_LOGIN:
                // Deferred without leaving this state, unlike the default branch, which also moves
                // to Idle.
                mEngine.deferMessage(msg);
                break;
            default:
                // Deferring before the transition keeps the event instead of dropping it as the
                // engine leaves this state.
                mEngine.deferMessage(msg);
                mEngine.transitionTo(mEngine.mIdleState);
                break;
        }

        return handled;
    }

    /**
     * Releases resources in a fixed order: plugins, signal routing and listener, the network
     * receiver, default streams and tracks, the RTC core, EGL, then the context. Each field is
     * nulled after release, so the steps are skipped on a second run.
     */
    private void unInit() {
        ReportUtil.libTask(ReportUtil.TAG.RELEASERTCENGINE, "", "");
        int code = 0;

        // release plugins
        mEngine.unInitFaceBeautyPlugin();
        mEngine.unInitVoiceBeautyPlugin();
        mEngine.unInitHwVqePlugin();
        ReportUtil.libStatus(ReportUtil.TAG.RELEASERTCENGINE, "step", "unInitPlugins");

        //析构信令监听相关内容
        mEngine.mUnInitState.mCallInited = false;
        if (mEngine.mUnInitState.mMessageRouter != null) {
            ModuleManager.removeMessageRouter(mEngine.mUnInitState.mMessageRouter);
            mEngine.mUnInitState.mMessageRouter = null;
        }

        ReportUtil.libTaskPrint(ReportUtil.TAG.RELEASERTCENGINE, "step", "removeMessageRouter");


        if(mEngine.mUnInitState.signalEventListener != null) {
            SignalManager.getInstance().setRTCRoomEventListener(null);
            mEngine.mUnInitState.signalEventListener = null;
        }

        // The receiver can only be unregistered while the context is still set, which is why the
        // context is cleared last. Android throws if the receiver was never registered, so errors
        // are caught and the field is cleared anyway.
        if (mEngine.mUnInitState.networkConnectChangedReceiver != null && mEngine.mContext != null) {
            //解注册监听 Wifi 改变和音频设备改变广播
            try {
                mEngine.mContext.unregisterReceiver(mEngine.mUnInitState.networkConnectChangedReceiver);
            }catch (Exception e) {
                e.printStackTrace();
            }
            mEngine.mUnInitState.networkConnectChangedReceiver = null;
        }

        ReportUtil.libTaskPrint(ReportUtil.TAG.RELEASERTCENGINE, "step", "unregisterReceiver");


        if (mEngine.mDefaultAudioStream != null) {
            mEngine.mDefaultAudioStream.release();
            mEngine.mDefaultAudioStream = null;
        }
        ReportUtil.libTaskPrint(ReportUtil.TAG.RELEASERTCENGINE,"step","AudioStreamRelease");
        // The mixer's default stream is cleared even if there was no engine audio stream to
        // release.
        AudioMixer.getInstance().setDefaultAudioStream(null);

        if (mEngine.mDefaultVideoStream != null) {
            ((RCStreamImpl) mEngine.mDefaultVideoStream).release();
            mEngine.mDefaultVideoStream = null;
        }
        if(mEngine.screenShareOutputStream != null) {
            mEngine.screenShareOutputStream.release();
            mEngine.screenShareOutputStream = null;
        }
        if (mEngine.mMixAudioTrack != null) {
            mEngine.mMixAudioTrack.release();
            mEngine.mMixAudioTrack = null;
        }
        ReportUtil.libTaskPrint(ReportUtil.TAG.RELEASERTCENGINE,"step","VideoStreamRelease");

        // The RTC core is released only after all streams and tracks above are released.
        if (mEngine.mRTCCore != null) {
            mEngine.mRTCCore.release();
            mEngine.mRTCCore = null;
        }
        ReportUtil.libTaskPrint(ReportUtil.TAG.RELEASERTCENGINE,"step","WebRTCCoreRelease");



        if (mEngine.mEglBase != null) {
            // Detaches the EGL context from the current thread before releasing it, and drops the
            // shared context reference with it.
            mEngine.mEglBase.detachCurrent();
            mEngine.mEglBase.release();
            mEngine.mEglBase = null;
            mEngine.mEglContext = null;
        }
        ReportUtil.libTaskPrint(ReportUtil.TAG.RELEASERTCENGINE,"step","eglBaseRelease");

        mEngine.mContext = null;
        ReportUtil.libRes(ReportUtil.TAG.RELEASERTCENGINE,"code",code);
    }

    @Override
    public String getName() {
        return "DisconnectingState";
    }
}
