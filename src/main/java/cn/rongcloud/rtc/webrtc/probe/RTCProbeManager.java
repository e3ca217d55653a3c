/*
 * Runs one network probe session on its own HandlerThread. start fetches a probe token, builds a
 * peer connection carrying a synthetic video stream, exchanges offer and answer through
 * SignalManager, and then starts stats polling and a 30 second timer. Each asynchronous result is
 * posted back through execute, so the steps run one after another on that thread and are dropped
 * once started is false. The started flag, guarded by lock in start and stop, is the shared
 * switch. onStop tears everything down, tells the media server, quits the looper and frees a stop
 * caller waiting on the latch.
 */
package cn.rongcloud.rtc.webrtc.probe;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.probe.IRCRTCProbeTestListener;
import cn.rongcloud.rtc.api.probe.RTCProbeConfig;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.RtpReceiver;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.module.AudioDeviceManager;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.webrtc.IStreamResource;
import cn.rongcloud.rtc.webrtc.PeerConnectionFactoryHolder;
import cn.rongcloud.rtc.webrtc.RTCConnectionEvents;
import cn.rongcloud.rtc.webrtc.RTCConnectionHolder;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RTCProbeManager {

    private static final String TAG = "RTCProbeManager";
    /**
     * Probe length in milliseconds, used as the postDelayed delay in startTimer: 30 * 1000 = 30000
     * ms, after which the probe stops itself and reports completion.
     */
    private static final long MAX_RUN_TIME = 30 * 1000;
    protected PeerConnectionFactoryHolder rtcFactory;
    private RCRTCConfigImpl rtcConfig;
    private RTCProbeConfig probeConfig;
    private IRCRTCResultCallback startCallback;
    /**
     * Set true in start under lock and cleared in onStop. execute posts nothing while it is false,
     * which is how late callbacks from a stopped session are discarded.
     */
    private boolean started;
    private RTCProbeStatusReport statusReport;
    private RTCConnectionHolder rtcConnection;
    /**
     * Created on a fresh HandlerThread by each accepted start and quit in onStop, so every probe
     * step of one session runs on that session's thread.
     */
    private Handler handler;
    private final Object lock = new Object();
    /**
     * Made anew by each stop call and counted down at the end of onStop, letting stop block until
     * teardown is done or its timeout passes.
     */
    private CountDownLatch countDownLatch;
    /**
     * A random UUID made in sendOffer and sent with both the start and stop requests to the
     * server.
     */
    private String clientSessionId;
    private RTCProbeVideoStream videoStream;
    /**
     * Set only in sendOffer from the second value of the token pair; notifyMediaServerStop makes
     * no server call while it is empty.
     */
    private String token;
    private IRCRTCProbeTestListener probeListener;

    public RTCProbeManager(
            PeerConnectionFactoryHolder rtcFactory,
            AudioDeviceManager audioDeviceManager,
            RCRTCConfigImpl rtcConfig) {
        this.rtcConfig = rtcConfig;
        this.rtcFactory = rtcFactory;
    }

    /**
     * Reports a null config as a parameter error and refuses a second start while one runs.
     * Otherwise it records config and callback and posts onGetProbeToken to a new handler thread;
     * the outcome arrives later through the callback, not on return.
     */
    public void start(final RTCProbeConfig config, IRCRTCResultCallback callback) {
        if (config == null) {
            ReportUtil.libError(
                    ReportUtil.TAG.STARTPROBEFORIMPL,
                    "code|desc",
                    RTCErrorCode.RongRTCCodeParameterError.getValue(),
                    "RTCProbeConfig is Null!");
            onFailedCallback(RTCErrorCode.RongRTCCodeParameterError);
            return;
        }
        ReportUtil.libTask(
                ReportUtil.TAG.STARTPROBEFORIMPL,
                "config|isStarted",
                config,
                started);
        synchronized (lock) {
            if (this.started) {
                ReportUtil.libError(
                        ReportUtil.TAG.STARTPROBEFORIMPL,
                        "code|desc",
                        RTCErrorCode.RTC_PROBE_TEST_STARTED.getValue(),
                        "RTCProbeManager is started!");
                // The refusal goes to this call's callback; the running probe keeps its own.
                if (callback != null) {
                    callback.onFailed(RTCErrorCode.RTC_PROBE_TEST_STARTED);
                }
                return;
            }
            // started must be true before execute is called, because execute posts nothing while
            // it is false.
            this.started = true;
            this.probeConfig = config;
            this.startCallback = callback;
            //init handler
            HandlerThread handlerThread = new HandlerThread("RTCProbeManager:" + this.hashCode());
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            onGetProbeToken();
                        }
                    });
        }
    }

    /**
     * Sends the error to the saved start callback and then clears it, so a later failure finds no
     * callback to call.
     */
    private void onFailedCallback(RTCErrorCode errorCode) {
        ReportUtil.libError(
                ReportUtil.TAG.STARTPROBEFORIMPL,
                "code|desc",
                errorCode.getValue(),
                errorCode.getReason());
        if (startCallback != null) {
            startCallback.onFailed(errorCode);
        }
        startCallback = null;
    }

    /**
     * Posts onStop at the front of the handler queue so it runs ahead of any pending probe step.
     * It then waits up to 3000 ms on the latch while holding lock, so no start can begin during
     * teardown. The callback gets onSuccess once the wait ends, whether onStop finished or the
     * wait timed out.
     */
    public void stop(final boolean interiorForceStop, IRCRTCResultCallback callback) {
        ReportUtil.libTask(
                ReportUtil.TAG.STOPPROBEFORIMPL,
                "interiorForceStop",
                interiorForceStop);
        long tsStart;
        synchronized (lock) {
            if (!started) {
                ReportUtil.libError(
                        ReportUtil.TAG.STOPPROBEFORIMPL,
                        "code|desc",
                        RTCErrorCode.RTC_PROBE_TEST_NOT_START.getValue(),
                        RTCErrorCode.RTC_PROBE_TEST_NOT_START.getReason());
                if (callback != null) {
                    callback.onFailed(RTCErrorCode.RTC_PROBE_TEST_NOT_START);
                }
                return;
            }
            countDownLatch = new CountDownLatch(1);
            tsStart = System.nanoTime();
            boolean post =
                    handler.postAtFrontOfQueue(
                            new Runnable() {
                                @Override
                                public void run() {
                                    onStop(interiorForceStop);
                                }
                            });
            // Handler.post returns false once the looper is quitting, and then there is nothing to
            // wait for.
            if (post) {
                try {
                    countDownLatch.await(3000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The elapsed nanoseconds are divided by 1,000,000, so 2,500,000 ns is logged as "2.5ms".
        ReportUtil.libRes(
                ReportUtil.TAG.STOPPROBEFORIMPL,
                "useTime",
                (((System.nanoTime() - tsStart) * 1.0d / 1000000) + "ms"));
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * First step on the probe thread. A successful token request posts createAndSetOffer with the
     * pair, and a failure goes to failed.
     */
    private void onGetProbeToken() {
        FinLog.d(TAG, "[onGetProbeToken] ==> ");
        checkIsOnRTCProbeThread();
        SignalManager.getInstance()
                .getProbeRTCToken(
                        new IRCRTCResultDataCallback<Pair<String, String>>() {
                            @Override
                            public void onSuccess(final Pair<String, String> data) {
                                execute(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                createAndSetOffer(data);
                                            }
                                        });
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {
                                failed(errorCode);
                            }
                        });
    }

    /**
     * The pair's first value becomes the uid of the synthetic video stream, and its second is the
     * token passed on to sendOffer. The connection must exist before addStream adds the stream's
     * media to it. The offer is made with the configured max bit rate.
     */
    private void createAndSetOffer(final Pair<String, String> pair) {
        FinLog.d(TAG, "[createAndSetOffer] ==> ");
        checkIsOnRTCProbeThread();
        this.rtcConnection =
                new RTCConnectionHolder(this.rtcFactory, this.rtcConfig, connectionEvents);
        this.videoStream = new RTCProbeVideoStream(pair.first, probeConfig);
        addStream(videoStream);
        rtcConnection.createAndSetOffer(
                TAG,
                false,
                probeConfig.getMaxBitRate(),
                new IRCRTCResultDataCallback<SessionDescription>() {
                    @Override
                    public void onSuccess(final SessionDescription data) {
                        execute(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        sendOffer(data, pair.second);
                                    }
                                });
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        failed(errorCode);
                    }
                });
    }

    /**
     * Keeps the token and a fresh session id for the later stop request, then sends the local
     * offer to the server. The answer that comes back is applied by setAnswer on the probe thread.
     */
    private void sendOffer(final SessionDescription data, final String token) {
        FinLog.d(TAG, "[sendOffer] ==> data:" + data);
        checkIsOnRTCProbeThread();
        this.token = token;
        this.clientSessionId = UUID.randomUUID().toString();
        SignalManager.getInstance()
                .startRTCProbe(
                        data,
                        token,
                        this.clientSessionId,
                        new IRCRTCResultDataCallback<SessionDescription>() {
                            @Override
                            public void onSuccess(final SessionDescription data) {
                                execute(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                setAnswer(data);
                                            }
                                        });
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {
                                failed(errorCode);
                            }
                        });
    }

    /**
     * Applies the server's answer with the configured max and min bit rates. Stats polling and
     * video frames start only after this succeeds.
     */
    private void setAnswer(final SessionDescription data) {
        FinLog.d(TAG, "[setAnswer] ==> data:" + data);
        checkIsOnRTCProbeThread();
        rtcConnection.onSetRemoteDescription(
                data, probeConfig.getMaxBitRate(), probeConfig.getMinBitRate(),
                -1, -1, -1, -1,
                new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        execute(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        startParseStatusReport();
                                    }
                                });
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        failed(errorCode);
                    }
                });
    }

    /**
     * Last start step. The report polls the connection with a duration of 2000 and gets the
     * listener known so far, the video stream begins pushing frames, and the 30 second timer is
     * armed. Only then does the start callback see success.
     */
    private void startParseStatusReport() {
        ReportUtil.libRes(ReportUtil.TAG.STARTPROBEFORIMPL, "code", 0);
        checkIsOnRTCProbeThread();
        statusReport = new RTCProbeStatusReport(rtcConnection, 2000);
        statusReport.setRTCProbeTestListener(probeListener);
        videoStream.start();
        startTimer();
        if (startCallback != null) {
            startCallback.onSuccess();
        }
    }

    /**
     * When the delay passes, onStop runs with interiorForceStop false, so no interruption is
     * reported and the listener is told the probe completed. If the probe stopped earlier,
     * Looper.quit in onStop has already discarded this pending task.
     */
    private void startTimer() {
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        onStop();
                        if (probeListener != null) {
                            probeListener.onRTCProbeCompete();
                        }
                    }
                },
                MAX_RUN_TIME);
    }

    /**
     * bindingTrack runs first because the resource's track is read right after. That track fills a
     * local media stream named by the stream id, which is then added to the connection.
     */
    private void addStream(IStreamResource resource) {
        rtcFactory.bindingTrack(resource);
        //add to peerConnection
        MediaStream mediaStream = rtcFactory.createLocalMediaStream(resource.getStreamId());
        mediaStream.addTrack(resource.getTrack());
        rtcConnection.addStream(mediaStream);
    }

    /**
     * Posts teardown to the probe thread and reports the error to the start callback straight away
     * on the calling thread. The post is skipped if the probe has already stopped.
     */
    private void failed(RTCErrorCode errorCode) {
        FinLog.d(TAG, "[failed] ==> errorCode:" + errorCode);
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        onStop();
                    }
                });
        onFailedCallback(errorCode);
    }

    private void onStop() {
        onStop(false);
    }

    /**
     * An interruption is reported only for an internal forced stop of a probe that is still
     * running, so a repeated onStop does not report it twice. started is cleared first so that
     * later posts are refused. The server is then told, and resources are released in the order
     * stream, report, connection. The looper quits before the latch frees a waiting stop call.
     */
    private void onStop(boolean interiorForceStop) {
        FinLog.d(TAG, "[onStop] ==> ");
        checkIsOnRTCProbeThread();
        IRCRTCProbeTestListener listener = probeListener;
        if (interiorForceStop && started && listener != null) {
            listener.onRTCProbeInterrupted(RTCErrorCode.RTC_PROBE_INTERRUPT_BY_INTERNAL);
        }
        this.started = false;
        notifyMediaServerStop();
        //释放资源
        if (videoStream != null) {
            videoStream.release();
        }
        videoStream = null;
        if (statusReport != null) {
            statusReport.stop();
        }
        statusReport = null;
        if (rtcConnection != null) {
            rtcConnection.release();
        }
        rtcConnection = null;
        probeConfig = null;
        if (handler != null) {
            handler.getLooper().quit();
        }
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    private void notifyMediaServerStop() {
        FinLog.d(TAG, "[notifyMediaServerStop] ==> ");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        SignalManager.getInstance()
                .stopRTCProbe(
                        token,
                        this.clientSessionId,
                        new IRCRTCResultCallback() {
                            @Override
                            public void onSuccess() {
                                FinLog.d(TAG, "[notifyMediaServerStop] ==> onSuccess");
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {
                                FinLog.e(TAG, "[notifyMediaServerStop] ==> onFailed:" + errorCode);
                            }
                        });
    }

    /**
     * Only logs when called off the probe thread. No caller reads the returned value, so the work
     * goes on either way.
     */
    private boolean checkIsOnRTCProbeThread() {
        Thread currentThread = Thread.currentThread();
        if (currentThread != handler.getLooper().getThread()) {
            FinLog.e(
                    TAG,
                    "Current Thread is "
                            + currentThread.getName()
                            + ", Not on RTCProbe thread!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false without posting while started is false, so a result that arrives after onStop
     * is ignored.
     */
    private boolean execute(Runnable runnable) {
        if (!started) {
            return false;
        }
        return handler.post(runnable);
    }

    /**
     * Stores the listener for the next status report and also forwards it to the current one, so
     * it can be set before or during a probe.
     */
    public void setRTCProbeTestListener(IRCRTCProbeTestListener l) {
        this.probeListener = l;
        RTCProbeStatusReport report = this.statusReport;
        if (report != null) {
            report.setRTCProbeTestListener(l);
        }
    }
    /**
     * Of these connection events only an ICE disconnect acts. It reports the interruption to the
     * listener at once on the calling thread, then posts onStop so that teardown happens on the
     * probe thread.
     */
    private RTCConnectionEvents connectionEvents = new RTCConnectionEvents() {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
        }

        @Override
        public void onRTCConnectionError(String description) {
        }

        @Override
        public void onIceChecking() {
        }

        @Override
        public void onIceConnected() {
        }

        @Override
        public void onIceDisconnected() {
            // stop on the probe thread
            IRCRTCProbeTestListener listener = probeListener;
            if (listener != null) {
                listener.onRTCProbeInterrupted(RTCErrorCode.RTC_ICE_DISCONNECT);
            }
            execute(new Runnable() {
                @Override
                public void run() {
                    onStop();
                }
            });

        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {

        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {

        }
    };
}
