/*
 * A state of the engine's state machine that waits for two events, IM login and RTC init, which
 * may arrive in either order. Each event records its part in the mIMConnected and mCallInited
 * flags and calls onNext. Only once init has run, a context is set and the user id and token are
 * non-empty does onNext build the audio, video and WebRTC objects and move the engine to its idle
 * state. If that build fails, rollback undoes the init-side setup so a later init event can try
 * again, while the IM-side flag is left as it is.
 */
package cn.rongcloud.rtc.engine;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.RongRTCMessageRouter;
import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCEngineEventListenerWrapper;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.center.config.RCServerConfig;
import cn.rongcloud.rtc.center.stream.RCAudioStreamConfigImpl;
import cn.rongcloud.rtc.center.stream.RCCameraOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCMicOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCSEIOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCScreenShareOutputStreamImpl;
import cn.rongcloud.rtc.core.MediaCodecProperties;
import cn.rongcloud.rtc.core.audio.AudioEffectManager;
import cn.rongcloud.rtc.core.audio.AudioMixer;
import cn.rongcloud.rtc.core.audio.IRefHandle;
import cn.rongcloud.rtc.core.audio.MixAudioTrack;
import cn.rongcloud.rtc.core.rongRTC.DevicesUtils;
import cn.rongcloud.rtc.module.AudioDeviceManager;
import cn.rongcloud.rtc.module.camera.CameraManagerImpl;
import cn.rongcloud.rtc.monitor.NetworkConnectChangedReceiver;
import cn.rongcloud.rtc.signal.SignalEventListener;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.utils.DeviceUtils;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCSessionManager;
import cn.rongcloud.rtc.webrtc.IWebRTCCore;
import cn.rongcloud.rtc.webrtc.SeiReceiverObserverImpl;
import cn.rongcloud.rtc.webrtc.WebRTCCoreImpl;

import io.rong.common.RLog;
import io.rong.imlib.ModuleManager;

/*
 * 未初始化状态
 *
 */

public class UnInitState extends AbstractBaseState {

    private final static String TAG = "UnInitState";

    /**
     * Registered with ModuleManager in onPrepare and removed again in rollback.
     */
    RongRTCMessageRouter mMessageRouter;

    /**
     * Installed once per IM connection; the null check in onNext stops a second registration.
     */
    SignalEventListener signalEventListener;

    /**
     * Set by the login event and cleared only by imSignOut; enter keeps the user id and token only
     * while it is true.
     */
    boolean mIMConnected;

    /**
     * Guards against running init twice; rollback clears it so a later EVENT_INIT can try again.
     */
    boolean mCallInited;

    NetworkConnectChangedReceiver networkConnectChangedReceiver;

    /**
     * Reset to OK on every enter and set to the failing code when onInitRTC gives up.
     */
    RTCErrorCode resultCode;

    public UnInitState(RTCEngineImpl engine) {
        super(engine);
    }

    @Override
    public void enter() {
        super.enter();
        resultCode = RTCErrorCode.OK;
        // Clears credentials left over from an earlier session unless IM is still logged in, so
        // onNext cannot start with a stale user id.
        if (!mIMConnected) {
            mEngine.mUserId = "";
            mEngine.mToken = "";
        }
    }

    @Override
    public boolean handleMessage(Message msg, MsgObjectWraper obj) {
        switch (msg.what) {
            // IM connected
            case RCEvent.EVENT_IM_LOGIN:
                // Further login events are ignored until a sign-out clears the flag, so the first
                // user id and token stay in effect.
                if (!mIMConnected) {
                    mIMConnected = true;
                    mEngine.mUserId = (String) obj.getData(0);
                    mEngine.mToken = (String) obj.getData(1);
                    doGetConfig();
                    onNext();
                }
                break;
            // IM signed out
            case RCEvent.EVENT_IM_SIGN_OUT:
                // Clears only the flag and credentials; the signal listener, router and receiver
                // set up earlier stay registered.
                imSignOut();
                mEngine.mUserId = "";
                mEngine.mToken = "";
                break;
            // RTC init
            case RCEvent.EVENT_INIT:
                // A second EVENT_INIT does nothing but still releases the latch below.
                if (!mCallInited) {
                    ReportUtil.appStatus(ReportUtil.TAG.RTCINIT, "model|platform|rtcSDK", DeviceUtils.getBuildModel(), "Android-" + Build.VERSION.RELEASE, RCRTCEngine.getVersion());
                mCallInited = true;
                mEngine.mContext = (Context) obj.getData(0);
                mEngine.mConfig = (RCRTCConfigImpl) obj.getData(1);
                mEngine.mAudioConfig = (RCAudioStreamConfigImpl) obj.getData(2);
                    onPrepare(mEngine.mContext);
                    onNext();

                }
                // Counted down for every init event, including repeated ones and those whose build
                // failed, so whatever waits on the latch is always released.
                mEngine.countDownInitLatch();
                break;
            // signal pre-connect
            case RCEvent.EVENT_QUIC_PREHEAT:
                SignalManager.getInstance().preheatQUICProtocol((String) obj.getData(), null);
                break;
            default:
                // Returning false leaves unhandled messages to other handling.
                return false;

        }

        return true;
    }

    private void doGetConfig() {
        // The server config is fetched asynchronously after login and does not hold up onNext; a
        // failure is dropped, and an empty reply is logged and not saved.
        SignalManager.getInstance().getRTCConfig(Build.MODEL,
                String.valueOf(Build.VERSION.SDK_INT),
                System.currentTimeMillis(), RCRTCEngine.getVersion(),
                new IRCRTCResultDataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            RCServerConfig.saveConfig(RongRTCSessionManager.getInstance(), data);
                        } else {
                            FinLog.e(TAG, "doGetConfig Failed data is Null");
                        }
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                    }
                });

    }

    private void onPrepare(Context context) {
        // Runs once per accepted init event, before onNext, so the router, receiver and plugins
        // exist even if IM is not yet connected.
        mMessageRouter = new RongRTCMessageRouter();
        ModuleManager.addMessageRouter(mMessageRouter);
        registerNetWorkReceiver(context);
        MediaCodecProperties.init();

        // 初始化美颜插件
        mEngine.initFaceBeautyPlugin(context);
        // 初始化语音美化插件
        mEngine.initVoiceBeautyPlugin(context);
    }

    private void registerNetWorkReceiver(Context context) {
        try {
            // Unregisters a receiver left from an earlier init so it is not registered twice; any
            // exception is logged and not rethrown.
            if (networkConnectChangedReceiver != null){
                context.unregisterReceiver(networkConnectChangedReceiver);
            }
            networkConnectChangedReceiver =
                    new NetworkConnectChangedReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction("action_reconnect");
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(networkConnectChangedReceiver, intentFilter);
        } catch (Exception e) {
            RLog.e(TAG, "registerNetWorkReceiver failed: " + e.getMessage());
        }
    }

    private void onNext() {
        // The listener goes in as soon as IM is connected, even when init has not yet arrived.
        if (mIMConnected && signalEventListener == null) {
            signalEventListener = new SignalEventListener();
            SignalManager.getInstance().setRTCRoomEventListener(signalEventListener);
        }
        // For example, login first finds mCallInited false and only logs the skip; the later init
        // event then calls onNext again and passes this check.
        if (mCallInited
                && mEngine.mContext != null
                && !TextUtils.isEmpty(mEngine.mUserId)
                && !TextUtils.isEmpty(mEngine.mToken)) {
            FinLog.d(TAG, "onNext --> enter");
            if(onInitRTC()){
                mEngine.transitionTo(mEngine.mIdleState);
            } else {
                rollback();
            }
            FinLog.d(TAG, "onNext --> over");
        } else {
            FinLog.d(TAG, "skip init for callInited:" + mCallInited);
        }
    }

    private void rollback() {
        // Undoes the signal listener and everything onPrepare set up, then clears mCallInited;
        // mIMConnected and the credentials stay, so the next EVENT_INIT can retry without a new
        // login.
        signalEventListener = null;
        SignalManager.getInstance().setRTCRoomEventListener(null);
        if (mMessageRouter != null) {
            ModuleManager.removeMessageRouter(mMessageRouter);
            mMessageRouter = null;
        }
        if (mEngine.mContext != null
                && networkConnectChangedReceiver != null){
            try {
                mEngine.mContext.unregisterReceiver(networkConnectChangedReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            networkConnectChangedReceiver = null;
        }
        mEngine.unInitFaceBeautyPlugin();
        mEngine.unInitVoiceBeautyPlugin();
        mCallInited = false;
    }

    private boolean onInitRTC() {
        //RTCConfig
        RCRTCConfigImpl rtcConfig = mEngine.mConfig;
        // A missing config falls back to a default built from the builder.
        if (rtcConfig == null) {
            rtcConfig = (RCRTCConfigImpl) RCRTCConfig.Builder.create().build();
        }
        updateRTCDevice(rtcConfig);

        //RTCAudioConfig,未配置使用默认配置
        RCRTCAudioStreamConfig rongRTCAudioConfig = mEngine.mAudioConfig;
        // The audio mode is switched to MODE_IN_COMMUNICATION only when no audio config was
        // supplied; a caller-given config leaves the mode alone.
        if (rongRTCAudioConfig == null) {
            rongRTCAudioConfig = RCRTCAudioStreamConfig.Builder.create()
                    .buildDefaultMode();
            AudioManager audioManager = (AudioManager) mEngine.mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int defaultMode = AudioManager.MODE_IN_COMMUNICATION;
                Log.d(TAG, "- onInitRTC: defaultMode: " + "AudioManager.MODE_IN_COMMUNICATION");
                audioManager.setMode(defaultMode);
            }
        }
        int sampleRate = rtcConfig.getAudioSampleRate();
        int channel = rtcConfig.isStereo() ? 2 : 1;

        mEngine.mMixAudioTrack = new MixAudioTrack();
        // The third argument is sampleRate × channels × 2 / 100; at 48000 Hz stereo that is 48000
        // × 2 × 2 / 100 = 1920.
        if (!mEngine.mMixAudioTrack.init(sampleRate,channel,sampleRate * channel * 2/ 100)) {
            mEngine.mMixAudioTrack.release();
            resultCode = RTCErrorCode.INIT_AUDIOTRACK_FAILED;
            onError(resultCode);
            return false;
        }
        Log.d(TAG, "- onInitRTC: sampleRate:" + sampleRate + ", channel:" + channel);
        //AudioDeviceManager
        AudioDeviceManager audioDeviceManager;
        try {
            // Only IllegalStateException becomes INIT_ADM_FAILED; other exceptions leave this
            // method.
            audioDeviceManager = new AudioDeviceManager(mEngine.mContext, rtcConfig, (RCAudioStreamConfigImpl) rongRTCAudioConfig);
        } catch (IllegalStateException e) {
            resultCode = RTCErrorCode.INIT_ADM_FAILED;
            onError(resultCode);
            return false;
        }
        audioDeviceManager.setVoiceBeautifier(mEngine.mVoiceBeautifierPlugin);
        //WebRTCCore
        mEngine.mRTCCore = new WebRTCCoreImpl(mEngine.mContext, rtcConfig, audioDeviceManager);
        ((IRefHandle)mEngine.mRTCCore).initQueue();
        // The mix track and the device manager both take the WebRTC core as their ref handle, so
        // the core must be built and its queue started first.
        mEngine.mMixAudioTrack.setRefHandle((WebRTCCoreImpl) mEngine.mRTCCore);
        audioDeviceManager.setRefHandle((WebRTCCoreImpl) mEngine.mRTCCore);
        //AudioEffectManager
        AudioEffectManager audioEffectManager = new AudioEffectManager(mEngine.mContext, rtcConfig.getAudioSampleRate(), rtcConfig.isStereo() ? 2 : 1, 2);
        // Three listeners are added to the device manager's audio source events: the effect
        // manager, the shared mixer and the mix track.
        audioDeviceManager.addAudioSourceEventListener(audioEffectManager);
        audioDeviceManager.addAudioSourceEventListener(RCRTCAudioMixer.getInstance());
        audioDeviceManager.addAudioSourceEventListener(mEngine.mMixAudioTrack);

        //CameraManager
        CameraManagerImpl cameraManager = new CameraManagerImpl(rtcConfig.isEncoderTexture(), mEngine.getEglBaseContext(), mEngine.mContext, rtcConfig.isEnableCamera2());

        String userId = mEngine.mUserId;
        IWebRTCCore rtcCore = mEngine.mRTCCore;
        mEngine.initHwVqePlugin(mEngine.mContext, sampleRate, channel);
        //camera
        mEngine.mDefaultVideoStream = new RCCameraOutputStreamImpl(userId, cameraManager);
        //screenShare
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Screen share is created only on API 21 and above; the bind call below is made
            // whatever the API level.
            mEngine.screenShareOutputStream = new RCScreenShareOutputStreamImpl(userId, mEngine.getContext(), rtcConfig);
        }
        //binding Beauty plugin
        mEngine.bindCameraBeauty();
        //bind Capture track
        rtcCore.bindingTrack(mEngine.mDefaultVideoStream);
        rtcCore.bindingTrack(mEngine.screenShareOutputStream);
        //init audio output stream
        mEngine.mDefaultAudioStream = new RCMicOutputStreamImpl(userId, audioDeviceManager, audioEffectManager);
        mEngine.mSeiOutputStream = new RCSEIOutputStreamImpl(userId);
        mEngine.mSeiReceiverObserver = new SeiReceiverObserverImpl();
        AudioMixer.getInstance().setDefaultAudioStream(mEngine.mDefaultAudioStream);
        // Reaching this line means every step succeeded, which lets onNext move to the idle state.
        resultCode = RTCErrorCode.OK;
        return true;
    }

    /**
     * With no engine listener the error is dropped, and the caller learns of the failure only
     * through the false return.
     */
    private void onError(RTCErrorCode resultCode) {
        RCEngineEventListenerWrapper listener = mEngine.getEngineEventListener();
        if (listener != null){
            listener.onError(resultCode);
        }
    }

    @Deprecated
    private void updateRTCDevice(RCRTCConfigImpl rongRTCConfig) {
        DevicesUtils.setHighProfile(rongRTCConfig.isEncoderHighProfile());
        DevicesUtils.setEnCodeColor(rongRTCConfig.getEncoderColor());
        DevicesUtils.setDeCodeColor(rongRTCConfig.getDecoderColor());
        DevicesUtils.setEnCodeBitRateMode(rongRTCConfig.getEncoderBitMode());
        DevicesUtils.setTexture(rongRTCConfig.isEncoderTexture());
        DevicesUtils.setCustomizedCameraParameter(rongRTCConfig.getCustomizedCameraParameter());
        DevicesUtils.setAudioSource(rongRTCConfig.getAudioSource());
        DevicesUtils.setAudioSampleRate(rongRTCConfig.getAudioSampleRate());
        DevicesUtils.setAudioStereo(rongRTCConfig.isStereo());
    }

    /**
     * Clears only the flag; the EVENT_IM_SIGN_OUT case also wipes the user id and token.
     */
    public void imSignOut() {
        mIMConnected = false;
    }

    @Override
    public String getName() {
        return TAG;
    }

}
