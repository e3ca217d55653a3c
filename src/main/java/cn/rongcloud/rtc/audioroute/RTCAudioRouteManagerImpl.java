/*
 * Routes Android audio output between earpiece or speaker, a wired headset and a Bluetooth headset
 * for the RTC engine, and reports each route change to an app listener and to the default
 * microphone stream. A process-wide singleton keeps most of its state on one Handler thread:
 * public calls from other threads are posted there, or block until that thread answers. Wired plug
 * broadcasts, Bluetooth connect and SCO callbacks, and explicit resets push route states into a
 * StateManager. stateOperation then moves mCurrentState to the state peekLast returns, cancelling
 * the old state and recovering the new one. init must run before routing works, and unInit undoes
 * it.
 */
package cn.rongcloud.rtc.audioroute;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCAudioRouteManager;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioRouteListener;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.center.stream.RCMicOutputStreamImpl;
import cn.rongcloud.rtc.core.ThreadUtils;
import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.PermissionManager;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.webrtc.WebRTCCoreImpl;

import io.rong.common.SystemUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Route states are the three single instances below, and the code always compares them by
 * identity, so mCurrentState must only ever hold one of those fields.
 */
public class RTCAudioRouteManagerImpl extends RCRTCAudioRouteManager {
    /**
     * Counts SCO restarts inside the current window of scoReconnectPeriod seconds; only restartSco
     * writes it, and only while the Bluetooth state is current.
     */
    public static AtomicInteger scoReconnectAttempts = new AtomicInteger(0);
    private static final String TAG = "AudioRouteManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile RTCAudioRouteManagerImpl INSTANCE = null;
    /**
     * Created on each init and released, not cleared, by unInit; before the first init it is null,
     * which several getters check.
     */
    AudioControllerWrapper mAudioControllerWrapper;

    Context mContext;
    /**
     * App callback, always invoked on the main thread through mainThreadHandler.
     */
    IRCRTCAudioRouteListener mAudioRouteListener;
    /**
     * Taken from the default microphone stream at init and called synchronously on the handler
     * thread.
     */
    RCAudioRouteChangeListener mInternalListener;

    /**
     * Null before init and after unInit; stateOperation treats null as the first pass and starts
     * from idle.
     */
    IRouteState mCurrentState;
    /**
     * Holds the candidate states; stateOperation reads only its last element, so the order of the
     * offers decides the route.
     */
    StateManager mStateManager;
    IRouteState mIdleState = new IdleState();
    IRouteState mHeadSetState = new HeadSetState();
    IRouteState mBtHeadSetState = new BtHeadSetState();
    boolean mUserSpeakerSet = true;     //用于主动调用接口时记录speakerOn
    boolean mUserDefaultSpeakerSet = false;     //用于主动调用接口时设置的默认状态
    boolean mDefaultToSpeaker = false; //主动调用接口时设置的默认扬声器模式，true-扬声器，false-听筒
    private boolean initFlag = false; //初始化状态
    private boolean shouldSco = false;  //为了应对startSco提前调用，而初始化未完成的情况
    BroadcastReceiver mHeadsetReceiver;
    // Runs on the creating thread's looper, or on the main looper if that thread has none.
    Handler mHandler = null;
    /**
     * Stays null if the constructor finds no looper at all, and then app listener callbacks are
     * skipped.
     */
    Handler mainThreadHandler = null;
    /**
     * Elapsed-realtime milliseconds at the start of the current reconnect window; 0 means no
     * window has started yet.
     */
    private long lastReconnectTime = 0;
    private int scoReconnectPeriod = 60;        //s

    //蓝牙相关
    private RCBluetoothEventsManager bluetoothEventsManager;

    /**
     * Binds mHandler to the looper of whichever thread first calls getInstance, so that thread
     * becomes the routing thread for the life of the process.
     */
    private RTCAudioRouteManagerImpl() {
        Looper looper = Looper.myLooper();
        if (looper != null) {
            mHandler = new Handler(looper);
        } else {
            looper = Looper.getMainLooper();
            if (looper == null) {
                mHandler = null;
                ReportUtil.appError(ReportUtil.TAG.AUDIO_ROUTE, "code|msg", -1, "handler is null");
                return;
            } else {
                mHandler = new Handler(looper);
            }
        }
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two racing threads
     * from both constructing it.
     */
    public static RTCAudioRouteManagerImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (RTCAudioRouteManagerImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RTCAudioRouteManagerImpl();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 不阻塞调用线程，非handler线程时投递到handler线程执行。
     */
    public void startSco4Bluetooth() {
        // Re-posts itself when called off the handler thread, so the check and the shouldSco
        // update below never race with other routing work.
        if (Thread.currentThread() != mHandler.getLooper().getThread()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startSco4Bluetooth();
                }
            });
        } else {
            // The start runs only if Bluetooth is already current and SCO was not requested yet,
            // so repeated calls do not restart SCO. If Bluetooth is not current yet, the request
            // is only recorded in shouldSco.
            ReportUtil.libStatus(ReportUtil.TAG.AUDIO_ROUTE, "startSco4Bluetooth for pre", shouldSco);
            if (mCurrentState == mBtHeadSetState) {
                if (!shouldSco) {
                    mCurrentState.start();
                }
            }
            // Set even when nothing started, so a later stop knows a request is outstanding.
            shouldSco = true;
        }
    }

    /**
     * Restarts SCO while Bluetooth is current and counts attempts per window. Example with the 60
     * s period: a first call at 10 s opens a window and the count rises by one; a call at 40 s
     * gives (40000-10000)/1000 = 30, not above 60, so it increments; a call at 80 s gives 70 > 60,
     * so a new window opens and the count is set to 1.
     */
    public void restartSco() {
        if (Thread.currentThread() != mHandler.getLooper().getThread()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    restartSco();
                }
            });
        } else {
            ReportUtil.libStatus(ReportUtil.TAG.AUDIO_ROUTE, "restartSco");
            if (mCurrentState == mBtHeadSetState) {
                // The period check below reads the clock again rather than reusing this value; the
                // difference is only the few instructions between the two reads.
                long timestamp = SystemClock.elapsedRealtime();
                if (lastReconnectTime == 0) {
                    //周期内第一次连接
                    lastReconnectTime = timestamp;
                    scoReconnectAttempts.incrementAndGet();
                } else if ((int) (SystemClock.elapsedRealtime() - lastReconnectTime) / 1000 > scoReconnectPeriod) {
                    //周期刷新
                    lastReconnectTime = timestamp;
                    // Set, not incremented, because this call is the first attempt of the fresh
                    // window.
                    scoReconnectAttempts.set(1);
                } else {
                    //累加
                    scoReconnectAttempts.incrementAndGet();
                }
                FinLog.d(TAG, "scoReconnectAttempts counts: " + scoReconnectAttempts.get());
                // The attempt is counted before starting, so it is recorded even when the start
                // fails.
                mCurrentState.start();
            }
        }
    }

    /**
     * Mirror of startSco4Bluetooth: stops only if Bluetooth is current and a start was requested,
     * then clears the request either way.
     */
    public void stopSco4Bluetooth() {
        if (Thread.currentThread() != mHandler.getLooper().getThread()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopSco4Bluetooth();
                }
            });
        } else {
            ReportUtil.libStatus(ReportUtil.TAG.AUDIO_ROUTE, "stopSco4Bluetooth for pre", shouldSco);
            if (mCurrentState == mBtHeadSetState) {
                if (shouldSco) {
                    mCurrentState.stop();
                }
            }
            shouldSco = false;
        }
    }

    /**
     * Runs its checks on the calling thread and does the setup on the handler thread. Each early
     * return leaves initFlag false, so hasInit keeps reporting false.
     */
    @Override
    public void init(final Context context) {
        // On Android 12 and later, Bluetooth routing needs the BLUETOOTH_CONNECT runtime
        // permission; without it, init reports the missing permission and stops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //判断权限，必须提示
            if (!PermissionManager.checkPermission(context, Manifest.permission.BLUETOOTH_CONNECT)) {
                PermissionManager.report(context, PermissionManager.PermissionType.BLUETOOTH_CONNECT);
                return;
            }
        }

        // Only the app's main process, whose process name equals the package name, may set up
        // routing; other processes return here.
        if (!context.getApplicationInfo().packageName.equals(SystemUtils.getCurrentProcessName(context.getApplicationContext()))) {
            ReportUtil.appStatus(ReportUtil.TAG.AUDIO_ROUTE, "status|reason", "return", "ipc not allow init");
            return;
        }

        // The flag test and the setup below run on the handler thread, so a second init queued
        // behind the first sees initFlag true and stops.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (initFlag) {
                    ReportUtil.appError(ReportUtil.TAG.AUDIO_ROUTE, -1, "init already");
                    return;
                }
                initFlag = true;
                ReportUtil.appTask(ReportUtil.TAG.AUDIO_ROUTE, "init", context == null ? "null" : "");
                if (context == null) {
                    throw new IllegalArgumentException("The context not allowed to be null");
                }
                // The cast assumes the engine's default audio stream is an RCMicOutputStreamImpl;
                // when it is null, only the app listener receives route changes.
                RCMicOutputStreamImpl defaultAudioLocalStream = (RCMicOutputStreamImpl) RCRTCEngine.getInstance().getDefaultAudioStream();
                if (null != defaultAudioLocalStream) {
                    mInternalListener = defaultAudioLocalStream.getAudioRouteChangeListener();
                } else {
                    FinLog.w(TAG, "RCRTCEngine.getInstance().getDefaultAudioStream() is null for login failed");
                }

                // These objects are created anew on every init, so a state left from an earlier
                // init does not carry over.
                mContext = context;
                mAudioControllerWrapper = new AudioControllerWrapper(mContext);
                mStateManager = new StateManager();
                mStateManager.add(mIdleState);//explicitly add idle

                // ACTION_HEADSET_PLUG is a sticky broadcast, so registering also delivers the last
                // plug state through the receiver, which posts it back to this thread.
                mHeadsetReceiver = new RTCAudioRouteManagerImpl.HeadsetBroadcastReceiver();
                mContext.registerReceiver(
                        mHeadsetReceiver,
                        new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));

                // Failing this check is only reported; setup continues, and later steps still use
                // the wrapper.
                if (!mAudioControllerWrapper.getAvailable()) {
                    ReportUtil.libError(ReportUtil.TAG.AUDIO_ROUTE, "bt is not support for call");
                }
                // Bluetooth device and SCO events come back through BluetoothEvents, which
                // rewrites the state stack and calls stateOperation.
                bluetoothEventsManager = RCBluetoothEventsManager.create(context, mAudioControllerWrapper.mAudioManager);
                bluetoothEventsManager.setEvents(new BluetoothEvents());
                bluetoothEventsManager.start();

                //receiver注册之后reset状态
                try {
                    // Runs after both watchers are active, so a device change just before this
                    // point is either seen here or arrives as a later event. An exception is
                    // reported and swallowed so init still finishes.
                    resetAudioRouteStateInternal();
                } catch (Exception e) {
                    ReportUtil.appError(ReportUtil.TAG.AUDIO_ROUTE, "desc", "has been unInit");
                    e.printStackTrace();
                }

                ReportUtil.appRes(ReportUtil.TAG.AUDIO_ROUTE, "init", "success");


            }
        });
    }

    /**
     * 按当前已连接的设备复位路由状态。
     */
    @Override
    public void resetAudioRouteState() {
        // Runs at once on the handler thread, so setDefaultToSpeakerInternal gets a synchronous
        // reset; other threads only queue it.
        if (Thread.currentThread() == mHandler.getLooper().getThread()) {
            resetAudioRouteStateInternal();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    resetAudioRouteStateInternal();
                }
            });
        }
    }

    /**
     * Rebuilds the state stack from what is connected now, then applies it. Idle is offered first,
     * then wired, then Bluetooth, so with both headsets connected the Bluetooth state is offered
     * last.
     */
    private void resetAudioRouteStateInternal() {
        ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_RESET, "");
        // Only reports when init has not run; it never stops the reset.
        checkInit();

        //先去除其他可能状态
        mStateManager.remove(mHeadSetState);
        // Both device states are removed first, so a device that is gone does not linger in the
        // stack.
        mStateManager.remove(mBtHeadSetState);

        //push idle
        mStateManager.removeAndOffer(mIdleState);

        // Queried from the audio wrapper, not from the last broadcast, so the stack matches the
        // hardware even if a broadcast was missed.
        if (mAudioControllerWrapper.isWiredHeadsetOn()) {
            ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_RESET, "isWiredHeadsetOn");
            mStateManager.removeAndOffer(mHeadSetState);
        }

        if (mAudioControllerWrapper.isBluetoothHeadSet()) {
            //其他可能的蓝牙状态
            ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_RESET, "hasBluetooth");
            mStateManager.removeAndOffer(mBtHeadSetState);
        }

        // Syncs the remembered user choice with the hardware, so a later return to idle restores
        // the speaker state found at this reset.
        mUserSpeakerSet = mAudioControllerWrapper.isSpeakerphoneOn();
        ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_RESET, "speakerOn", mUserSpeakerSet);

        // May switch the current state and fire a route change; with no change, only the idle
        // speaker correction and the engine reference clear happen.
        stateOperation();
        ReportUtil.libRes(ReportUtil.TAG.AUDIO_ROUTE_RESET, "reset", "finish");

    }

    /**
     * Blocks the caller until the handler thread answers; returns false before init because the
     * wrapper is still null.
     */
    @Override
    public boolean hasHeadSet() {
        // The check runs on the handler thread, so it is ordered after any init or unInit already
        // queued there.
        boolean isHeadSet = ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                checkInit();
                if (mAudioControllerWrapper == null) {
                    return false;
                }
                boolean isHeadSet = mAudioControllerWrapper.mAudioManager.isWiredHeadsetOn();
                ReportUtil.appOperate(ReportUtil.TAG.AUDIO_DEVICE_STATUS, "hasHeadSet", isHeadSet);
                return isHeadSet;
            }
        });
        return isHeadSet;
    }

    /**
     * Runs on the caller thread without a hop. It returns true only when the adapter exists, is
     * enabled, and reports the HEADSET profile as connected; before init it returns false.
     */
    @Override
    public boolean hasBluetoothA2dpConnected() {
        if (mAudioControllerWrapper == null) {
            return false;
        }
        BluetoothAdapter bluetoothAdapter = mAudioControllerWrapper.getBluetoothAdapter();
        boolean headsetConnected = false;
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // The HEADSET profile is the one that carries call audio over SCO, and that link is
            // the one this class starts and stops.
            int headsetState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            if (headsetState == BluetoothProfile.STATE_CONNECTED) {
                headsetConnected = true;
            }
        }
        ReportUtil.appOperate(ReportUtil.TAG.AUDIO_DEVICE_STATUS, "hasBluetooth", headsetConnected);
        return headsetConnected;
    }

    /**
     * Applies the top of the state stack. Three cases: a different state replaces the current one,
     * with cancel then recover in that order so the new state's speaker and SCO settings win; a
     * null current starts at idle; an unchanged idle state is corrected to the default speaker
     * setting.
     */
    private void stateOperation() {
        //1. compare state
        IRouteState lastState = mStateManager.peekLast();
        // Example: current is idle and a Bluetooth headset was just offered, so the idle state is
        // cancelled, the Bluetooth state turns the speaker off and asks for an SCO restart, and
        // HEADSET_BLUETOOTH is reported.
        if (mCurrentState != null && lastState != mCurrentState) {
            mCurrentState.cancelState();
            mCurrentState = lastState;
            mCurrentState.recoverState();
            if (mCurrentState != null) {
                onAudioRouteChanged(mCurrentState.getType());
            }
        } else if (mCurrentState == null) {
            // The first pass always lands on idle, even if a device state is on top; the device is
            // applied only on a later pass, because this pass never reads lastState.
            mCurrentState = mIdleState;
            // The default is applied only when it differs from the hardware, to avoid a redundant
            // speaker toggle.
            if (mUserDefaultSpeakerSet) {
                if (mAudioControllerWrapper != null) {
                    boolean isOn = mAudioControllerWrapper.isSpeakerphoneOn();
                    if (isOn != mDefaultToSpeaker) {
                        mAudioControllerWrapper.setSpeakerphoneOn(mDefaultToSpeaker);
                    }
                }
            }
            // Reported on every first pass, so listeners learn the initial route.
            onAudioRouteChanged(mCurrentState.getType());
        } else if (mUserDefaultSpeakerSet && mCurrentState instanceof IdleState) {
            //idle状态下按默认扬声器设置校正
            if (mAudioControllerWrapper != null) {
                boolean isOn = mAudioControllerWrapper.isSpeakerphoneOn();
                if (isOn != mDefaultToSpeaker) {
                    mAudioControllerWrapper.setSpeakerphoneOn(mDefaultToSpeaker);
                    onAudioRouteChanged(mCurrentState.getType());
                }
            }
        }

        // The casts assume the engine and its core are the RTCEngineImpl and WebRTCCoreImpl types.
        RTCEngineImpl rtcEngine = (RTCEngineImpl) RCRTCEngine.getInstance();
        WebRTCCoreImpl core = (WebRTCCoreImpl) rtcEngine.getRTCCore();
        RCRTCConfigImpl rtcConfig = rtcEngine.getRTCConfig();
        if (null != core && null != rtcConfig) {
            Log.d(TAG, "- stateOperation() setRefFrame");
            // Clears the core's reference after every pass, changed route or not, whenever core
            // and config both exist.
            core.clearRef();
        }
    }

    /**
     * Fans a route out to both listeners: the app listener gets it later on the main thread, the
     * internal listener at once on this thread.
     */
    private void onAudioRouteChanged(final RCAudioRouteType type) {
        ReportUtil.appOperate(ReportUtil.TAG.AUDIO_ROUTE_TYPE, "routeType", type);
        // Captured before posting, so an unInit that nulls the field afterwards does not stop a
        // change already detected.
        final IRCRTCAudioRouteListener listener = mAudioRouteListener;
        if (null != listener) {
            // Without a main looper there is no handler, and the app listener is skipped.
            if (mainThreadHandler != null) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRouteChanged(type);
                    }
                });
            }
        }
        // Read at call time, so it is null, and skipped, before init finds a default stream and
        // after unInit.
        if (mInternalListener != null) {
            mInternalListener.onAudioRouteChanged(type);
        }
    }

    /**
     * Stores the listener and replays the current route to it on the main thread, so a listener
     * set after init still learns the route in effect.
     */
    @Override
    public void setOnAudioRouteChangedListener(final IRCRTCAudioRouteListener listener) {
        ReportUtil.appStatus(ReportUtil.TAG.AUDIO_ROUTE, "listener", listener == null ? "null" : "");
        mAudioRouteListener = listener;

        if (listener != null) {
            if (mainThreadHandler != null) {
                // Clears only main-thread messages posted with this object as token before
                // queueing the replay.
                mainThreadHandler.removeCallbacksAndMessages(this);
                // mCurrentState is read when the post runs, so the replay shows the route at that
                // moment; nothing is sent while it is null.
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentState != null) {
                            listener.onRouteChanged(mCurrentState.getType());
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the flag from any thread without a hop; init and unInit change it only later, on the
     * handler thread.
     */
    @Override
    public boolean hasInit() {
        return initFlag;
    }

    /**
     * Teardown runs on the handler thread in roughly the reverse order of init; a call without a
     * prior init is reported and ignored.
     */
    @Override
    public void unInit() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A second unInit queued behind the first finds the flag false and stops here.
                if (!initFlag) {
                    ReportUtil.appError(ReportUtil.TAG.AUDIO_ROUTE, "task", "has not init");
                    return;
                }
                // Cleared first, so the headset receiver callbacks posted later skip
                // stateOperation.
                initFlag = false;
                // The default speaker setting does not survive unInit; it must be set again for
                // the next session.
                mUserDefaultSpeakerSet = false;
                ReportUtil.appOperate(ReportUtil.TAG.AUDIO_ROUTE, "task", "unInit");

                // Cancelling the Bluetooth state tears down SCO; the other states only log.
                if (mCurrentState != null) {
                    mCurrentState.cancelState();
                }
                if (bluetoothEventsManager != null) {
                    bluetoothEventsManager.stop();
                    bluetoothEventsManager = null;
                }
                // Matches the registration in init; the receiver is recreated on the next init.
                mContext.unregisterReceiver(mHeadsetReceiver);
                if (mainThreadHandler != null) {
                    mainThreadHandler.removeCallbacksAndMessages(this);
                }

                if (mAudioControllerWrapper != null) {
                    mAudioControllerWrapper.release();
                }
                // Nulled after the main-thread queue was cleared, so no later route change reaches
                // the old listener.
                mAudioRouteListener = null;
                // A null current state makes the next init's stateOperation start from idle again.
                mCurrentState = null;
                mContext = null;
                mInternalListener = null;
            }
        });
    }

    /**
     * Records the caller's speaker choice. Only the idle state changes the hardware at once; in a
     * headset state the choice is stored and applied when the route returns to idle.
     */
    public void setSpeakerphoneOn(final boolean on) {
        if (Thread.currentThread() == mHandler.getLooper().getThread()) {
            setSpeakerphoneOnInternal(on);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setSpeakerphoneOnInternal(on);
                }
            });
        }
    }

    /**
     * Returns the hardware speaker state, or the stored user choice before init or when the
     * blocking hop throws.
     */
    public boolean isSpeakerphoneEnabled() {
        // On the handler thread it reads directly, because a blocking hop onto the same thread
        // would have to wait on itself.
        if (Thread.currentThread() == mHandler.getLooper().getThread()) {

            if (mAudioControllerWrapper == null) {
                ReportUtil.libError(ReportUtil.TAG.AUDIO_ROUTE, "desc|mUserSpeakerSet", "isSpeakerphoneEnabled().mAudioControllerWrapper is empty", mUserSpeakerSet);
                return mUserSpeakerSet;
            } else {
                return mAudioControllerWrapper.isSpeakerphoneOn();
            }

        } else {
            // From other threads it blocks until the handler thread answers, so the value is
            // ordered after any queued route work.
            try {
                boolean userSpeak = ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        boolean userSpeak;
                        if (mAudioControllerWrapper == null) {
                            ReportUtil.libError(ReportUtil.TAG.AUDIO_ROUTE, "desc|mUserSpeakerSet", "isSpeakerphoneEnabled().invokeAtFrontUninterruptibly.mAudioControllerWrapper is empty", mUserSpeakerSet);
                            userSpeak = mUserSpeakerSet;
                        } else {
                            userSpeak = mAudioControllerWrapper.isSpeakerphoneOn();
                        }
                        return userSpeak;
                    }
                });
                return userSpeak;
            } catch (Exception e) {
                ReportUtil.libError(ReportUtil.TAG.AUDIO_ROUTE, "desc|mUserSpeakerSet", "isSpeakerphoneEnabled().exception:" + e.getMessage(), mUserSpeakerSet);
                return mUserSpeakerSet;
            }
        }
    }

    /**
     * Sets a default speaker mode that overrides the user choice in the idle state until unInit
     * clears it.
     */
    public void setDefaultToSpeaker(final boolean on) {
        if (Thread.currentThread() == mHandler.getLooper().getThread()) {
            setDefaultToSpeakerInternal(on);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setDefaultToSpeakerInternal(on);
                }
            });
        }
    }

    /**
     * Runs on the handler thread. Before init, the default is only stored, and init's first
     * stateOperation applies it.
     */
    private void setDefaultToSpeakerInternal(boolean on) {
        ReportUtil.appOperate(ReportUtil.TAG.SETDEFAULTTOSPEAKER, "task|defaultToSpeaker", "setDefaultToSpeaker", on);
        // While this flag is set, IdleState.getType and recoverState use mDefaultToSpeaker and
        // ignore mUserSpeakerSet.
        mUserDefaultSpeakerSet = true;
        mDefaultToSpeaker = on;
        // After init, a full reset applies the new default. Because this runs on the handler
        // thread, the reset happens before the method returns.
        if (hasInit()) {
            resetAudioRouteState();
        }
        ReportUtil.appRes(ReportUtil.TAG.SETDEFAULTTOSPEAKER, "defaultToSpeaker", on);
    }

    /**
     * Stores the choice first, so any state that defers it can apply it on a later return to idle.
     */
    private void setSpeakerphoneOnInternal(boolean on) {
        ReportUtil.appOperate(ReportUtil.TAG.AUDIO_ROUTE, "task|speakerOn", "setSpeakerphoneOn", on);
        checkInit();
        // Writing it here and again inside the headset states gives the same result; the idle
        // state reads it back in recoverState.
        mUserSpeakerSet = on;
        // Null before init, and then only the stored choice changes.
        if (mCurrentState != null) {
            mCurrentState.setSpeakerphoneOn(on);
        }

    }

    /**
     * Only reports a missing init; callers keep running, so each caller handles a null wrapper or
     * state by itself.
     */
    private void checkInit() {
        ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Runnable() {
            @Override
            public void run() {
                if (!initFlag) {
                    ReportUtil.libError(ReportUtil.TAG.AUDIO_ROUTE,
                            "desc", "not init");
                }
            }
        });
    }

    /**
     * Blocks the caller; returns null when no handler exists or before the first stateOperation
     * has set a state.
     */
    @Override
    public RCAudioRouteType getCurrentRouteType() {
        if (mHandler == null) {
            ReportUtil.libError(ReportUtil.TAG.AUDIO_ROUTE, "getCurrentRouteType", "mHandler is empty");
            return null;
        }
        // Runs on the handler thread so it never sees a state change half done.
        return ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<RCAudioRouteType>() {
            @Override
            public RCAudioRouteType call() throws Exception {
                if (mCurrentState == null) {
                    ReportUtil.libError(ReportUtil.TAG.AUDIO_ROUTE, "getCurrentRouteType", "mCurrentState is empty");
                    return null;
                }
                RCAudioRouteType type = mCurrentState.getType();
                ReportUtil.libStatus(ReportUtil.TAG.AUDIO_ROUTE, "getCurrentRouteType", type.name());
                return type;
            }
        });
    }

    /**
     * Reads mCurrentState on the caller thread without a hop, so it can lag a change still queued
     * on the handler thread.
     */
    public boolean isBluetoothHeadSet() {
        return mCurrentState != null && mCurrentState instanceof RTCAudioRouteManagerImpl.BtHeadSetState;
    }

    /**
     * Wired headset route: the speaker is forced off, and speaker requests are only stored until
     * the route returns to idle.
     */
    class HeadSetState implements IRouteState {

        @Override
        public void setSpeakerphoneOn(boolean on) {
            ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_STATE, "task|state", "setSpeakerphoneOn", "HeadSetState");
            mUserSpeakerSet = on;
        }

        /**
         * The speaker is forced off so audio plays through the plugged-in headset rather than the
         * loudspeaker.
         */
        @Override
        public void recoverState() {
            if (mAudioControllerWrapper != null) {
                ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_STATE, "task|state", "recoverState", "HeadSetState");
                // mUserSpeakerSet is left untouched, so the user's earlier choice still applies
                // when the headset is unplugged.
                mAudioControllerWrapper.setSpeakerphoneOn(false);
            }
        }

        @Override
        public void cancelState() {
            ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_STATE, "task|state", "cancelState", "HeadSetState");
        }

        @Override
        public RCAudioRouteType getType() {
            return RCAudioRouteType.HEADSET;
        }

        @Override
        public void start() {
            //有线耳机无需处理
        }

        @Override
        public void stop() {
            //有线耳机无需处理
        }
    }

    /**
     * Route used when no headset is present; it is the only state that turns the speaker on and
     * off immediately.
     */
    class IdleState implements IRouteState {

        /**
         * Reports SPEAKER_PHONE or EARPIECE at once to match the new setting; before init nothing
         * happens.
         */
        @Override
        public void setSpeakerphoneOn(boolean on) {
            if (mAudioControllerWrapper != null) {
                ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_STATE, "task|state|isSpeaker", "setSpeakerphoneOn", "IdleState", on);
                mAudioControllerWrapper.setSpeakerphoneOn(on);
                onAudioRouteChanged(
                        on ? RCAudioRouteType.SPEAKER_PHONE : RCAudioRouteType.EARPIECE
                );
            }
        }

        /**
         * Restores the speaker after a headset route ends, with the default mode taking priority
         * over the user choice.
         */
        @Override
        public void recoverState() {
            if (mAudioControllerWrapper != null) {
                ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_STATE, "task|state|speekOn", "recoverState", "IdleState", mUserSpeakerSet);
                if (mHandler != null) {
                    // The 50 ms delay runs after stateOperation finishes, so the new speaker value
                    // goes in after anything the cancelled state did.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //idle 从蓝牙或者有线切换回来时，可能其他状态未完成，这里delay一点点
                            if (mUserDefaultSpeakerSet) {
                                mAudioControllerWrapper.setSpeakerphoneOn(mDefaultToSpeaker);
                            } else {
                                mAudioControllerWrapper.setSpeakerphoneOn(mUserSpeakerSet);
                            }
                        }
                    }, 50);
                }
            }
        }

        @Override
        public void cancelState() {
            ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_STATE, "task|state", "cancelState", "IdleState");
        }

        /**
         * idle状态时直接更新设备并startSco
         */
        @Override
        public void start() {
            // Unlike the Bluetooth state, this start checks for a missing events manager and does
            // nothing before init.
            if (bluetoothEventsManager != null) {
                bluetoothEventsManager.updateDeviceAndStartSco();
            }
        }

        @Override
        public void stop() {
            if (bluetoothEventsManager != null) {
                bluetoothEventsManager.stopSco();
            }
        }

        /**
         * Derives the reported route from the speaker flags, not from the hardware: with a default
         * set, true gives SPEAKER_PHONE and false EARPIECE; otherwise the same mapping applies to
         * mUserSpeakerSet.
         */
        @Override
        public RCAudioRouteType getType() {
            // The default wins here just as it does in recoverState, so the reported route matches
            // the route that is applied.
            if (mUserDefaultSpeakerSet) {
                return mDefaultToSpeaker ? RCAudioRouteType.SPEAKER_PHONE : RCAudioRouteType.EARPIECE;
            }
            return mUserSpeakerSet ?
                    RCAudioRouteType.SPEAKER_PHONE : RCAudioRouteType.EARPIECE;
        }
    }

    /**
     * Bluetooth headset route: the speaker is forced off, speaker requests are only stored, and
     * SCO is driven by the Bluetooth events manager.
     */
    class BtHeadSetState implements IRouteState {
        @Override
        public void setSpeakerphoneOn(boolean on) {
            ReportUtil.libStatus(ReportUtil.TAG.AUDIO_ROUTE_STATE, "task|state|on", "setSpeakerphoneOn", "BtHeadSetState", on);
            mUserSpeakerSet = on;
        }

        /**
         * Entering this route turns the speaker off and asks the engine to restart SCO, since an
         * SCO link from an earlier Bluetooth session may not still be active.
         */
        @Override
        public void recoverState() {
            //非Idle state时，speakerOn永远为false, 捕获setter主动设置即可
            mAudioControllerWrapper.setSpeakerphoneOn(false);
            // The restart is requested from the engine by message rather than started here.
            RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_BLUETOOTH_SCO_RESTART);
            ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_STATE, "task|state|speakOn", "recoverState", "BtHeadSetState", false);
        }

        /**
         * Leaving the route drops the SCO link, so audio can move to the wired headset or the
         * earpiece.
         */
        @Override
        public void cancelState() {
            ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_STATE, "task|state", "cancelState", "BtHeadSetState");
            if (mAudioControllerWrapper != null) {
                mAudioControllerWrapper.setSco(false, false);
            }
        }

        /**
         * Asks the events manager to refresh the device and start SCO; a failure is only logged,
         * and no retry follows.
         */
        @Override
        public void start() {
            if (bluetoothEventsManager.updateDeviceAndStartSco()) {
                FinLog.d(TAG, "start sco success");
            } else {
                FinLog.w(TAG, "start sco failed");
            }
        }

        @Override
        public void stop() {
            bluetoothEventsManager.stopSco();
        }

        /**
         * Called when the events manager signals that Bluetooth should start; the speaker is
         * turned off after SCO is enabled, so output stays on the headset.
         */
        void startSco() {
            if (mAudioControllerWrapper != null) {
                mAudioControllerWrapper.setSco(true, false, false);
                mAudioControllerWrapper.setSpeakerphoneOn(false);
            }
        }

        /**
         * Called when the events manager signals that Bluetooth should stop; the speaker is left
         * as it is.
         */
        void stopSco() {
            if (mAudioControllerWrapper != null) {
                mAudioControllerWrapper.setSco(false, false, false);
            }
        }

        @Override
        public RCAudioRouteType getType() {
            return RCAudioRouteType.HEADSET_BLUETOOTH;
        }

    }

    /**
     * Turns events from the Bluetooth events manager into state stack changes and route reports.
     */
    private class BluetoothEvents implements RCBluetoothEventsManager.BluetoothEvents {

        /**
         * Connection pushes the Bluetooth state on top, applies it, then starts SCO for the new
         * device.
         */
        @Override
        public void onDeviceConnected() {
            ReportUtil.libStatus(ReportUtil.TAG.AUDIO_ROUTE_BT_CHANGE, "des", "onDeviceConnected");
            // removeAndOffer avoids a duplicate entry if the Bluetooth state was already in the
            // stack.
            mStateManager.removeAndOffer(mBtHeadSetState);
            stateOperation();
            // Runs after stateOperation, so SCO starts once the Bluetooth state is current and the
            // speaker is already off.
            bluetoothEventsManager.updateDeviceAndStartSco();
        }

        /**
         * Disconnection pushes idle on top, and then the wired headset above it if one is still
         * plugged in.
         */
        @Override
        public void onDeviceDisconnected() {
            ReportUtil.libStatus(ReportUtil.TAG.AUDIO_ROUTE_BT_CHANGE, "des", "onDeviceDisconnected");
            // Idle goes in before wired so a plugged wired headset ends up on top and wins.
            mStateManager.removeAndOffer(mIdleState);
            // Unlike the reset path, this does not re-check Bluetooth, so the Bluetooth state may
            // stay lower in the stack.
            if (mAudioControllerWrapper.isWiredHeadsetOn()) {
                mStateManager.removeAndOffer(mHeadSetState);
            }
            stateOperation();
        }

        /**
         * Acts only while Bluetooth is the current route; in any other state the request is
         * ignored.
         */
        @Override
        public void onStartBlueTooth() {
            // The identity check proves the current state is a BtHeadSetState, so the cast that
            // follows is valid.
            if (mCurrentState == mBtHeadSetState) {
                ReportUtil.libStatus(ReportUtil.TAG.AUDIO_ROUTE_BT_CHANGE, "des", "onStartBlueTooth");
                ((BtHeadSetState) mCurrentState).startSco();
            }
        }

        @Override
        public void onStopBlueTooth() {
            if (mCurrentState == mBtHeadSetState) {
                ReportUtil.libStatus(ReportUtil.TAG.AUDIO_ROUTE_BT_CHANGE, "des", "stop bluetooth");
                ((BtHeadSetState) mCurrentState).stopSco();
            }
        }

        /**
         * Reports the SCO route whatever the current state is, since SCO has started on the
         * device.
         */
        @Override
        public void onBlueToothStarted() {
            onAudioRouteChanged(RCAudioRouteType.HEADSET_BLUETOOTH_SCO);
            ReportUtil.libStatus(ReportUtil.TAG.AUDIO_ROUTE_BT_CHANGE, "des", "started");
        }

        /**
         * Falls back to reporting the plain Bluetooth route only while that state is current;
         * after a disconnect, the idle route already reported is left alone.
         */
        @Override
        public void onBlueToothStopped() {
            // The null test is redundant, since instanceof is false for null.
            if (mCurrentState != null && mCurrentState instanceof BtHeadSetState) {
                onAudioRouteChanged(RCAudioRouteType.HEADSET_BLUETOOTH);
            }
            ReportUtil.libStatus(ReportUtil.TAG.AUDIO_ROUTE_BT_CHANGE, "des", "stopped");
        }

        /**
         * A failed SCO start is only reported; the route state is not changed.
         */
        @Override
        public void onBlueToothStartFailed(RCBluetoothEventsManager.BluetoothError error) {
            ReportUtil.libError(ReportUtil.TAG.AUDIO_ROUTE_BT_CHANGE, "des", error.name());
        }
    }

    /**
     * Handles wired headset plug and unplug broadcasts by adding or removing the wired state in
     * the stack.
     */
    private class HeadsetBroadcastReceiver extends BroadcastReceiver {

        /**
         * Called on the handler thread; it changes only the stack, and the caller applies it.
         */
        private void internaProcess(Context context, Intent intent) {
            if (!AudioManager.ACTION_HEADSET_PLUG.equalsIgnoreCase(intent.getAction())) {
                return;
            }
            // Intents without a state extra are ignored, so the stack is left unchanged.
            if (intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", -1); // value is 0 耳机未连接，value is 1 耳机已连接
                // The microphone extra is only logged; a headset without a microphone is routed
                // the same way.
                if (state == 1) {
                    int microphone = intent.getIntExtra("microphone", -1); // value is 0 无麦，value is 1 有麦
                    ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_HEADSET_CHANGE, "task|connectionstate|micstate", "removeAndOffer",
                            state, microphone);
                    // removeAndOffer moves the wired state to the end, above idle; a Bluetooth
                    // state offered earlier sits below it.
                    mStateManager.removeAndOffer(mHeadSetState);
                } else if (state == 0) {
                    ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_HEADSET_CHANGE, "task|connectionstate", "remove", state);
                    // Removing the wired state lets whatever is below it, usually idle, become the
                    // top.
                    mStateManager.remove(mHeadSetState);
                } else {
                    // Any state value other than 0 or 1 is logged and ignored.
                    ReportUtil.libTask(ReportUtil.TAG.AUDIO_ROUTE_HEADSET_CHANGE, "task|connectionstate", "HeadsetBroadcastReceiver", state);
                }
            }
        }

        /**
         * Receivers registered without a handler are called on the main thread; the work is posted
         * to mHandler so that stack changes stay on the routing thread.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // context and intent are final so the posted runnable can use them after onReceive
            // returns.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RTCAudioRouteManagerImpl.HeadsetBroadcastReceiver.this.internaProcess(context, intent);
                    // Broadcasts arriving after unInit still edit the stack but do not switch the
                    // route.
                    if (hasInit()) {
                        stateOperation();
                    }
                }
            });
        }
    }


}
