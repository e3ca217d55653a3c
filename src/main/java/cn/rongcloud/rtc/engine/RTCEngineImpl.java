/*
 * Central engine singleton that turns public API calls into events for a Handler-driven state
 * machine with seven states, starting in the uninitialized state. Most public methods check their
 * arguments and the room state on the caller's thread, log the request through ReportUtil, and
 * then queue an event that carries a result-callback wrapper. The current state handles that event
 * on the engine thread, and any event that no state handles fails its callbacks with ILLEGALSTATE.
 * User callbacks are posted to a separate "RTCCallback" thread. init blocks until the state
 * machine answers or ten seconds pass. Config, room, default streams, audio-source overrides and
 * optional plugins live in package-level fields that the states read back.
 */
package cn.rongcloud.rtc.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.RongRTCExtensionModule;
import cn.rongcloud.rtc.api.IAudioEffectManager;
import cn.rongcloud.rtc.api.RCRTCAudioRouteManager;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCEngineEventListener;
import cn.rongcloud.rtc.api.callback.IRCRTCFailedCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCKickedCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.callback.RCRTCLiveCallback;
import cn.rongcloud.rtc.api.probe.IRCRTCProbeTestListener;
import cn.rongcloud.rtc.api.probe.RTCProbeTestListenerWrapper;
import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCSEIOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCScreenShareOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.audioroute.RTCAudioRouteManagerImpl;
import cn.rongcloud.rtc.base.RCAttributeType;
import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.base.RCRTCAudioEventCode;
import cn.rongcloud.rtc.base.RCRTCJoinedRoomInfo;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCVideoEventCode;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCEngineEventListenerWrapper;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.RCStatusReportListenerWrapper;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.center.config.RCServerConfig;
import cn.rongcloud.rtc.center.stream.RCAudioStreamConfigImpl;
import cn.rongcloud.rtc.center.stream.RCCameraOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCFileVideoOutStreamImpl;
import cn.rongcloud.rtc.center.stream.RCMicOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCNetFileVideoOutStreamImpl;
import cn.rongcloud.rtc.center.stream.RCOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCScreenShareOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCVideoOutStreamImpl;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.EglBase14;
import cn.rongcloud.rtc.core.Logging;
import cn.rongcloud.rtc.core.RTCProbeServiceInterface;
import cn.rongcloud.rtc.core.audio.IAudioTrackFrameMixer;
import cn.rongcloud.rtc.core.audio.MixAudioTrack;
import cn.rongcloud.rtc.engine.tools.multiroom.InviteMessageElement.InviteTimeoutStatistics;
import cn.rongcloud.rtc.engine.tools.quiclogfile.QuicLogFile;
import cn.rongcloud.rtc.freeze.FreezeTimer;
import cn.rongcloud.rtc.module.HardwareTestManager;
import cn.rongcloud.rtc.plugin.FaceBeautifierPlugin;
import cn.rongcloud.rtc.plugin.HwVqePlugin;
import cn.rongcloud.rtc.plugin.PluginUtils;
import cn.rongcloud.rtc.plugin.VoiceBeautifierPlugin;
import cn.rongcloud.rtc.plugin.player.IPlayer;
import cn.rongcloud.rtc.plugin.quic.AbstractQuic;
import cn.rongcloud.rtc.proxy.message.InviteMessage;
import cn.rongcloud.rtc.proxy.message.messagebeans.InviteInfo;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.sniffer.SnifferManager;
import cn.rongcloud.rtc.socks.proxy.Socks5ProxyHelper;
import cn.rongcloud.rtc.stat.PolarisManager;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.NetState;
import cn.rongcloud.rtc.utils.PermissionManager;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCSessionManager;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.utils.StatisticsUtils;
import cn.rongcloud.rtc.utils.UUID22;
import cn.rongcloud.rtc.webrtc.IWebRTCCore;
import cn.rongcloud.rtc.webrtc.SeiReceiverObserverImpl;

import io.rong.common.SystemUtils;
import io.rong.imlib.IMLibExtensionModuleManager;
import io.rong.imlib.IRongCoreCallback.ISendMessageCallback;
import io.rong.imlib.IRongCoreEnum.CoreErrorCode;
import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongCoreClientImpl;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.navigation.NavigationCacheHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;

public class RTCEngineImpl extends AbstractRTCEngineImpl {

    private static final String TAG = "RTCEngineImpl";
    /**
     * String.matches needs the whole string to match, so even without a trailing $ only tags made
     * entirely of ASCII letters and digits pass: "cam1" is accepted, while "cam_1" and "" are
     * rejected.
     */
    private static final String STREAM_TAG_REGEX = "^[A-Za-z0-9]+";
    /**
     * Room ids may hold ASCII letters, digits and + = - _ only, and joinRoomBeforeCheck also caps
     * them at MAX_ROOM_ID_LENGTH. So "room_01=A" passes, while "room 01" (a space) or a
     * 65-character id fails.
     */
    private static final String ROOM_ID_REGEX = "^[A-Za-z0-9+=\\-_]+$";
    private static final int MAX_ROOM_ID_LENGTH = 64;
    /**
     * Each init call sets this from the app's FLAG_DEBUGGABLE bit, and it is false before the
     * first call. It turns on the IM/RTC version check in init and makes checkIsOnEngineThread
     * throw instead of logging.
     */
    private static boolean isDebug;
    private static final long WAIT_INIT_TIMEOUT = 10000;// 10秒超时
    /**
     * Each init call creates a new one and configures it. It travels as the payload of the
     * echo-test events, and internalRelease uninitializes it.
     */
    private HardwareTestManager mHardwareTestManager;
    /**
     * Holds at most one listener wrapper. registerEventListener fills it only while it is empty,
     * and unregisterEventListener and internalRelease clear it. Notifiers fetch the wrapper with
     * get() before each call.
     */
    private final AtomicReference<RCEngineEventListenerWrapper> engineEventListenerWrapper = new AtomicReference<>(null);

    /**
     * Starts true. setEnableTinyStream changes it only while the current state is not the in-room
     * state.
     */
    boolean mEnableTinyStream = true;
    Context mContext;
    EglBase mEglBase;
    /**
     * initStates builds the state objects from here down once and registers them with the state
     * machine. mObserverState is still registered there despite the deprecation.
     */
    @Deprecated
    ObserverState mObserverState;
    IdleState mIdleState;
    IWebRTCCore mRTCCore;
    UnInitState mUnInitState;
    DisconnectingState mDisConnectingState;
    InRoomState mInRoomState;
    SwitchingState mSwitching;
    AudienceState mAudienceState;
    RCRTCConfigImpl mConfig;
    RCAudioStreamConfigImpl mAudioConfig;
    EglBase.Context mEglContext;
    /**
     * Current room, or null. getRoomId falls back to "" without a room, while the error reports in
     * checkStreams and the live-publish methods log the literal "null" instead.
     */
    RCRoomImpl mRoom;
    /**
     * Default microphone stream. File video streams cannot be created while it is null, and
     * getAudioEffectManager and the playback-volume methods fall back to null or 100.
     */
    RCMicOutputStreamImpl mDefaultAudioStream;

    /**
     * Registers an audio-source override keyed by the module's string; a later call for the same
     * module replaces the value. getRecordAudioSource reads these overrides before it falls back
     * to the config.
     */
    public void addAudioSource(EAudioSource module, int source) {
        recordAudioSourceMap.put(module.getModule(), source);
    }

    /**
     * Drops the override, so getRecordAudioSource moves on to the next source in its order.
     */
    public void removeAudioSource(EAudioSource module) {
        recordAudioSourceMap.remove(module.getModule());
    }

    /**
     * Stores a sample rate per scenario. Only the GAMING entry is read, by getAudioScenarioSample
     * and isGamingScenario.
     */
    public void addAudioScenario(EAudioScenario module, int sampleRate) {
        recordAudioScenario.put(module.getModule(), sampleRate);
    }

    public void removeAudioScenario(EAudioScenario module) {
        recordAudioScenario.remove(module.getModule());
    }

    /**
     * Both maps are keyed by the module string of EAudioSource or EAudioScenario.
     * ConcurrentHashMap rejects null keys and values, and the int arguments are boxed, so a stored
     * value is never null.
     */
    private ConcurrentHashMap<String, Integer> recordAudioSourceMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Integer> recordAudioScenario = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, String> version2UserIDs = new ConcurrentHashMap<>();

    /**
     * Returns the registered GAMING rate if there is one, else getAudioSampleRate(). Example:
     * after addAudioScenario(GAMING, 48000) it returns 48000 whatever the config says; after
     * removeAudioScenario(GAMING) it returns the config or server rate again.
     */
    public int getAudioScenarioSample() {
        Integer sampleRate = recordAudioScenario.get(EAudioScenario.GAMING.getModule());
        if (sampleRate != null) {
            return sampleRate;
        }
        return getAudioSampleRate();
    }

    /**
     * Checks the literal "Gaming", the same string GAMING carries, so it is true exactly while a
     * GAMING rate is registered.
     */
    public boolean isGamingScenario() {
        return recordAudioScenario.containsKey("Gaming");
    }

    /**
     * Picks the recording source in a fixed priority: the HUAWEIEAR override, then the MUSICMODE
     * override, then the config, then the server default. If both overrides are registered, the
     * HUAWEIEAR value wins. Removing it exposes the MUSICMODE value, and removing both exposes
     * mConfig.getAudioSource().
     */
    public int getRecordAudioSource() {
        // 华为耳机优先
        Integer micSource = recordAudioSourceMap.get(EAudioSource.HUAWEIEAR.getModule());
        if (micSource != null) {
            return micSource;
        }
        // 音乐模式
        Integer audioSource = recordAudioSourceMap.get(EAudioSource.MUSICMODE.getModule());
        if (audioSource != null) {
            return audioSource;
        }
        if (mConfig != null) {
            return mConfig.getAudioSource();
        }
        return RCServerConfig.getAudioSource();
    }

    /**
     * False while mConfig is null, unlike the getters below, which fall back to the server config.
     * startEchoTest refuses to start while this returns false.
     */
    public boolean isMicrophoneEnabled() {
        if (mConfig != null) {
            return mConfig.isMicrophoneEnable();
        }
        return false;
    }

    /**
     * Config value once mConfig exists, server default before that. init calls these getters for
     * the hardware test manager before EVENT_INIT is handled, so while mConfig is still null they
     * give the RCServerConfig values.
     */
    public int getAudioSampleRate() {
        if (mConfig != null) {
            return mConfig.getAudioSampleRate();
        }
        return RCServerConfig.getAudioSampleRate();
    }

    public int getAudioSource() {
        if (mConfig != null) {
            return mConfig.getAudioSource();
        }
        return RCServerConfig.getAudioSource();
    }

    public boolean isStereo() {
        if (mConfig != null) {
            return mConfig.isStereo();
        }
        return RCServerConfig.isStereo();
    }

    /**
     * The module string is the map key for an audio-source override. The order of the constants
     * has no effect, because getRecordAudioSource fixes the priority.
     */
    public enum EAudioSource {
        HUAWEIEAR("HuaweiEar"), //华为耳机模式
        MUSICMODE("MusicMode"); //音乐模式
        String module;

        EAudioSource(String module) {
            this.module = module;
        }

        public String getModule() {
            return module;
        }
    }

    /**
     * Scenario keys. GAMING's string is also compared literally in isGamingScenario.
     */
    public enum EAudioScenario {
        GAMING("Gaming");
        String module;

        EAudioScenario(String module) {
            this.module = module;
        }

        public String getModule() {
            return module;
        }
    }


    /**
     * Handed to local file video streams and exposed through getAudioTrackFrameMixer.
     */
    MixAudioTrack mMixAudioTrack;
    IPlayer mPlayer;
    RCScreenShareOutputStreamImpl screenShareOutputStream;
    /*default video stream*/
    RCCameraOutputStreamImpl mDefaultVideoStream;
    private HwVqePlugin mHwVqePlugin;
    private FaceBeautifierPlugin mFaceBeautifierPlugin;
    VoiceBeautifierPlugin mVoiceBeautifierPlugin;
    RCRTCSEIOutputStream mSeiOutputStream;
    SeiReceiverObserverImpl mSeiReceiverObserver;

    public RCRTCConfigImpl getRTCConfig() {
        return mConfig;
    }

    /**
     * Holder idiom: the JVM initializes RTCEngineHolder, and so builds the engine, on the first
     * getInstance call. Class initialization runs only once, even with concurrent callers.
     */
    private static class RTCEngineHolder {
        static RTCEngineImpl instance = new RTCEngineImpl();
    }

    public static RTCEngineImpl getInstance() {
        return RTCEngineHolder.instance;
    }

    public HwVqePlugin getHwVqePlugin() {
        return mHwVqePlugin;
    }

    /**
     * Handler on the "RTCCallback" thread. postCallback and the listener, status and probe
     * wrappers deliver user callbacks through it, so those callbacks run in order on one dedicated
     * thread rather than on the engine thread.
     */
    Handler mCallbackHandler;

    /**
     * The thread is started before the Handler is built. HandlerThread.getLooper() waits until the
     * started thread has prepared its looper, so the Handler gets a live looper.
     */
    private void initCallBackHandler() {
        HandlerThread thread = new HandlerThread("RTCCallback");
        thread.start();
        this.mCallbackHandler = new Handler(thread.getLooper());
    }

    /**
     * Builds the seven states, each holding this engine, registers all of them and makes
     * UnInitState the starting state. The constructor calls start() only after this has run.
     */
    private void initStates() {
        mUnInitState = new UnInitState(this);
        mIdleState = new IdleState(this);
        mObserverState = new ObserverState(this);
        mAudienceState = new AudienceState(this);
        mSwitching = new SwitchingState(this);
        mInRoomState = new InRoomState(this);
        mDisConnectingState = new DisconnectingState(this);

        addState(mUnInitState);
        addState(mIdleState);
        addState(mAudienceState);
        addState(mObserverState);
        addState(mSwitching);
        addState(mInRoomState);
        addState(mDisConnectingState);
        setInitialState(mUnInitState);
    }

    String mUserId;
    private String mAppKey;
    String mToken;
    private AbstractQuic quic;
    private Handler mUIHandler;
    /**
     * Speakerphone state saved by storePreSpeakerphoneState and restored by
     * resetPreSpeakerphoneState. It is false if nothing was ever saved.
     */
    private boolean speakerPhoneStore;
    /**
     * Read and written only through isUserHwVqe and setUserHwVqe in this class.
     */
    private boolean mUserHwVqe = false;

    /**
     * Order matters here. The IM extension module is registered first. The UI and callback
     * handlers exist before the states are built, and every state is added before start() sets the
     * machine going from UnInitState.
     */
    public RTCEngineImpl() {
        IMLibExtensionModuleManager.getInstance()
                .registerModulesByName(Collections.singletonList(RongRTCExtensionModule.class.getName()));
        mUIHandler = new Handler(Looper.getMainLooper());
        initCallBackHandler();
        initStates();
        start();
    }

    /**
     * Queues EVENT_IM_LOGIN with the credentials for the state machine. The report shows a
     * non-empty token as *** and an empty one as an empty string.
     */
    public void onIMLogin(String userId, String token) {
        // token 不写入日志
        ReportUtil.libStatus(ReportUtil.TAG.IMLOGIN, "userId|token", userId, TextUtils.isEmpty(token) ? "" : "***");
        sendMessage(RCEvent.EVENT_IM_LOGIN, userId, token);
    }

    /**
     * Builds one QuicLogFile and shares it among the idle, in-room and audience states. mAppKey is
     * read here, so setAppKey has to run first for the file to get the key. The state objects
     * exist from the constructor on, so this may be called before init.
     */
    public void setQuic(Context context, AbstractQuic quic) {
        this.quic = quic;
        // 管理 quic app log 的分发
        QuicLogFile file = new QuicLogFile(quic, context, mAppKey);
        mIdleState.setQuic(file);
        mInRoomState.setQuicLogFile(file);
        mAudienceState.setQuicLogFile(file);
    }

    @Override
    public RTCErrorCode init(Context context, RCRTCConfig config) {
        // The null is cast so that this call picks the three-argument overload with no audio
        // stream config.
        return init(context, config, (RCRTCAudioStreamConfig) null);
    }

    public IAudioTrackFrameMixer getAudioTrackFrameMixer() {
        return mMixAudioTrack;
    }

    /**
     * Runs synchronously. It posts message EVENT_INIT to the engine thread and waits for the init
     * result. On failure or timeout it releases the listener, statistics and hardware test
     * resources before returning.
     */
    public RTCErrorCode init(Context context,
                             RCRTCConfig config, RCRTCAudioStreamConfig audioConfig) {
        // Start time for the reported duration. The nanosecond difference is divided by 1,000,000
        // below, so 2,500,000 ns is reported as 2.5 ms.
        long time = System.nanoTime();
        String currentProcess = SystemUtils.getCurrentProcessName(context);
        String mainProcess = context.getPackageName();
        // Refreshes the static debug flag before the version check below reads it.
        isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ReportUtil.appTask(ReportUtil.TAG.RTCINIT, "currentProcess|mainProcess|isDebug", currentProcess, mainProcess, isDebug);
        // Session storage is initialized first because initDetectServers reads cached values from
        // it on the next line.
        RongRTCSessionManager.getInstance().init(context);
        initDetectServers();
        SnifferManager.getInstance().init();
        StatisticsUtils.getInstance().init(context);
        RTCProbeServiceInterface.initContext(context);
        mHardwareTestManager = new HardwareTestManager();
        // Configured with the current audio settings; while mConfig is still null these come from
        // RCServerConfig.
        mHardwareTestManager.init(getAudioSource(), getAudioSampleRate(), isStereo(), 2);
        // A null config is replaced by the builder's default. Any config passed in has to be an
        // RCRTCConfigImpl, because it is cast below without a check.
        if (config == null) {
            config = RCRTCConfig.Builder.create().build();
        }
        // 调试版本时 强制检测 im & rtc sdk 版本号
        if (isDebug && !((RCRTCConfigImpl) config).isEnableVersionMismatch()) {
            // get im_sdk version
            String imLibVersion = "5.8.0";
            // The literal above is kept only when RongCoreClient.getVersion is missing at run time
            // and throws NoSuchMethodError; otherwise the live IM version replaces it.
            try {
                imLibVersion = RongCoreClient.getVersion();
            } catch (NoSuchMethodError e) {
            }
            // Throws a RuntimeException out of init when the first two version segments differ, so
            // a mismatched debug build fails before EVENT_INIT is ever sent.
            checkVersionMatching(imLibVersion, RCRTCEngine.getVersion());
        }
        ((RCRTCConfigImpl) config).updateServerConfig();
        // The current state handles EVENT_INIT on the engine thread. Its outcome is read
        // afterwards from mUnInitState.resultCode.
        sendMessage(RCEvent.EVENT_INIT, context, config, audioConfig);
        try {
            // Blocks the calling thread for up to WAIT_INIT_TIMEOUT. isWait is false when the wait
            // timed out.
            boolean isWait = waitInitComplete(WAIT_INIT_TIMEOUT);
            float useTime = ((System.nanoTime() - time) * 1.0f) / 1000000.0f;
            RTCErrorCode code = mUnInitState.resultCode;
            // There are three outcomes. If the wait ended in time with OK, init succeeds. Any
            // non-OK code releases the listener, statistics and hardware test, then returns that
            // code, or RTC_INIT_TIMEOUT if the wait also timed out. If the wait timed out while
            // resultCode is still OK, init returns RTC_INIT_TIMEOUT without a release.
            if (isWait && code == RTCErrorCode.OK) {
                ReportUtil.appRes(ReportUtil.TAG.RTCINIT, "useTime", useTime);
                return code;
            }
            if (code != RTCErrorCode.OK) {
                internalRelease();
            }
            if (!isWait) {
                code = RTCErrorCode.RTC_INIT_TIMEOUT;
            }
            ReportUtil.appError(ReportUtil.TAG.RTCINIT, "code|desc",
                    new Object[]{code.getValue(), "init RTCLib Timeout, Time: " + useTime + "ms"});
            return code;
        } catch (InterruptedException e) {
            ReportUtil.appError(ReportUtil.TAG.RTCINIT, "code|desc",
                    new Object[]{RTCErrorCode.UnknownError.getValue(), "init RTCLib InterruptedException"});
            // Catching InterruptedException cleared the thread's interrupt flag. Setting it again
            // lets code further up the stack still see the interruption.
            Thread.currentThread().interrupt();
            e.printStackTrace();
            return RTCErrorCode.UnknownError;
        }
    }

    /**
     * Starts network probing and time sync from the values stored under the two session keys. Each
     * one is skipped when its value is missing or empty.
     */
    private void initDetectServers() {
        String detector_cache_media = RongRTCSessionManager.getInstance().getString("detector_cache_media");
        if (!TextUtils.isEmpty(detector_cache_media)) {
            RTCProbeServiceInterface.netProbeStart(detector_cache_media);
        }
        String detector_cache_ntp = RongRTCSessionManager.getInstance().getString("detector_cache_ntp");
        if (!TextUtils.isEmpty(detector_cache_ntp)) {
            RTCProbeServiceInterface.timeSyncStart(detector_cache_ntp);
        }
    }

    /**
     * Compares only the first two dot-separated segments, after trimming. IM "5.8.0" with RTC
     * "5.8.3" passes, "5.6.1" with "5.8.0" throws, and a version with a single segment such as "5"
     * throws before any comparison.
     */
    void checkVersionMatching(String imVersion, String rtcVersion) {
        if (TextUtils.isEmpty(imVersion) || TextUtils.isEmpty(rtcVersion)) {
            throw new RuntimeException("im or rtc sdk version is null, rtc=" + rtcVersion + " , im=" + imVersion);
        }
        String[] imStrings = imVersion.split("\\.");
        String[] rtcStrings = rtcVersion.split("\\.");
        if (imStrings.length < 2 || rtcStrings.length < 2) {
            throw new RuntimeException("im or rtc sdk version length less thant 3, rtc=" + rtcVersion + " , im=" + imVersion);
        }
        // 强校验版本号 前两段必须相同
        for (int i = 0; i < 2; ++i) {
            if (!TextUtils.equals(imStrings[i].trim(), rtcStrings[i].trim())) {
                throw new RuntimeException("im or rtc sdk version mismatch, rtc=" + rtcVersion + " , im=" + imVersion);
            }
        }
    }

    /**
     * Needs both the default camera stream and a loaded face beauty plugin. Otherwise it only logs
     * a warning, and setBeautyPlugin is not called.
     */
    void bindCameraBeauty() {
        if (mDefaultVideoStream != null && mFaceBeautifierPlugin != null) {
            mDefaultVideoStream.setBeautyPlugin(mFaceBeautifierPlugin);
        } else {
            FinLog.w(TAG, "default Video Stream is null for bind beautyPlug");
        }
    }

    /**
     * SignalManager sees every status change first. Only sign-out and being kicked by another
     * client (EVENT_IM_SIGN_OUT) and reconnection (EVENT_IM_CONNECTED) reach the state machine.
     */
    public void onIMConnectChanged(ConnectionStatus status) {
        int what;
        SignalManager.getInstance().onIMConnectChanged(status);
        if (status == ConnectionStatus.SIGN_OUT || ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT == status) {
            what = RCEvent.EVENT_IM_SIGN_OUT;
            // getRoomId is read here on the caller's thread, so the event carries the room id as
            // it was when the status arrived.
            sendMessage(what, status, getRoomId());
        } else if (status == ConnectionStatus.CONNECTED) {
            sendMessage(RCEvent.EVENT_IM_CONNECTED);
        }
    }


    public void setAppKey(String key) {
        mAppKey = key;
    }

    @Override
    public RCRTCCameraOutputStream getDefaultVideoStream() {
        return mDefaultVideoStream;
    }

    @Override
    public RCRTCScreenShareOutputStream getScreenShareVideoStream() {
        // Created on the first call with the user id, context and config current at that moment;
        // later calls return the same object.
        if (screenShareOutputStream == null) {
            screenShareOutputStream = new RCScreenShareOutputStreamImpl(getUserId(), mContext, mConfig);
        }
        return screenShareOutputStream;
    }

    public boolean isNetProtocol(String path) {
        if (path.contains("http") || path.contains("rtmp") || path.contains("rtsp")) {
            return true;
        }
        return false;
    }

    public boolean validateFilePath(boolean hasAudioTrack, String path) {

        if (mContext == null || TextUtils.isEmpty(path)) {
            FinLog.e(TAG, "- validateFilePath() mContext is null or path is null!");
            return false;
        }
        ParcelFileDescriptor input = null;
        AssetFileDescriptor afd = null;
        boolean result = true;
        try {
            if (path.startsWith("file:///android_asset/")) {//使用绝对路径
                String realPath = path.substring("file:///android_asset/".length());
                afd = mContext.getAssets().openFd(realPath);
            } else if (path.startsWith("flutter_assets/")) {//使用相对路径
                // flutter_assets/ paths are already relative to the assets root and go to openFd
                // unchanged. openFd throws for assets stored compressed in the APK, which lands in
                // the catch below and gives false.
                afd = mContext.getAssets().openFd(path);
            } else if (path.startsWith("file://")) {//@"file:///mnt/..." "file:///storage/emulated/0/Android/data/<package name>/files/..."
                String targetPath = Uri.parse(path).getPath();
                //区分来自私有存储空间的目录地址
                if (!isPrivateStorageDirectory(targetPath)) {
                    if (!PermissionManager.checkPermissions(mContext, PermissionManager.permissRead(mContext))) {
                        PermissionManager.report(mContext, PermissionManager.PermissionType.READ);
                        // Returning inside try still runs the finally block, which has nothing to
                        // close yet at this point.
                        return false;
                    }
                }
                input = ParcelFileDescriptor.open(new File(targetPath), ParcelFileDescriptor.MODE_READ_ONLY);
            } else if (path.startsWith("content://")) {
                input = null;
                if (!hasAudioTrack) {
                    result = false;
                }
            } else {
                //@"/mnt/sdcard..." or @"/storage/emulated/0/Android/data/<package name>/files/..."
                //区分来自私有存储空间的目录地址
                String targetPath = Uri.parse(path).getPath();
                if (!isPrivateStorageDirectory(targetPath)) {
                    if (!PermissionManager.checkPermissions(mContext, PermissionManager.permissRead(mContext))) {
                        PermissionManager.report(mContext, PermissionManager.PermissionType.READ);
                        return false;
                    }
                }
                input = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        } catch (Exception ex) {
            result = false;
            FinLog.e(TAG, "- validateFilePath() ex:" + ex);
        } finally {
            // The descriptors are closed on every path. A failure while closing is only printed
            // and does not change the result.
            try {
                if (input != null) {
                    input.close();
                }
                if (afd != null) {
                    afd.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private String getDataDir() {
        // App's private data root: Context.getDataDir from API 24 on, otherwise the parent of
        // getFilesDir, which is the same directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return mContext.getDataDir().getAbsolutePath();
        }
        return mContext.getFilesDir().getParent();
    }

    private String getExternalPrivateDirectory() {
        // Parent of getExternalFilesDir(""), the app-specific directory on external storage. Below
        // API 19 the method returns an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return mContext.getExternalFilesDir("").getParent();
        }
        return "";
    }

    /**
     * 根据路径区分是否为私有存储空间的目录
     * @param directory 文件路径
     * @return true 私有存储目录，不需要读权限；false 需要读权限检查
     */
    private boolean isPrivateStorageDirectory(String directory) {
        if (directory == null) {
            return false;
        }
        // The internal data root is tested first, then the external private directory. Paths under
        // either one skip the read-permission check in validateFilePath.
        if (directory.startsWith(getDataDir())) {
            return true;
        }
        return directory.startsWith(getExternalPrivateDirectory());
    }

    @Override
    public RCRTCFileVideoOutputStream createFileVideoOutputStream(String fileName, boolean repeat, boolean hasAudio, final String tag, RCRTCVideoStreamConfig config) {
        // roomId is used only in the error reports, which log "null" when there is no room.
        String roomId = "null";
        if (mRoom != null) {
            roomId = mRoom.getRoomId();
        }
        // One combined check covers a bad tag, the literal tag compared below, no user id yet, and
        // a missing context, config or default audio stream. Each of these gives the same tag
        // error report and a null result.
        if (TextUtils.isEmpty(tag) || !tag.matches(STREAM_TAG_REGEX)
                || "RongCloudRTC".equals(tag)
                || TextUtils.isEmpty(mUserId)
                || mContext == null
                || mConfig == null
                || mDefaultAudioStream == null) {
            ReportUtil.libError(ReportUtil.TAG.CREATEFILEVIDEOOUTSTREAM, RTCErrorCode.RongRTCCodeParameterError, "roomId|desc", new Object[]{roomId, "stream tag is illegal, it must be :[A-Za-z0-9]"});
            return null;
        }
        if (TextUtils.isEmpty(fileName)) {
            ReportUtil.libError(ReportUtil.TAG.CREATEFILEVIDEOOUTSTREAM, RTCErrorCode.RongRTCCodeParameterError, "roomId|desc", new Object[]{roomId, "- createFileVideoOutputStream() path=null"});
            return null;
        }

        RCRTCFileVideoOutputStream fileVideoOutputStream = null;
        // Network sources need the player plugin. Local sources must pass validateFilePath with
        // hasAudioTrack false, and the local stream also gets the shared MixAudioTrack.
        if (isNetProtocol(fileName)) {
            if (PluginUtils.hasPlayerPlugin()) {
                fileVideoOutputStream = new RCNetFileVideoOutStreamImpl(mContext, fileName, repeat, hasAudio, tag, mUserId, mConfig, mDefaultAudioStream);
            } else {
                ReportUtil.libError(ReportUtil.TAG.CREATEFILEVIDEOOUTSTREAM, RTCErrorCode.RongRTCCodeParameterError, "roomId|desc", new Object[]{roomId, "- createFileVideoOutputStream() hasPlayerPlugin=false"});
                return null;
            }
        } else {
            if (validateFilePath(false, fileName)) {
                fileVideoOutputStream = new RCFileVideoOutStreamImpl(mContext, fileName, repeat, hasAudio, tag, mUserId, mConfig, mDefaultAudioStream, mMixAudioTrack);
            } else {
                ReportUtil.libError(ReportUtil.TAG.CREATEFILEVIDEOOUTSTREAM, RTCErrorCode.RongRTCCodeParameterError, "roomId|desc", new Object[]{roomId, "- createFileVideoOutputStream() path is invalid or not existed !"});
                return null;
            }
        }

        // Every branch that would leave the stream null has already returned, so it is non-null
        // here.
        fileVideoOutputStream.setVideoConfig(config);
        return fileVideoOutputStream;
    }


    @Override
    public RCRTCMicOutputStream getDefaultAudioStream() {
        return mDefaultAudioStream;
    }

    public RCRTCSEIOutputStream getSEIOutputStream() {
        return mSeiOutputStream;
    }

    public void setSeiOutputStream(RCRTCSEIOutputStream outputStream) {
        this.mSeiOutputStream = outputStream;
    }

    @Override
    public RCRTCVideoOutputStream createVideoStream(String tag, RCRTCVideoStreamConfig config) {
        // Uses the same tag rules as file streams and needs a user id. On failure it returns null
        // with a log line only, with no report or callback.
        if (TextUtils.isEmpty(tag) || !tag.matches(STREAM_TAG_REGEX)//tag is not legal
                || "RongCloudRTC".equals(tag)  //RC
                || TextUtils.isEmpty(mUserId)) {
            FinLog.e(TAG, "stream tag is illegal, it must be : [A-Za-z0-9]");
            return null;
        }
        RCVideoOutStreamImpl videoOutStream = new RCVideoOutStreamImpl(tag, mUserId);
        videoOutStream.setVideoConfig(config);
        return videoOutStream;
    }

    public void subscribeStreams(List<? extends RCRTCInputStream> inputStreams, IRCRTCResultCallback resultCallback) {
        ReportUtil.appTaskNotSplit(ReportUtil.TAG.SUBSCRIBEAVSTREAM, "roomId|streams", getRoomId(), ReportUtil.resourceToString(inputStreams));
        // checkStreams returns true when it has rejected the request and already failed the
        // callback.
        if (checkStreams(inputStreams, ReportUtil.TAG.SUBSCRIBEAVSTREAM, resultCallback)) {
            return;
        }
        sendMessage(RCEvent.EVENT_SUBSCRIBE_STREAMS, inputStreams, new RTCResultCallbackWrapper(resultCallback, ReportUtil.TAG.SUBSCRIBEAVSTREAM, getRoomId()));
        // The freeze timer for these streams starts as soon as the event is queued, before the
        // subscription result is known.
        FreezeTimer.getInstance().startTimer(inputStreams);
    }

    /**
     * Data-callback form of subscribeStreams with the same checks and timer start. The result
     * arrives as a list of input streams.
     */
    public void subscribeStreams(List<? extends RCRTCInputStream> inputStreams, IRCRTCResultDataCallback<List<RCRTCInputStream>> resultCallback) {
        ReportUtil.appTaskNotSplit(ReportUtil.TAG.SUBSCRIBEAVSTREAM, "roomId|streams", getRoomId(), ReportUtil.resourceToString(inputStreams));
        if (checkStreams(inputStreams, ReportUtil.TAG.SUBSCRIBEAVSTREAM, resultCallback)) {
            return;
        }
        sendMessage(RCEvent.EVENT_SUBSCRIBE_STREAMS, inputStreams, new RTCResultDataCallbackWrapper(resultCallback, ReportUtil.TAG.SUBSCRIBEAVSTREAM, getRoomId()));
        FreezeTimer.getInstance().startTimer(inputStreams);
    }

    public void unsubscribeStreams(List<? extends RCRTCInputStream> inputStreams, IRCRTCResultCallback resultCallback) {
        ReportUtil.appTaskNotSplit(ReportUtil.TAG.UNSUBSCRIBEAVSTREAM, "roomId|streams", getRoomId(), ReportUtil.resourceToString(inputStreams));
        if (checkStreams(inputStreams, ReportUtil.TAG.UNSUBSCRIBEAVSTREAM, resultCallback)) {
            return;
        }
        sendMessage(RCEvent.EVENT_UNSUBSCRIBE_STREAMS, inputStreams, new RTCResultCallbackWrapper(resultCallback, ReportUtil.TAG.UNSUBSCRIBEAVSTREAM, getRoomId()));
        // The freeze timer for these streams stops as soon as the event is queued, without waiting
        // for the result.
        FreezeTimer.getInstance().stopTimer(inputStreams);
    }

    public void publishStreams(List<? extends RCRTCOutputStream> outputStreams, IRCRTCResultCallback resultCallback) {
        ReportUtil.appTask(ReportUtil.TAG.PUBLISHAVSTREAM, "roomId", getRoomId());
        if (checkStreams(outputStreams, ReportUtil.TAG.PUBLISHAVSTREAM, resultCallback)) {
            return;
        }
        sendMessage(RCEvent.EVENT_PUBLISH_STREAMS, outputStreams, new RTCResultCallbackWrapper(resultCallback, ReportUtil.TAG.PUBLISHAVSTREAM, getRoomId()));
    }

    public void unpublishStreams(List<RCRTCOutputStream> outputStreams, IRCRTCResultCallback resultCallback) {
        ReportUtil.appTask(ReportUtil.TAG.UNPUBLISHAVSTREAM, "roomId|streams", getRoomId(), ReportUtil.resourceToString(outputStreams));
        if (checkStreams(outputStreams, ReportUtil.TAG.UNPUBLISHAVSTREAM, resultCallback)) {
            return;
        }
        sendMessage(RCEvent.EVENT_UNPUBLISHED_STREAMS, outputStreams, new RTCResultCallbackWrapper(resultCallback, ReportUtil.TAG.UNPUBLISHAVSTREAM, getRoomId()));
    }

    /**
     * Removes null entries from the caller's list in place, then rejects a null or empty result.
     * [null, s] becomes [s] and passes, while [null] becomes [] and fails. A rejection posts
     * RongRTCCodeParameterError to the callback thread and returns true so the caller stops. When
     * the list holds nulls it must support Iterator.remove.
     */
    private <T> boolean checkStreams(List<T> list, ReportUtil.TAG event, IRCRTCResultCallback resultCallback) {
        if (list != null) {
            for (Iterator<T> iterator = list.iterator(); iterator.hasNext(); ) {
                T t = iterator.next();
                if (t == null) {
                    iterator.remove();
                }
            }
        }

        if (RongRTCUtils.isEmpty(list)){
            onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, resultCallback);
            String roomId = "null";
            if (mRoom != null) {
                roomId = mRoom.getRoomId();
            }
            ReportUtil.appError(event, 3, RTCErrorCode.RongRTCCodeParameterError, "roomId", new Object[]{roomId});
            return true;
        }
        return false;
    }

    /**
     * Same logic as the overload above, for data callbacks.
     */
    private <T, U> boolean checkStreams(List<T> list, ReportUtil.TAG event, IRCRTCResultDataCallback<U> resultCallback) {
        if (list != null) {
            for (Iterator<T> iterator = list.iterator(); iterator.hasNext(); ) {
                T t = iterator.next();
                if (t == null) {
                    iterator.remove();
                }
            }
        }
        if (RongRTCUtils.isEmpty(list)){
            onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, resultCallback);
            String roomId = "null";
            if (mRoom != null) {
                roomId = mRoom.getRoomId();
            }
            ReportUtil.appError(event, 3, RTCErrorCode.RongRTCCodeParameterError, "roomId", new Object[]{roomId});
            return true;
        }
        return false;
    }

    /**
     * Needs a room whose type name contains "LIVE". In a LIVE_AUDIO room only audio streams are
     * sent, so [mic, camera] sends [mic]. If filtering leaves nothing, as with [camera] alone, the
     * unfiltered list is sent instead. Other live room types send the list as given.
     */
    public void publishDefaultLiveStreams(List<RCRTCOutputStream> outputStreams, IRCRTCResultDataCallback<RCRTCLiveInfo> resultCallback) {
        ReportUtil.appTask(ReportUtil.TAG.PUBLISHLIVEAVSTREAM, "roomId", getRoomId());
        if (checkStreams(outputStreams, ReportUtil.TAG.PUBLISHLIVEAVSTREAM, resultCallback)) {
            return;
        }
        if (mRoom != null) {
            // The room type is checked by name: any RCRTCRoomType whose toString contains LIVE
            // passes, so the enum's constant names decide which rooms qualify.
            if (!mRoom.getRoomType().toString().contains("LIVE")) {
                String roomId = "null";
                if (mRoom != null) {
                    roomId = mRoom.getRoomId();
                }
                ReportUtil.appError(ReportUtil.TAG.PUBLISHLIVEAVSTREAM, 3, RTCErrorCode.ILLEGALSTATE, "roomId", new Object[]{roomId});
                onFailedCallback(RTCErrorCode.ILLEGALSTATE, resultCallback);
                return;
            }
            List<RCRTCOutputStream> newOutputStreams = new ArrayList<>();
            if (mRoom.getRoomType() == RCRTCRoomType.LIVE_AUDIO) {
                for (RCRTCOutputStream outputStream : outputStreams) {
                    if (outputStream != null && outputStream.getMediaType() == RCRTCMediaType.AUDIO) {
                        newOutputStreams.add(outputStream);
                    }
                }
            }
            if (!newOutputStreams.isEmpty()) {
                sendMessage(RCEvent.EVENT_PUBLISH_LIVE_STREAMS, newOutputStreams, new RTCResultDataCallbackWrapper(resultCallback, ReportUtil.TAG.PUBLISHLIVEAVSTREAM, getRoomId()));
            } else {
                sendMessage(RCEvent.EVENT_PUBLISH_LIVE_STREAMS, outputStreams, new RTCResultDataCallbackWrapper(resultCallback, ReportUtil.TAG.PUBLISHLIVEAVSTREAM, getRoomId()));
            }
        }
    }

    /**
     * Counterpart of publishDefaultLiveStreams for unpublishing, with the same audio-only
     * filtering and the same fallback to the full list.
     */
    public void unpublishDefaultLiveStreams(List<RCRTCOutputStream> outputStreams, IRCRTCResultCallback resultCallback) {
        ReportUtil.appTask(ReportUtil.TAG.UNPUBLISHLIVEAVSTREAM, "roomId", getRoomId());
        if (checkStreams(outputStreams, ReportUtil.TAG.UNPUBLISHLIVEAVSTREAM, resultCallback)) return;
        if (mRoom != null) {
            if (!mRoom.getRoomType().toString().contains("LIVE")) {
                String roomId = "null";
                if (mRoom != null) {
                    roomId = mRoom.getRoomId();
                }
                ReportUtil.appError(ReportUtil.TAG.UNPUBLISHLIVEAVSTREAM, 3, RTCErrorCode.ILLEGALSTATE, "roomId", new Object[]{roomId});
                onFailedCallback(RTCErrorCode.ILLEGALSTATE, resultCallback);
                return;
            }
            List<RCRTCOutputStream> newOutputStreams = new ArrayList<>();
            if (mRoom.getRoomType() == RCRTCRoomType.LIVE_AUDIO) {
                for (RCRTCOutputStream outputStream : outputStreams) {
                    if (outputStream != null && outputStream.getMediaType() == RCRTCMediaType.AUDIO) {
                        newOutputStreams.add(outputStream);
                    }
                }
            }
            if (!newOutputStreams.isEmpty()) {
                sendMessage(RCEvent.EVENT_UNPUBLISHED_LIVE_STREAMS, newOutputStreams, new RTCResultCallbackWrapper(resultCallback, ReportUtil.TAG.UNPUBLISHLIVEAVSTREAM, getRoomId()));
            } else {
                sendMessage(RCEvent.EVENT_UNPUBLISHED_LIVE_STREAMS, outputStreams, new RTCResultCallbackWrapper(resultCallback, ReportUtil.TAG.UNPUBLISHLIVEAVSTREAM, getRoomId()));
            }
        }
    }

    /**
     * Stricter than the default-live variant. In a LIVE_AUDIO room a single non-audio stream fails
     * the whole request with a parameter error instead of being filtered out. Without a room the
     * type checks are skipped and the event is queued anyway.
     */
    public void publishLiveStreams(List<RCRTCOutputStream> outputStreams, IRCRTCResultDataCallback<RCRTCLiveInfo> resultCallback) {
        ReportUtil.appTask(ReportUtil.TAG.PUBLISHLIVEAVSTREAM, "roomId", getRoomId());
        if (checkStreams(outputStreams, ReportUtil.TAG.PUBLISHLIVEAVSTREAM, resultCallback)) {
            return;
        }
        if (mRoom != null) {
            if (!mRoom.getRoomType().toString().contains("LIVE")) {
                String roomId = "null";
                if (mRoom != null) {
                    roomId = mRoom.getRoomId();
                }
                ReportUtil.appError(ReportUtil.TAG.PUBLISHLIVEAVSTREAM, 3, RTCErrorCode.ILLEGALSTATE, "roomId", new Object[]{roomId});
                onFailedCallback(RTCErrorCode.ILLEGALSTATE, resultCallback);
                return;
            }
            if (mRoom.getRoomType() == RCRTCRoomType.LIVE_AUDIO) {
                for (RCRTCOutputStream outputStream : outputStreams) {
                    if (outputStream != null && outputStream.getMediaType() != RCRTCMediaType.AUDIO) {
                        String roomId = "null";
                        if (mRoom != null) {
                            roomId = mRoom.getRoomId();
                        }
                        ReportUtil.appError(ReportUtil.TAG.PUBLISHLIVEAVSTREAM, 3, RTCErrorCode.RongRTCCodeParameterError, "roomId", new Object[]{roomId});
                        onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, resultCallback);
                        return;
                    }
                }
            }
        }
        sendMessage(RCEvent.EVENT_PUBLISH_LIVE_STREAMS, outputStreams, new RTCResultDataCallbackWrapper(resultCallback, ReportUtil.TAG.PUBLISHLIVEAVSTREAM, getRoomId()));
    }

    /**
     * Same rules as publishLiveStreams, applied to unpublishing.
     */
    public void unpublishLiveStreams(List<RCRTCOutputStream> outputStreams, IRCRTCResultCallback resultCallback) {
        ReportUtil.appTask(ReportUtil.TAG.UNPUBLISHLIVEAVSTREAM, "roomId", getRoomId());
        if (checkStreams(outputStreams, ReportUtil.TAG.UNPUBLISHLIVEAVSTREAM, resultCallback)) {
            return;
        }
        if (mRoom != null) {
            if (!mRoom.getRoomType().toString().contains("LIVE")) {
                String roomId = "null";
                if (mRoom != null) {
                    roomId = mRoom.getRoomId();
                }
                ReportUtil.appError(ReportUtil.TAG.UNPUBLISHLIVEAVSTREAM, 3, RTCErrorCode.ILLEGALSTATE, "roomId", new Object[]{roomId});
                onFailedCallback(RTCErrorCode.ILLEGALSTATE, resultCallback);
                return;
            }
            if (mRoom.getRoomType() == RCRTCRoomType.LIVE_AUDIO) {
                for (RCRTCOutputStream outputStream : outputStreams) {
                    if (outputStream != null && outputStream.getMediaType() != RCRTCMediaType.AUDIO) {
                        String roomId = "null";
                        if (mRoom != null) {
                            roomId = mRoom.getRoomId();
                        }
                        ReportUtil.appError(ReportUtil.TAG.UNPUBLISHLIVEAVSTREAM, 3, RTCErrorCode.RongRTCCodeParameterError, "roomId", new Object[]{roomId});
                        onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, resultCallback);
                        return;
                    }
                }
            }
        }
        sendMessage(RCEvent.EVENT_UNPUBLISHED_LIVE_STREAMS, outputStreams, new RTCResultCallbackWrapper(resultCallback, ReportUtil.TAG.UNPUBLISHLIVEAVSTREAM, getRoomId()));
    }



    @Override
    public void subscribeLiveStream(String liveUrl, RCRTCAVStreamType expectType, final RCRTCLiveCallback resultCallback) {
        // A null expectType fails at once. Otherwise the user callback is wrapped, so success and
        // failure are reported before being forwarded, while received audio and video streams pass
        // straight through. Every forward checks for a null user callback.
        if (expectType == null) {
            ReportUtil.appError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, 3, "code|desc",
                    new Object[]{RTCErrorCode.RongRTCCodeParameterError.getValue(), "RCRTCAVStreamType is null "});
            onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, resultCallback);
            return;
        }
        ReportUtil.appTask(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "liveUrl|liveType|simulcast", liveUrl, expectType.getMediaType(), expectType.getSimulcast());
        sendMessage(RCEvent.EVENT_SUBSCRIBE_LIVE_STREAM, liveUrl, expectType, new RCRTCLiveCallback() {
            @Override
            public void onSuccess() {
                ReportUtil.appRes(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "code", 0);
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }

            @Override
            public void onVideoStreamReceived(RCRTCVideoInputStream inputStream) {
                if (resultCallback != null) {
                    resultCallback.onVideoStreamReceived(inputStream);
                }
            }

            @Override
            public void onAudioStreamReceived(RCRTCAudioInputStream inputStream) {
                if (resultCallback != null) {
                    resultCallback.onAudioStreamReceived(inputStream);
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, errorCode);
                if (resultCallback != null) {
                    resultCallback.onFailed(errorCode);
                }
            }
        });
    }

    @Override
    public void unsubscribeLiveStream(String liveUrl, IRCRTCResultCallback resultCallback) {
        // liveUrl is not checked here; only the report and the wrapped callback go along with it.
        ReportUtil.appTask(ReportUtil.TAG.UNSUBSCRIBELIVESTREAM, "liveUrl|userId", liveUrl, getUserId());
        sendMessage(RCEvent.EVENT_UNSUBSCRIBE_LIVE_STREAM, liveUrl, new RTCResultCallbackWrapper(resultCallback, ReportUtil.TAG.UNSUBSCRIBELIVESTREAM));

    }

    @Override
    public RCRTCRoom getRoom() {
        return mRoom;
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    public void enableSpeaker(final boolean enable) {
        ReportUtil.appStatus(ReportUtil.TAG.USESPEAKER, "useSpeaker ", enable);
        if (!RCRTCAudioRouteManager.getInstance().hasInit()) {
            AudioManager audioManager = getAudioManager();
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(enable);
                boolean isSpeakerphoneOn = audioManager.isSpeakerphoneOn();
                ReportUtil.appStatus(ReportUtil.TAG.USESPEAKER, "isSpeakerphoneOn", isSpeakerphoneOn);
            } else {
                ReportUtil.appError(ReportUtil.TAG.USESPEAKER, "code|desc", new Object[]{-1, "AudioManager is Null"});
            }
        } else {
            try {
                RTCAudioRouteManagerImpl.getInstance().setSpeakerphoneOn(enable);
            } catch (Exception e) {
                ReportUtil.appError(ReportUtil.TAG.USESPEAKER, "code|desc", new Object[]{-1, "AudioRouteManager unInit"});
            }
        }
    }


    /**
     * Reads from the same place enableSpeaker writes to, chosen by whether the route manager is
     * initialized. It returns false when there is no AudioManager.
     */
    public boolean isSpeakerphoneEnabled() {
        boolean isSpeakerphoneEnabled = false;
        if (!RCRTCAudioRouteManager.getInstance().hasInit()) {
            AudioManager audioManager = getAudioManager();
            if (audioManager != null) {
                isSpeakerphoneEnabled = audioManager.isSpeakerphoneOn();
            } else {
                ReportUtil.libError(ReportUtil.TAG.USESPEAKER, "desc", new Object[]{"audioManager is empty"});
            }
        } else {
            isSpeakerphoneEnabled = RTCAudioRouteManagerImpl.getInstance().isSpeakerphoneEnabled();
        }
        ReportUtil.libStatus(ReportUtil.TAG.USESPEAKER, "isSpeakerphoneEnabled", isSpeakerphoneEnabled);
        return isSpeakerphoneEnabled;
    }


    @Override
    public void setDefaultAudioRouteToSpeakerphone(boolean defaultToSpeakerphone) {
        ReportUtil.appTask(ReportUtil.TAG.SETDEFAULTTOSPEAKER, "defaultToSpeaker", defaultToSpeakerphone);
        // Goes to the route manager without checking whether it is initialized.
        RTCAudioRouteManagerImpl.getInstance().setDefaultToSpeaker(defaultToSpeakerphone);
    }


    /**
     * Saves the value for resetPreSpeakerphoneState. Without a context nothing is saved and the
     * previous value stays.
     */
    void storePreSpeakerphoneState() {
        AudioManager manager = getAudioManager();
        if (manager != null) {
            speakerPhoneStore = manager.isSpeakerphoneOn();
        }
    }

    public boolean isUserHwVqe() {
        return mUserHwVqe;
    }

    public void setUserHwVqe(boolean userHwVqe) {
        this.mUserHwVqe = userHwVqe;
    }

    /**
     * Restores the saved value. If nothing was ever saved, the value is false and this turns the
     * speakerphone off.
     */
    void resetPreSpeakerphoneState() {
        AudioManager manager = getAudioManager();
        if (manager != null) {
            manager.setSpeakerphoneOn(speakerPhoneStore);
        }
    }

    /**
     * Loads the plugin only once but calls init on every call. If loading finds no plugin, the
     * field stays null and the next call tries to load again.
     */
    void initFaceBeautyPlugin(Context context) {
        if (mFaceBeautifierPlugin == null) {
            mFaceBeautifierPlugin = PluginUtils.loadFUFaceBeautyPlugin1st();
        }
        if (mFaceBeautifierPlugin != null) {
            mFaceBeautifierPlugin.init(context);
        }
    }

    /**
     * Nulls the field so the next initFaceBeautyPlugin loads a new plugin.
     */
    void unInitFaceBeautyPlugin() {
        if (mFaceBeautifierPlugin != null) {
            mFaceBeautifierPlugin.unInit();
            mFaceBeautifierPlugin = null;
        }
    }

    /**
     * Same pattern as the face beauty plugin: one load, init on each call, and another load
     * attempt while no plugin is found.
     */
    void initVoiceBeautyPlugin(Context context) {
        if (mVoiceBeautifierPlugin == null) {
            mVoiceBeautifierPlugin = PluginUtils.loadVoiceBeautyPlugin();
        }
        if (mVoiceBeautifierPlugin != null) {
            mVoiceBeautifierPlugin.init(context);
        }
    }

    void unInitVoiceBeautyPlugin() {
        if (mVoiceBeautifierPlugin != null) {
            mVoiceBeautifierPlugin.unInit();
            mVoiceBeautifierPlugin = null;
        }
    }

    /**
     * Does nothing once a plugin is loaded, so a later call with another sample rate or channel
     * count keeps the first VQE settings until unInitHwVqePlugin runs. On the first load the AI
     * model is loaded before the VQE is initialized.
     */
    void initHwVqePlugin(Context context, int sampleRateInHz, int channels) {
        if (mHwVqePlugin == null) {
            mHwVqePlugin = PluginUtils.loadHwVqePlugin();
            Log.d(TAG, "- initHwVqePlugin: hasHwVqePlugin:" + (mHwVqePlugin != null));
            if (mHwVqePlugin != null) {
                //Init AiModel
                mHwVqePlugin.loadHwAiModel(context);
                ReportUtil.libStatus(ReportUtil.TAG.HUAWEI_AI_VAD_LOADED, "desc", "loadHwAiModel success !");
                //Init VQE
                mHwVqePlugin.initVqe(sampleRateInHz, channels);
            }
        }
    }

    /**
     * Destroys the VQE and nulls the field, so the next initHwVqePlugin loads and configures the
     * plugin again.
     */
    void unInitHwVqePlugin() {
        if (mHwVqePlugin != null) {
            Log.d(TAG, "- unInitHwVqePlugin: ");
            mHwVqePlugin.engineDestroyVqe();
            mHwVqePlugin = null;
        }
    }

    public VoiceBeautifierPlugin getVoiceBeautyPlugin() {
        return mVoiceBeautifierPlugin;
    }

    private AudioManager getAudioManager() {
        // Null until a context is set; the speaker methods treat that as an error case.
        if (mContext == null) {
            return null;
        }
        return (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void joinRoom(String roomId, IRCRTCResultDataCallback<RCRTCRoom> callback) {
        // Shorthand for joining a MEETING room.
        joinRoom(roomId, RCRTCRoomType.MEETING, callback);
    }

    @Override
    public void joinRoom(String roomId, RCRTCRoomType roomType, IRCRTCResultDataCallback<RCRTCRoom> callback) {
        joinRoom(roomId, RCRTCRoomConfig.Builder.create().setRoomType(roomType).build(), callback);
    }

    @Override
    public void joinRoom(String roomId, RCRTCRoomConfig config, IRCRTCResultDataCallback<RCRTCRoom> callback) {
        // A null config becomes the builder's default. The join event is queued only when
        // joinRoomBeforeCheck passes; on failure the check has already failed the callback.
        if (config == null) {
            config = RCRTCRoomConfig.Builder.create().build();
        }
        RCRTCRoomConfig finalConfig = config;
        ReportUtil.appTask(ReportUtil.TAG.JOINROOM, "roomId|uid|roomType|role|isAudioEncryptionEnable|isVideoEncryptionEnable", roomId,mUserId, finalConfig.getRoomType(), finalConfig.getLiveRole(), finalConfig.isAudioEncryptionEnable(),finalConfig.isVideoEncryptionEnable());
        if (joinRoomBeforeCheck(roomId, callback)) {
            sendMessage(RCEvent.EVENT_JOIN_ROOM, roomId, finalConfig, new RTCResultDataCallbackWrapper(callback, ReportUtil.TAG.JOINROOM, roomId));
        }
    }

    protected boolean joinRoomBeforeCheck(String roomId, IRCRTCResultDataCallback<RCRTCRoom> callback) {
        // Checks run in order, and the first failure ends them: a public SDK with a private-cloud
        // navigation setting, an invalid room id, a disconnected IM signal, then VoIP disabled.
        // Only after all of them pass are PolarisManager initialized and the voice beautifier
        // given the server switch, so a rejected join changes neither.
        if (!RongCoreClientImpl.isPrivateSDK() && mContext != null && NavigationCacheHelper.getPrivateCloudConfig(mContext)) {
            onFailedCallback(RTCErrorCode.INCOMPATIBLE_WITH_PRIVATE_SERVER, callback);
            ReportUtil.appError(ReportUtil.TAG.JOINROOM, 3, "roomId|code|desc", new Object[]{roomId, RTCErrorCode.INCOMPATIBLE_WITH_PRIVATE_SERVER.getValue(), "Public sdk can't be used as private"});
            return false;
        }
        // Example: "abc-1" passes, while null, "abc 1" or a 65-character id fails with
        // RongRTCCodeParameterError.
        if (roomId == null || !roomId.matches(ROOM_ID_REGEX) || roomId.length() > MAX_ROOM_ID_LENGTH) {
            onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, callback);
            ReportUtil.appError(ReportUtil.TAG.JOINROOM, 3, "roomId|code|desc", new Object[]{roomId, RTCErrorCode.RongRTCCodeParameterError.getValue(),  "RoomId Not Available"});
            return false;
        }
        boolean ok = SignalManager.getInstance().imSignalIsConnected();
        if (!ok) {
            onFailedCallback(RTCErrorCode.RongRTCCodeSignalServerNotConnect, callback);
            ReportUtil.appError(ReportUtil.TAG.JOINROOM, RTCErrorCode.RongRTCCodeSignalServerNotConnect, "roomId", new Object[]{roomId});
            return false;
        }

        ok = SignalManager.getInstance().voipIsEnable();
        if (!ok) {
            FinLog.e(TAG, "Can't get VoIP info: please check whether is VoIP service available!!");
            // The report records ServiceNotOpened, while the callback receives
            // RongRTCCodeVoIPNotAvailable.
            ReportUtil.appError(ReportUtil.TAG.JOINROOM, RTCErrorCode.ServiceNotOpened, "roomId", new Object[]{roomId});
            onFailedCallback(RTCErrorCode.RongRTCCodeVoIPNotAvailable, callback);
            return false;
        }
        // 业务逻辑 初始化
        PolarisManager.getInstance().init();

        if (mVoiceBeautifierPlugin != null) {
            VoiceBeautifierPlugin.ServerConfig config = new VoiceBeautifierPlugin.ServerConfig();
            config.isOpen = SignalManager.getInstance().wisseIsEnable();
            mVoiceBeautifierPlugin.setServerConfig(config);
        }
        return true;
    }


    @Override
    public void leaveRoom(IRCRTCResultCallback resultCallbackWrapper) {
        // The room id is read before the event is handled. The freeze timers and the SOCKS5 socket
        // are torn down right after the event is queued, without waiting for the leave result.
        ReportUtil.appTask(ReportUtil.TAG.LEAVEROOM, "roomId|uid", getRoomId(), mUserId);
        sendMessage(RCEvent.EVENT_LEAVE_ROOM, new RTCResultCallbackWrapper(resultCallbackWrapper, ReportUtil.TAG.LEAVEROOM, getRoomId()));
        FreezeTimer.getInstance().stopTimerByLeaveRoom();
        Socks5ProxyHelper.getInstance().closeSocket();
    }

    /**
     * The release runs synchronously, without waiting for the engine thread to handle message
     * EVENT_UNINIT.
     */
    @Override
    public void unInit() {
        ReportUtil.appOperate(ReportUtil.TAG.RTCUNINIT, "", "");
        sendMessage(RCEvent.EVENT_UNINIT);
        // internalRelease runs on the caller's thread, so the event listener is already gone by
        // the time the engine thread handles EVENT_UNINIT.
        internalRelease();
    }


    /**
     * Shared by unInit and a failed init. It releases the event listener wrapper and clears it so
     * registerEventListener can accept a new one, then uninitializes statistics and, if present,
     * the hardware test manager.
     */
    private void internalRelease() {
        if (engineEventListenerWrapper.get() != null) {
            engineEventListenerWrapper.get().release();
        }
        engineEventListenerWrapper.getAndSet(null);

        StatisticsUtils.getInstance().unInit();

        if (mHardwareTestManager != null)
            mHardwareTestManager.unInit();
    }

    /**
     * Creates the client id once and stores it under "RongRTC_uuid"; later calls return the stored
     * value. synchronized, so two first-time callers cannot generate and store different ids.
     */
    public synchronized String getClientId() {
        String uuid = RongRTCSessionManager.getInstance().getString("RongRTC_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID22.getUUID22();
            RongRTCSessionManager.getInstance().put("RongRTC_uuid", uuid);
        }
        return uuid;
    }

    @Override
    public void registerStatusReportListener(IRCRTCStatusReportListener listener) {
        // The wrapper gets the callback handler. Registration itself happens when the engine
        // thread handles the event.
        sendMessage(RCEvent.EVENT_REGISTER_STATUS_REPORT, new RCStatusReportListenerWrapper(mCallbackHandler, listener));
    }

    @Override
    public void unregisterStatusReportListener() {
        sendMessage(RCEvent.EVENT_UNREGISTER_STATUS_REPORT);
    }

    @Override
    public void registerEventListener(IRCRTCEngineEventListener listener) {
        // Keeps only the first non-null listener. A second registration is ignored until
        // unregisterEventListener or internalRelease clears the slot.
        if (listener != null && engineEventListenerWrapper.get() == null) {
            engineEventListenerWrapper.getAndSet(new RCEngineEventListenerWrapper(mCallbackHandler, listener));
        }
    }

    @Override
    public void unregisterEventListener() {
        if (engineEventListenerWrapper.get() != null) {
            // Detaches the user listener from the wrapper before dropping it, so code still
            // holding the wrapper from getEngineEventListener has no listener left to call.
            engineEventListenerWrapper.get().setEventsListener(null);
            engineEventListenerWrapper.getAndSet(null);
        }
    }

    @Override
    public IAudioEffectManager getAudioEffectManager() {
        // Reads the field once into a local, so a change on another thread cannot make it null
        // between the check and the call.
        RCMicOutputStreamImpl defaultAudio = mDefaultAudioStream;
        if (defaultAudio != null) {
            return defaultAudio.getAudioEffectManager();
        }
        return null;
    }

    @Override
    public void joinOtherRoom(String otherRoomId, IRCRTCResultDataCallback<RCRTCOtherRoom> callback) {
        ReportUtil.appTask(ReportUtil.TAG.JOINOTHERROOM, "otherRoomId", otherRoomId);
        // Failures here call the callback directly on the caller's thread, unlike
        // onFailedCallback, which posts. The checks are an empty id, not being in the main room,
        // then the same id as the main room.
        if (TextUtils.isEmpty(otherRoomId)) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            ReportUtil.appError(ReportUtil.TAG.JOINOTHERROOM, "otherRoomId|code", new Object[]{otherRoomId, RTCErrorCode.RongRTCCodeParameterError.getValue()});
            return;
        }
        if (!isInRoom()) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.NOT_JOINED_MAIN_ROOM);
            }
            ReportUtil.appError(ReportUtil.TAG.JOINOTHERROOM, "otherRoomId|code", new Object[]{otherRoomId, RTCErrorCode.NOT_JOINED_MAIN_ROOM.getValue()});
            return;
        }
        if (TextUtils.equals(getRoomId(), otherRoomId)) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.OTHER_ROOM_ID_CANNOT_THE_MAIN_ROOM);
            }
            ReportUtil.appError(ReportUtil.TAG.JOINOTHERROOM, "otherRoomId|code", new Object[]{otherRoomId, RTCErrorCode.OTHER_ROOM_ID_CANNOT_THE_MAIN_ROOM.getValue()});
            return;
        }
        sendMessage(RCEvent.EVENT_JOIN_OTHER_ROOM, otherRoomId, new RTCResultDataCallbackWrapper(callback, false));
    }

    @Override
    public void leaveOtherRoom(String otherRoomId, boolean notifyFinished, IRCRTCResultCallback callback) {
        ReportUtil.appTask(ReportUtil.TAG.LEAVEOTHERROOM, "otherRoomId|notifyFinished", otherRoomId, notifyFinished);
        // Same three checks and direct failure callbacks as joinOtherRoom. notifyFinished travels
        // with the event.
        if (TextUtils.isEmpty(otherRoomId)) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            ReportUtil.appError(ReportUtil.TAG.LEAVEOTHERROOM, "otherRoomId|notifyFinished|code", new Object[]{otherRoomId, notifyFinished, RTCErrorCode.RongRTCCodeParameterError.getValue()});
            return;
        }
        if (!isInRoom()) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.NOT_JOINED_MAIN_ROOM);
            }
            ReportUtil.appError(ReportUtil.TAG.LEAVEOTHERROOM, "otherRoomId|notifyFinished|code", new Object[]{otherRoomId, notifyFinished, RTCErrorCode.NOT_JOINED_MAIN_ROOM.getValue()});
            return;
        }
        if (TextUtils.equals(getRoomId(), otherRoomId)) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.OTHER_ROOM_ID_CANNOT_THE_MAIN_ROOM);
            }
            ReportUtil.appError(ReportUtil.TAG.LEAVEOTHERROOM, "otherRoomId|notifyFinished|code", new Object[]{otherRoomId, notifyFinished, RTCErrorCode.OTHER_ROOM_ID_CANNOT_THE_MAIN_ROOM.getValue()});
            return;
        }
        sendMessage(RCEvent.EVENT_LEAVE_OTHER_ROOM, otherRoomId, notifyFinished, new RTCResultCallbackWrapper(callback, false));
    }

    public boolean checkIsOnEngineThread() {
        Thread currentThread = Thread.currentThread();
        // Compares the caller against the looper thread of the state machine's handler. Debug
        // builds throw IllegalStateException; other builds log and return false so the caller can
        // stop.
        Thread engineThread = getHandler().getLooper().getThread();
        if (currentThread != engineThread) {
            String errorString = "Current Thread is " + currentThread.getName() + ", Not on Engine thread!";
            if (isDebug) {
                throw new IllegalStateException(errorString);
            }
            FinLog.e(TAG, errorString);
            return false;
        }
        return true;
    }

    public void setEnableTinyStream(boolean enableTinyStream) {
        // 在房间内部的时候 不能切换流模式
        if (getCurrentState() != mInRoomState) {
            this.mEnableTinyStream = enableTinyStream;
        }
    }

    @Override
    public synchronized EglBase.Context getEglBaseContext() {
        // Creates the shared EglBase on the first call and returns the same context afterwards.
        // synchronized, so concurrent first calls create only one EglBase.
        if (mEglContext == null) {
            mEglBase = EglBase.create();
            mEglContext = mEglBase.getEglBaseContext();
        }
        return mEglContext;
    }

    public IWebRTCCore getRTCCore() {
        return mRTCCore;
    }


    @Override
    public EGLContext getEglContext() {
        EglBase.Context eglBaseContext = getEglBaseContext();
        // Returns the android.opengl context only when the shared context is the EGL14 kind, and
        // null otherwise; instanceof already rules out null.
        if (eglBaseContext != null && eglBaseContext instanceof EglBase14.Context) {
            EglBase14.Context eglBase14Context = (EglBase14.Context) eglBaseContext;
            return eglBase14Context.getEglContext();
        }
        return null;
    }

    @Override
    public void startEchoTest(int internalInSeconds) {
        // Needs the microphone enabled in the config, which also means init has set mConfig.
        // Otherwise only an error is logged and no event is queued.
        if (!isMicrophoneEnabled()) {
            Logging.e(TAG, String.format("- isMicrophoneEnabled failed ! errorCode:%s", RTCErrorCode.START_PRETEST_HARDWARE_FAILED));
            return;
        }
        // The seconds value is boxed so it travels as an event argument next to the hardware test
        // manager.
        sendMessage(RCEvent.EVENT_HARDWARE_TEST_START, mHardwareTestManager, (Integer) internalInSeconds);
    }

    @Override
    public void stopEchoTest() {
        sendMessage(RCEvent.EVENT_HARDWARE_TEST_STOP, mHardwareTestManager);
    }

    @Override
    public void setRTCProbeTestListener(IRCRTCProbeTestListener rtcRTCProbeTestListener) {
        // A null listener is still queued so the engine can clear it, and the cast passes null as
        // one argument. This event is also handled in unhandledMessage, so it takes effect even
        // when the current state ignores it, as long as mRTCCore exists.
        if (null == rtcRTCProbeTestListener) {
            sendMessage(RCEvent.EVENT_SET_RTC_PROBE_LISTENER, (Object) null);
        } else {
            sendMessage(RCEvent.EVENT_SET_RTC_PROBE_LISTENER, new RTCProbeTestListenerWrapper(rtcRTCProbeTestListener, mCallbackHandler));
        }
    }

    @Override
    public void startRTCProbeTest(IRCRTCResultCallback rcrtcResultCallback) {
        ReportUtil.appTask(ReportUtil.TAG.STARTPROBEFORENGINE, "", "");
        sendMessage(RCEvent.EVENT_RTC_PROBE_START, new RTCResultCallbackWrapper(rcrtcResultCallback, ReportUtil.TAG.STARTPROBEFORENGINE));

    }

    @Override
    public void stopRTCProbeTest(IRCRTCResultCallback rcrtcResultCallback) {
        ReportUtil.appTask(ReportUtil.TAG.STOPPROBEFORENGINE, "", "");
        sendMessage(RCEvent.EVENT_RTC_PROBE_STOP, new RTCResultCallbackWrapper(rcrtcResultCallback, ReportUtil.TAG.STOPPROBEFORENGINE));
    }

    @Override
    public void pauseAudioModule() {
        ReportUtil.appTask(ReportUtil.TAG.PAUSEAUDIOMODULE, "", "");
        sendMessage(RCEvent.EVENT_PAUSE_AUDIO_MODULE);
    }

    @Override
    public void resumeAudioModule() {
        ReportUtil.appTask(ReportUtil.TAG.RESUMEAUDIOMODULE, "", "");
        sendMessage(RCEvent.EVENT_RESUME_AUDIO_MODULE);
    }


    @Override
    public void queryJoinedRoom(IRCRTCResultDataCallback<RCRTCJoinedRoomInfo[]> callback) {
        // Uses the current room id, or "" without a room, together with the current user id.
        queryJoinedRoom(getRoom() != null ? getRoom().getRoomId() : "", getUserId(), callback);
    }

    @Override
    public void adjustRemotePlaybackVolume(int value) {
        // The adjustment goes to the default audio stream; without one it is only reported.
        ReportUtil.appTask(ReportUtil.TAG.ADJUSTREMOTEPLAYBACKVOLUME, "volume", value);
        RCMicOutputStreamImpl localStream = (RCMicOutputStreamImpl) getDefaultAudioStream();
        if (localStream != null) {
            localStream.adjustRemotePlaybackVolume(value);
            ReportUtil.appRes(ReportUtil.TAG.ADJUSTREMOTEPLAYBACKVOLUME, "code", 0);
        } else {
            ReportUtil.appError(ReportUtil.TAG.ADJUSTREMOTEPLAYBACKVOLUME, "desc", new Object[]{"defaultAudioStream is null"});
        }
    }

    @Override
    public int getRemotePlaybackVolume() {
        // Returns 100 when there is no default audio stream.
        RCMicOutputStreamImpl localStream = (RCMicOutputStreamImpl) getDefaultAudioStream();
        if (localStream != null) {
            return localStream.getRemotePlaybackVolume();
        }
        return 100;
    }

    protected void queryJoinedRoom(String roomId, String uid, final IRCRTCResultDataCallback<RCRTCJoinedRoomInfo[]> callback) {

        // Fails at once, on the caller's thread, unless the IM connection is CONNECTED. The error
        // code is looked up from the IM APP_NOT_CONNECT value. Otherwise the query goes straight
        // to SignalManager, bypassing the state machine, and its result is reported and then
        // forwarded.
        ConnectionStatus status = RongCoreClient.getInstance().getCurrentConnectionStatus();
        ReportUtil.appTask(ReportUtil.TAG.QUERY_JOINED_ROOM, "roomId|userId|connectionStatus", roomId, uid, status.getValue());
        if (status != ConnectionStatus.CONNECTED) {
            RTCErrorCode errorCode = RTCErrorCode.valueOf(CoreErrorCode.APP_NOT_CONNECT.getValue());
            FinLog.e(ReportUtil.TAG.QUERY_JOINED_ROOM.getTag(), "errorCode : " + errorCode.getValue());
            if (callback != null) {
                callback.onFailed(errorCode);
            }
            return;
        }

        SignalManager.getInstance().queryJoinedRoom(roomId, uid, new IRCRTCResultDataCallback<RCRTCJoinedRoomInfo[]>() {

            @Override
            public void onSuccess(RCRTCJoinedRoomInfo[] rcrtcUserInfo) {
                ReportUtil.appRes(ReportUtil.TAG.QUERY_JOINED_ROOM, "code", 0);
                if (callback != null) {
                    callback.onSuccess(rcrtcUserInfo);
                }
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                ReportUtil.appError(ReportUtil.TAG.QUERY_JOINED_ROOM, "code", rtcErrorCode.getValue());
                if (callback != null) {
                    callback.onFailed(rtcErrorCode);
                }
            }
        });
    }

    public void changeVideoSize() {
        sendMessage(RCEvent.EVENT_CHANGE_VIDEO_SIZE);
    }

    //客户端用于mute/unMute某条流
    public void modifyResource(RCOutputStreamImpl stream, boolean mute) {
        // Sets the stream's resource state on the caller's thread before queueing: mute gives
        // DISABLED and unmute gives NORMAL. So readers of the stream see the new state before the
        // engine thread tells the server.
        ReportUtil.appOperate(ReportUtil.TAG.MODIFYRESOURCE, "media|isOpen", stream.getMediaType().getDescription(), !mute);
        stream.setResourceState(mute ? RCRTCResourceState.DISABLED : RCRTCResourceState.NORMAL);
        sendMessage(RCEvent.EVENT_MODIFY_RESOURCE, stream, mute);

    }

    //客户端告诉服务器mediaServer mute/unmute状态
    public void sendModifyResourceToMediaServer(boolean mute) {
        sendMessage(RCEvent.EVENT_MODIFY_RESOURCE_TO_MEDIA_SERVER, mute);
    }


    public void preconnectMediaServer(IRCRTCResultCallback resultCallback) {
        // Goes straight to SignalManager, not through the state machine.
        SignalManager.getInstance().preconnect(false, resultCallback);
    }


    public void subAndUnsubscribeStreams(List<? extends RCRTCInputStream> subscribeStreams, List<? extends RCRTCInputStream> unsubscribeStreams, IRCRTCResultCallback resultCallback) {
        ReportUtil.libTaskNotSplit(ReportUtil.TAG.SUB_UNSUB_STREAMS, "roomId|subStreams|unsubStreams", getRoomId(), ReportUtil.resourceToString(subscribeStreams), ReportUtil.resourceToString(unsubscribeStreams));
        // Both lists go together in one event. They are not filtered or checked the way
        // subscribeStreams checks its list.
        sendMessage(RCEvent.EVENT_SUBSCRIBE_UNSUBSCRIBE_STREAMS, subscribeStreams, unsubscribeStreams, new RTCResultCallbackWrapper(resultCallback, ReportUtil.TAG.SUB_UNSUB_STREAMS, getRoomId()));
    }

    public void switchStream(boolean tiny, RCRTCInputStream remoteStream, IRCRTCResultCallback resultCallback) {
        ReportUtil.appTask(ReportUtil.TAG.SWITCHSTREAMTINYORNORMAL, "roomId|isTiny", getRoomId(), tiny);
        // A null remote stream fails with RongRTCCodeSubscribeNotExistResources before any event
        // is queued.
        if (remoteStream == null) {
            ReportUtil.appError(ReportUtil.TAG.SWITCHSTREAMTINYORNORMAL, RTCErrorCode.RongRTCCodeSubscribeNotExistResources);
            onFailedCallback(RTCErrorCode.RongRTCCodeSubscribeNotExistResources, resultCallback);
            return;
        }
        sendMessage(RCEvent.EVENT_SWITCH_STREAM, tiny, remoteStream, new RTCResultCallbackWrapper(resultCallback, ReportUtil.TAG.SWITCHSTREAMTINYORNORMAL));
    }


    public void onReceivedMessage(final Message message) {
        // Incoming IM messages are queued to the engine thread instead of being handled on the
        // caller's thread.
        sendMessage(RCEvent.EVENT_RECEIVED_MESSAGE, message);
    }


    @Override
    public void setMediaServerUrl(String url) {
        ReportUtil.appOperate(ReportUtil.TAG.SETMEDIASERVERURL, "mediaUrl", url);
        SignalManager.getInstance().setMediaServerUrl(url);
    }


    public void preheatQUICProtocol(IRCRTCResultCallback resultCallback) {
        String url = "-1";
        SignalManager.getInstance().preheatQUICProtocol(url, resultCallback);
    }

    public void onNetStateChanged(NetState netState) {
        FinLog.v(TAG, "onNetStateChanged state = " + netState);
        // Queues a reconnect only when a previous state is known, the state has changed and the
        // new state is not NONE. The first call only records the state. A change from X to NONE
        // records NONE without reconnecting, NONE back to X then reconnects, and X to X does
        // nothing.
        if (mNetState != null
                && mNetState != netState
                && netState != NetState.NONE) {
            sendMessage(RCEvent.EVENT_RECONNECT, netState);
        }
        mNetState = netState;
    }

    /**
     * Null until the first network callback, which keeps that first call from triggering a
     * reconnect.
     */
    private NetState mNetState = null;

    @Deprecated
    public void onFirstFrameRendered(String userId, String tag) {
        ReportUtil.libStatus(ReportUtil.TAG.ONFIRSTFRAME, "roomId|uid|tag", getRoomId(), userId, tag);
        sendMessage(RCEvent.EVENT_FIRST_FRAME_RENDERED, userId, tag);
    }

    /**
     * Variant that also carries the rendered frame size, in both the report and the event.
     */
    public void onFirstFrameRendered(String userId, String tag, int width, int height) {
        ReportUtil.libStatus(ReportUtil.TAG.ONFIRSTFRAME, "roomId|uid|width|height", getRoomId(), userId, width, height);
        sendMessage(RCEvent.EVENT_FIRST_FRAME_RENDERED, userId, tag, width, height);
    }

    /* Client实现的首帧上报 */
    public void onReportFirstFrame(RCRTCInputStream inputStream, RCRTCMediaType videoType) {
        ReportUtil.libStatus(ReportUtil.TAG.ONFIRSTFRAME, "roomId|streamId|mediaType|tag", getRoomId(), inputStream.getStreamId(), videoType.getValue(), inputStream.getTag());
        sendMessage(RCEvent.EVENT_REPORT_FIRST_FRAME, inputStream, videoType);
    }

    public void onCreateEglFailed(String userId, String tag, Exception e) {
        ReportUtil.libStatus(ReportUtil.TAG.CREATEEGLFAILED, "roomId|uid|tag|desc", getRoomId(), userId, tag, e.getMessage());
        sendMessage(RCEvent.EVENT_CREATE_EGLFAILED, userId, tag, e);
    }


    public void setAttributeValue(String roomId, RCAttributeType type, String message, String value, MessageContent content, IRCRTCResultCallback resultCallback) {
        ReportUtil.TAG tag = ReportUtil.TAG.SETATTRIBUTEVALUE;
        // Room attributes use their own report tags; other types use the generic ones.
        if (type == RCAttributeType.ROOM) {
            tag = ReportUtil.TAG.SETROOMATTRIBUTEVALUE;
        }
        ReportUtil.appTask(tag, "roomId|value|key|content", roomId, value, message, content != null ? new String(content.encode()) : "");
        // Key, value and room id must all be non-empty, or the callback fails at once on the
        // caller's thread. content is encoded only for the report and is sent in the event
        // unchanged.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(value) || TextUtils.isEmpty(roomId)) {
            ReportUtil.appError(tag, "roomId|value|key|code", new Object[]{roomId, value, message, RTCErrorCode.RongRTCCodeParameterError.getValue()});
            if (resultCallback != null) {
                resultCallback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        sendMessage(RCEvent.EVENT_SET_ATTRIBUTE, type, message, value, content, new RTCResultCallbackWrapper(resultCallback, tag, roomId), roomId);

    }

    public void deleteAttributes(String roomId, RCAttributeType type, List<String> messages, MessageContent content, IRCRTCResultCallback resultCallback) {
        ReportUtil.TAG tag = ReportUtil.TAG.DELETEATTRIBUTE;
        if (type == RCAttributeType.ROOM) {
            tag = ReportUtil.TAG.DELETEROOMATTRIBUTE;
        }
        // Unlike setAttributeValue there is no argument check. A null or empty key list goes to
        // the engine as given and is logged as an empty string.
        ReportUtil.appTask(tag, "roomId|keys|content", roomId, AttributeListtoString(messages), content != null ? new String(content.encode()) : "");

        sendMessage(RCEvent.EVENT_DELETE_ATTRIBUTE, type, messages, content, new RTCResultCallbackWrapper(resultCallback, tag, roomId), roomId);
    }

    public void putInnerData(RCAttributeType type, String key, String value, MessageContent content, IRCRTCResultCallback callback) {
        ReportUtil.appTask(ReportUtil.TAG.PUT_INNER_DATA, "roomId|type|key|value|content", getRoomId(), type.getValue(), key, value, content != null ? new String(content.encode()) : "");
        sendMessage(RCEvent.EVENT_PUT_INNER_DATA, type, key, value, content, new RTCResultCallbackWrapper(callback, ReportUtil.TAG.PUT_INNER_DATA, getRoomId()));
    }

    /**
     * JSON array text for the reports: keys a and b give ["a","b"], and a null or empty list gives
     * an empty string.
     */
    private String AttributeListtoString(List<String> messages) {
        String keyString = "";
        if (messages != null && !messages.isEmpty()) {
            JSONArray array = new JSONArray();
            for (String key : messages) {
                array.put(key);
            }
            keyString = array.toString();
        }
        return keyString;
    }

    public void getAttributes(String roomId, RCAttributeType type, List<String> messages, IRCRTCResultDataCallback<Map<String, String>> callback) {
        ReportUtil.TAG tag = ReportUtil.TAG.GETATTRIBUTE;
        if (type == RCAttributeType.ROOM) {
            tag = ReportUtil.TAG.GETROOMATTRIBUTE;
        }
        ReportUtil.appTask(tag, "roomId|keys", roomId, AttributeListtoString(messages));

        // Only the room id is checked; a null key list goes through unchanged.
        if (TextUtils.isEmpty(roomId)) {
            ReportUtil.appError(tag, "roomId|code|desc", new Object[]{roomId, RTCErrorCode.RongRTCCodeParameterError.getValue(), "roomId is empty."});
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        sendMessage(RCEvent.EVENT_GET_ATTRIBUTE, type, messages, new RTCResultDataCallbackWrapper(callback, tag, roomId), roomId);
    }

    public void sendIMSignal(MessageContent messageContent, ISendMessageCallback callback) {
        sendMessage(RCEvent.EVENT_SEND_IMSIGNAL, messageContent, callback);
    }

    //************************************get/set & check *************************************************

    public String getAppKey() {
        return mAppKey;
    }

    public String getToken() {
        return mToken;
    }

    public Context getContext() {
        return mContext;
    }

    public void onFailedCallback(final RTCErrorCode errorCode, final IRCRTCFailedCallback errorCallback) {
        // Does nothing when either argument is null. Otherwise onFailed is delivered later on the
        // callback thread, not inline.
        if (errorCallback == null || errorCode == null) return;
        postCallback(new Runnable() {
            @Override
            public void run() {
                if (errorCallback != null) errorCallback.onFailed(errorCode);
            }
        });
    }

    public void onKickedCallback(final IRCRTCKickedCallback kickedCallback) {
        // Same posting pattern for the kicked notification.
        if (kickedCallback == null) {
            return;
        }
        postCallback(new Runnable() {
            @Override
            public void run() {
                if (kickedCallback != null) {
                    kickedCallback.onKicked();
                }
            }
        });
    }

    /**
     * The callback is raw-typed, so res reaches onSuccess without any type check.
     */
    public void onSuccessCallback(final Object res, final IRCRTCResultDataCallback callback) {
        if (callback == null) {
            return;
        }

        postCallback(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(res);
            }
        });
    }

    public void onSuccessCallback(final IRCRTCResultCallback callback) {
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

    public boolean isInRoom() {
        // Compares the current state object by identity with the in-room state. Audience,
        // switching and every other state count as not in the room.
        return getCurrentState() == mInRoomState;
    }

    public void postCallback(final Runnable callback) {

        // Runnables posted here run one at a time, in posting order, on the callback thread; a
        // null runnable is tolerated.
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    protected String getRoomId() {
        // Empty without a room. The other-room checks compare ids against this value.
        return mRoom != null ? mRoom.getRoomId() : "";
    }

    public void postUIThread(final Runnable runnable) {
        // Main-thread delivery, separate from the callback thread.
        mUIHandler.post(runnable);
    }

    /**
     * EVENT_INIT wakes the waiting init. EVENT_IM_SIGN_OUT forces sign-out handling in any state. EVENT_SET_RTC_PROBE_LISTENER sets the probe
     * listener directly. Any other unhandled message fails its callbacks with ILLEGALSTATE,
     * whether the callbacks are the payload itself, inside an Object[] payload, or values of a Map
     * payload.
     */
    @Override
    public void unhandledMessage(android.os.Message msg) {
        // The base class sees the message first, then the cases below add this engine's fallbacks.
        super.unhandledMessage(msg);
        switch (msg.what) {
            case RCEvent.EVENT_INIT:
                countDownInitLatch();
                break;
            case RCEvent.EVENT_IM_SIGN_OUT:
                mUnInitState.imSignOut();
                break;
            case RCEvent.EVENT_SET_RTC_PROBE_LISTENER:
                if (null != mRTCCore) {
                    mRTCCore.setRTCProbeTestListener((IRCRTCProbeTestListener) new MsgObjectWraper(msg.obj).getData());
                }
                break;
            default:
                // 未处理的消息，回调其中的失败回调
                Object data = new MsgObjectWraper(msg.obj).getData();
                if (data instanceof IRCRTCFailedCallback) {
                    ((IRCRTCFailedCallback) data).onFailed(RTCErrorCode.ILLEGALSTATE);
                } else if (data instanceof Object[]) {
                    for (Object obj :
                            (Object[]) data) {
                        if (obj instanceof IRCRTCFailedCallback) {
                            ((IRCRTCFailedCallback) obj).onFailed(RTCErrorCode.ILLEGALSTATE);
                        }
                    }
                } else if (data instanceof Map) {
                    for (Object obj :
                            ((Map) data).values()) {
                        if (obj instanceof IRCRTCFailedCallback) {
                            ((IRCRTCFailedCallback) obj).onFailed(RTCErrorCode.ILLEGALSTATE);
                        }
                    }
                }
                break;
        }
    }

    public void engineError(RTCErrorCode error) {
        // Dropped silently when no listener is registered.
        if (engineEventListenerWrapper.get() != null)
            engineEventListenerWrapper.get().onError(error);
    }

    public void engineLocalAudioEventNotify(RCRTCAudioEventCode localAudioEventNotify) {
        ReportUtil.libStatus(ReportUtil.TAG.AUDIORECORDSTATUS, "status", localAudioEventNotify);
        if (engineEventListenerWrapper.get() != null)
            engineEventListenerWrapper.get().onLocalAudioEventNotify(localAudioEventNotify);
    }

    // 通知本地视频事件
    public void engineLocalVideoEventNotify(RCRTCVideoEventCode rcrtcVideoEventCode) {
        ReportUtil.libStatus(ReportUtil.TAG.VIDEOVIEW_STATUS, "status", rcrtcVideoEventCode);
        // Takes the wrapper once into a local, so an unregister on another thread between the
        // check and the call cannot clear it in between.
        RCEngineEventListenerWrapper listenerWrapper = engineEventListenerWrapper.get();
        if (listenerWrapper != null) {
            listenerWrapper.onLocalVideoEventNotify(rcrtcVideoEventCode);
        }
    }

    public RCEngineEventListenerWrapper getEngineEventListener() {
        return engineEventListenerWrapper.get();
    }

    public void requestJoinOtherRoom(String inviteeRoomId, String inviteeUserId, int timeout, boolean autoMix, String extra, IRCRTCResultCallback callback) {
        // Checks the in-room state first, then that the invitee room differs from the main room;
        // failures call the callback directly. Each request gets a new invite session id, which
        // travels in the event.
        if (!isInRoom()) {
            if (callback != null)
                callback.onFailed(RTCErrorCode.NOT_JOINED_MAIN_ROOM);
            ReportUtil.appError(ReportUtil.TAG.REQUESTJOINOTHERROOM, RongRTCUtils.append("inviteeRoomId", "inviteeUserId", "code"), new Object[]{inviteeRoomId, inviteeUserId, RTCErrorCode.NOT_JOINED_MAIN_ROOM.getValue()});
            return;
        }
        if (TextUtils.equals(inviteeRoomId, getRoomId())) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.OTHER_ROOM_ID_CANNOT_THE_MAIN_ROOM);
            }
            ReportUtil.appError(ReportUtil.TAG.REQUESTJOINOTHERROOM, RongRTCUtils.append("inviteeRoomId", "inviteeUserId", "code"), new Object[]{inviteeRoomId, inviteeUserId, RTCErrorCode.OTHER_ROOM_ID_CANNOT_THE_MAIN_ROOM.getValue()});
            return;
        }
        String inviteSessionId = RongRTCUtils.createInviteSessionId();
        sendMessage(RCEvent.EVENT_REQUEST_JOIN_OTHER_ROOM, inviteeRoomId, inviteeUserId, timeout, autoMix, inviteSessionId, extra, new RTCResultCallbackWrapper(callback, false));
    }

    public void cancelRequestJoinOtherRoom(String inviteeRoomId, String inviteeUserId, String attachMsg, String key, IRCRTCResultCallback callback) {
        // Here the checks run in the other order: same room first, then in-room. The pending
        // invitation's session id is looked up by invitee user id in the in-room state's
        // multi-room manager. With no entry or an empty id, the call fails with
        // CANCELLED_INVITATION_DOES_NOT_EXIST. key is the field list used by the error reports.
        if (TextUtils.equals(inviteeRoomId, getRoomId())) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.OTHER_ROOM_ID_CANNOT_THE_MAIN_ROOM);
            }
            ReportUtil.appError(ReportUtil.TAG.CANCELREQUESTJOINOTHERROOM, key, new Object[]{inviteeRoomId, inviteeUserId, RTCErrorCode.OTHER_ROOM_ID_CANNOT_THE_MAIN_ROOM.getValue()});
            return;
        }
        if (!isInRoom()) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.NOT_JOINED_MAIN_ROOM);
            }
            ReportUtil.appError(ReportUtil.TAG.CANCELREQUESTJOINOTHERROOM, key, new Object[]{inviteeRoomId, inviteeUserId, RTCErrorCode.NOT_JOINED_MAIN_ROOM.getValue()});
            return;
        }
        String inviteId = "";
        InviteTimeoutStatistics statistics = mInRoomState.getMultiRoomManager().getInviteMessageElement().get(inviteeUserId);
        if (statistics != null)
            inviteId = statistics.getInviteSessionId();
        if (TextUtils.isEmpty(inviteId)) {
            if (callback != null)
                callback.onFailed(RTCErrorCode.CANCELLED_INVITATION_DOES_NOT_EXIST);
            ReportUtil.appError(ReportUtil.TAG.CANCELREQUESTJOINOTHERROOM, key, new Object[]{inviteeRoomId, inviteeUserId, RTCErrorCode.CANCELLED_INVITATION_DOES_NOT_EXIST.getValue()});
            return;
        }
        sendMessage(RCEvent.EVENT_CANCEL_REQUEST_JOIN_OTHER_ROOM, inviteeRoomId, inviteeUserId, inviteId, attachMsg, new RTCResultCallbackWrapper(callback, false));
    }

    public void responseJoinOtherRoom(String inviterRoomId, String inviterUserId, boolean agree, boolean autoMix, String extra, IRCRTCResultCallback callback) {
        // Needs a stored invite notification from inviterUserId that has both a session id and
        // invite info. Both are taken from it and sent with the answer, together with agree,
        // autoMix and extra.
        if (!isInRoom()) {
            if (callback != null)
                callback.onFailed(RTCErrorCode.NOT_JOINED_MAIN_ROOM);
            ReportUtil.appError(ReportUtil.TAG.RESPONSEJOINOTHERROOM, RongRTCUtils.append("inviterRoomId", "inviterUserId", "code"), new Object[]{inviterRoomId, inviterUserId, RTCErrorCode.NOT_JOINED_MAIN_ROOM.getValue()});
            return;
        }
        if (TextUtils.equals(inviterRoomId, getRoomId())) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.OTHER_ROOM_ID_CANNOT_THE_MAIN_ROOM);
            }
            ReportUtil.appError(ReportUtil.TAG.RESPONSEJOINOTHERROOM, RongRTCUtils.append("inviterRoomId", "inviterUserId", "code"), new Object[]{inviterRoomId, inviterUserId, RTCErrorCode.OTHER_ROOM_ID_CANNOT_THE_MAIN_ROOM.getValue()});
            return;
        }
        InviteMessage inviteMsg = mInRoomState.getMultiRoomManager().getInviteNotifyMessageElement().get(inviterUserId);
        if (inviteMsg == null || TextUtils.isEmpty(inviteMsg.getInviteSessionId()) || inviteMsg.getInviteInfo() == null) {
            if (callback != null)
                callback.onFailed(RTCErrorCode.RESPONDING_INVITATION_DOES_NOT_EXIST);
            ReportUtil.appError(ReportUtil.TAG.RESPONSEJOINOTHERROOM, RongRTCUtils.append("inviterRoomId", "inviterUserId", "code"), new Object[]{inviterRoomId, inviterUserId, RTCErrorCode.RESPONDING_INVITATION_DOES_NOT_EXIST.getValue()});
            return;
        }
        String inviteId = inviteMsg.getInviteSessionId();
        InviteInfo inviteInfo = inviteMsg.getInviteInfo();
        sendMessage(RCEvent.EVENT_RESPONSE_JOIN_OTHER_ROOM, inviterRoomId, inviterUserId, agree, autoMix, inviteId, inviteInfo, extra, new RTCResultCallbackWrapper(callback, false));
    }

    public void setUserAttributeValue(String message, String value, MessageContent content, IRCRTCResultCallback resultCallback) {
        // User-scoped variant. The type is fixed to USER, the current room id is used ("" without
        // a room), and key and value must be non-empty.
        ReportUtil.TAG tag = ReportUtil.TAG.SETATTRIBUTEVALUE;
        ReportUtil.appTask(tag, "roomId|value|key|content", getRoomId(), value, message, content != null ? new String(content.encode()) : "");
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(value)) {
            ReportUtil.appError(tag, "value|key|code", new Object[]{value, message, RTCErrorCode.RongRTCCodeParameterError.getValue()});
            if (resultCallback != null) {
                resultCallback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        sendMessage(RCEvent.EVENT_SET_ATTRIBUTE, RCAttributeType.USER, message, value, content, new RTCResultCallbackWrapper(resultCallback, tag, getRoomId()), getRoomId());
    }

    public void deleteUserAttributes(List<String> messages, MessageContent content, IRCRTCResultCallback resultCallback) {
        // No argument check; the type is fixed to USER and the current room id goes along.
        ReportUtil.TAG tag = ReportUtil.TAG.DELETEATTRIBUTE;
        ReportUtil.appTask(tag, "roomId|keys|content", getRoomId(), AttributeListtoString(messages), content != null ? new String(content.encode()) : "");
        sendMessage(RCEvent.EVENT_DELETE_ATTRIBUTE, RCAttributeType.USER, messages, content, new RTCResultCallbackWrapper(resultCallback, tag, getRoomId()), getRoomId());
    }

    public void getUserAttributes(List<String> messages, IRCRTCResultDataCallback<Map<String, String>> callback) {
        // Same user-scoped pattern for reading attributes. The key list is not checked.
        ReportUtil.TAG tag = ReportUtil.TAG.GETATTRIBUTE;
        ReportUtil.appTask(tag, "roomId|keys", getRoomId(), AttributeListtoString(messages));
        sendMessage(RCEvent.EVENT_GET_ATTRIBUTE, RCAttributeType.USER, messages, new RTCResultDataCallbackWrapper(callback, tag, getRoomId()), getRoomId());
    }
}
