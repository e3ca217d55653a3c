/*
 * Front end of the media engine. It loads the native libraries and builds a peer-connection
 * factory, and initPeerConnection adds one connection with a status reporter, an SEI helper and a
 * publish/subscribe manager, to which most stream calls delegate. Probe tests use a probe manager
 * created on first start, which shares the same factory and audio device manager. Audio processing
 * goes to the factory, recorder control goes to the audio device manager, and reference audio
 * frames pass through a circular queue guarded by a lock. release stops the probe, closes the
 * connection, releases the factory and unregisters it from the signal manager.
 */
package cn.rongcloud.rtc.webrtc;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.probe.IRCRTCProbeTestListener;
import cn.rongcloud.rtc.api.probe.RTCProbeConfig;
import cn.rongcloud.rtc.api.report.RTCStatusReportManager;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.core.MediaConstraints;
import cn.rongcloud.rtc.core.SeiReceiverObserver;
import cn.rongcloud.rtc.core.audio.AudioTrackFrame;
import cn.rongcloud.rtc.core.audio.IRefHandle;
import cn.rongcloud.rtc.module.AudioDeviceManager;
import cn.rongcloud.rtc.proxy.message.messagebeans.ExchangeSDPDataResult;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.stat.RongRtcStatMagr;
import cn.rongcloud.rtc.utils.CircleQueue;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.SqQueue;
import cn.rongcloud.rtc.webrtc.probe.RTCProbeManager;

import java.nio.ByteBuffer;
import java.util.List;

public class WebRTCCoreImpl implements IWebRTCCore, IRefHandle {

    private static final String TAG = "WebRTCCoreImpl";

    static {
        // Both native libraries are loaded once, when the class is initialized. An Exception
        // thrown by loadLibrary is logged and rethrown as a RuntimeException, which fails class
        // initialization.
        try {
            System.loadLibrary("RongRTCLib");
            FinLog.d(TAG, "'libRongRTCLib.so' loaded!");
        } catch (Exception ex) {
            FinLog.e(TAG, ex.getMessage());
            throw new RuntimeException("load 'libRongRTCLib.so' failed!!");
        }
        // Reached only after the first library loaded, so the two libraries always load in this
        // order.
        try {
            System.loadLibrary("RongRTCSupport");
            FinLog.d(TAG, "- libRongRTCSupport.so loaded !");
        } catch (Exception ex) {
            FinLog.e(TAG, ex.getMessage());
            throw new RuntimeException("- load 'libRongRTCSupport.so' failed!!");
        }
    }

    private RTCPubSubManager mPubSubManager;
    protected PeerConnectionFactoryHolder mRTCFactory;
    private RCRTCConfigImpl mRTCConfig;
    private RTCStatusReportManager mStatusReport;
    /**
     * Kept here so a listener set before initPeerConnection is applied to the status reporter
     * created there.
     */
    private IRCRTCStatusReportListener mStatusReportListener;
    private IRCRTCProbeTestListener mProbeListener;
    /**
     * Created on the first startRTCProbe and kept afterwards, so later starts reuse it.
     */
    private RTCProbeManager probeManager;
    private SeiReceiverHelper mSeiReceiverHelper;
    private Context mContext;
    private AudioDeviceManager adm;
    /**
     * Guards every read and replacement of mSqQueue in initQueue, getRef, addRef and clearRef.
     */
    private final Object mSqLock = new Object();
    private SqQueue mSqQueue;

    public WebRTCCoreImpl(Context context, RCRTCConfigImpl config, AudioDeviceManager adm) {
        mContext = context;
        mRTCConfig = config;
        this.adm = adm;
        // adm is dereferenced here, so a null audio device manager fails construction even though
        // later methods check adm for null.
        mRTCFactory = new PeerConnectionFactoryHolder(context, config, adm.getAudioDeviceModule(),adm.getAudioConstraints());
        SignalManager.getInstance().setObfuscationKeyListener(mRTCFactory);
    }

    @Override
    public void initPeerConnection(
            String userId, int bitrateBps, RTCConnectionEventsImpl monitor)
            throws NullPointerException {
        // Each call builds a fresh connection and replaces the status reporter, SEI helper and
        // publish/subscribe manager. The stream methods below that use mPubSubManager or
        // mStatusReport without a null check need this to have run first.
        RTCConnectionHolder connection = new RTCConnectionHolder(mRTCFactory, mRTCConfig, monitor);
        mStatusReport = new RTCStatusReportManager(connection, mRTCConfig.getStatusReportInterval());
        // Applies any listener stored by setRTCStatusReportListener before this call.
        mStatusReport.setRTCStatusReportListener(mStatusReportListener);
        mSeiReceiverHelper = new SeiReceiverHelper(connection);
        monitor.setStatusReportManager(mStatusReport);
        RongRtcStatMagr.instance.setRTCConnectionHolder(connection);
        mPubSubManager = new RTCPubSubManager(
                connection, userId, mRTCFactory, bitrateBps, mStatusReport);
        // Every new connection starts with the earphone flag on.
        setEarphoneOn(true, null);
    }

    @Override
    public void bindingTrack(IStreamResource inputStreams) throws NullPointerException {
        mRTCFactory.bindingTrack(inputStreams);
    }

    @Override
    public void publishStream(
            List<? extends IStreamResource> allPubStreams,
            List<? extends IStreamResource> newAddPubStreams,
            List<? extends IStreamResource> allSubStreams,
            MediaCommonParams<Pair<List<MediaResourceInfo>, RCRTCLiveInfo>> params) {
        mPubSubManager.publishStreams(allPubStreams, newAddPubStreams, allSubStreams, params);
    }

    @Override
    public void unpublishedStreams(
            List<? extends IStreamResource> allPubStreams,
            List<? extends IStreamResource> allSubStreams,
            List<? extends IStreamResource> unpublishedStreams,
            MediaCommonParams<List<MediaResourceInfo>> params) {
        mPubSubManager.unpublishedStreams(allPubStreams, allSubStreams, unpublishedStreams, params);
    }

    @Override
    public void subscribeStreams(
            List<? extends IStreamResource> allPubStreams,
            List<? extends IStreamResource> allSubStreams,
            List<? extends IStreamResource> newAddSubStreams,
            MediaCommonParams mediaCommonParams) {
        mPubSubManager.subscribeStreams(allPubStreams, allSubStreams, newAddSubStreams, mediaCommonParams);
    }

    @Override
    public void unsubscribeStreams(
            List<? extends IStreamResource> allPubStreams,
            List<? extends IStreamResource> allSubStreams,
            List<? extends IStreamResource> unSubStreams,
            boolean isSubLiveOrUrl,
            MediaCommonParams mediaCommonParams) {
        mPubSubManager.unsubscribeStreams(allPubStreams, allSubStreams, unSubStreams,
                isSubLiveOrUrl, mediaCommonParams);
    }

    @Override
    public void setEarphoneOn(boolean isOn, MediaCommonParams params) {
        mRTCFactory.setEarphoneOn(isOn);
    }

    @Override
    public void subscribeLiveStream(String liveUrl, RCRTCAVStreamType streamType, IRCRTCResultCallback callBack) {
        mPubSubManager.subscribeLiveStream(liveUrl, streamType, callBack);
    }

    @Override
    public void subscribeLiveUrl(String liveUrl,
                                 RCRTCAVStreamType liveStreamType,
                                 String mixTag,
                                 List<? extends IStreamResource> allSubStreams,
                                 String sessionId,
                                 String stateInfo,
                                 IRCRTCResultDataCallback<List<MediaResourceInfo>> callback) {
        mPubSubManager.subscribeLiveUrl(liveUrl, liveStreamType, mixTag, allSubStreams, sessionId, stateInfo, callback);
    }

    /**
     * Returns the SSRC of the first audio stream marked live, or -1 if there is none. Example:
     * [live video, audio ssrc 1001 not live, live audio ssrc 2002] gives 2002. A resource that
     * throws while being read is skipped.
     */
    private long getSsrc(List<? extends IStreamResource> allSubStreams) {
        for (IStreamResource resource : allSubStreams) {
            long ssrc = -1;
            try {
                if (resource.getMediaType() == RCRTCMediaType.AUDIO) {
                    ssrc = resource.getSsrc();
                    //检查当前订阅流是否有主直播流
                    if (resource.isLive()) return ssrc;
                }
            } catch (Exception e) {
                continue;
            }
        }
        return -1;
    }

    @Override
    public void subscribeLiveStream(List<? extends IStreamResource> allSubStreams, List<? extends IStreamResource> newAddSubStreams
            , String sessionId, String stateInfo, RCRTCAVStreamType streamType, String mixTag, IRCRTCResultCallback callBack) {
        long ssrc = getSsrc(allSubStreams);
        // Tells the status reporter which SSRC the main live stream has before subscribing. A
        // value of -1 is passed when no live audio stream exists.
        mStatusReport.setSsrc(ssrc);
        mPubSubManager.subscribeLiveStream(allSubStreams, newAddSubStreams, sessionId, stateInfo, streamType, mixTag, callBack);
    }

    @Override
    public void updateAudioConstraints(MediaConstraints mediaConstraints) {
        mRTCFactory.updateAudioConstraints(mediaConstraints);
    }

    @Override
    public void exchangeVideoSize(
            List<? extends IStreamResource> allPubStreams,
            List<IStreamResource> allSubStreams,
            MediaCommonParams params) {
        mPubSubManager.exchangeVideoSize(allPubStreams, allSubStreams, params);
    }

    @Override
    public void reconnectConnection(List<? extends IStreamResource> allPubStreams,
                                    List<IStreamResource> allSubStreams,
                                    MediaCommonParams<Pair<List<MediaResourceInfo>, RCRTCLiveInfo>>
                                                params) {
        // The only delegation guarded against a null manager, so a reconnect after
        // closePeerConnection does nothing.
        if (mPubSubManager != null) mPubSubManager.reConnected(allPubStreams, allSubStreams, params);
    }

    @Override
    public void exchangeRemoteSDP(
            boolean iceRestart, List<? extends IStreamResource> allPubStreams,
            List<? extends IStreamResource> allSubStreams,
            MediaCommonParams<ExchangeSDPDataResult> params) {
        mPubSubManager.exchangeRemoteSDP(iceRestart, allPubStreams, allSubStreams, params);
    }

    @Override
    public void setRTCStatusReportListener(IRCRTCStatusReportListener eventsListener) {
        // Stored even without a reporter, so the next initPeerConnection picks it up.
        mStatusReportListener = eventsListener;
        if (mStatusReport != null) mStatusReport.setRTCStatusReportListener(mStatusReportListener);
    }

    @Override
    public void setRTCProbeTestListener(IRCRTCProbeTestListener eventsListener) {
        // Stored so startRTCProbe can apply it when it creates or reuses the probe manager.
        mProbeListener = eventsListener;
        if (this.probeManager != null) this.probeManager.setRTCProbeTestListener(mProbeListener);
    }


    @Override
    public boolean addSeiReceiver(SeiReceiverObserver observer) {
        // Returns false until initPeerConnection has created the helper.
        return mSeiReceiverHelper != null && mSeiReceiverHelper.addSeiReceiver(observer);
    }

    @Override
    public boolean sendSei(String trackId, String sei, boolean syncFrame) {
        final boolean ret = mSeiReceiverHelper != null &&
                mSeiReceiverHelper.sendSei(trackId, sei, syncFrame);
        Log.d(TAG, "- sendSei: " + String.format("trackId:%s, sei:%s, ret:%b", trackId, sei, ret));
        return ret;
    }

    @Override
    public void closePeerConnection() {
        FinLog.d(TAG, "closePeerConnection");
        if (mPubSubManager != null)
            mPubSubManager.release();
        mPubSubManager = null;
        if (mStatusReport != null) {
            mStatusReport.stop();
        }
        mStatusReport = null;
        mStatusReportListener = null;
        mProbeListener = null;
    }

    @Override
    public void freedPeerConnection() {
        FinLog.d(TAG, "freedPeerConnection");
        if (mPubSubManager != null) {
            mPubSubManager.freedPeerConnection();
        }
        if (mStatusReport != null) {
            mStatusReport.stop();
        }
        mStatusReport = null;
    }

    @Override
    public void release() {
        // Order matters: the probe is force-stopped and the connection closed while the factory
        // they use still exists, and only then is the factory released.
        FinLog.d(TAG, "release");
        stopRTCProbe(true, null);
        closePeerConnection();
        if (mRTCFactory != null) mRTCFactory.release();
        SignalManager.getInstance().setObfuscationKeyListener(null);
    }

    @Override
    public void startRTCProbe(RTCProbeConfig config, IRCRTCResultCallback callback) {
        FinLog.d(TAG, "[startRTCProbe] ==> config:" + config);
        // The listener is reapplied on every start, so a change made through
        // setRTCProbeTestListener takes effect on the next start.
        if (this.probeManager == null) {
            this.probeManager = new RTCProbeManager(mRTCFactory, adm, mRTCConfig);
        }
        this.probeManager.setRTCProbeTestListener(mProbeListener);
        this.probeManager.start(config, callback);
    }

    @Override
    public void stopRTCProbe(boolean isForce, IRCRTCResultCallback callback) {
        FinLog.d(TAG, "[stopRTCProbe] ==> ");
        if (this.probeManager != null) {
            this.probeManager.stop(isForce, callback);
        } else {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RTC_PROBE_TEST_NOT_START);
            }
        }
    }

    /**
     * Passes captured near-end audio to the factory and does nothing when there is no factory.
     * processReverse takes the far-end reference audio, and process3A takes both buffers in one
     * call.
     */
    @Override
    public void processCapture(byte[] inAudioSamples, int nInSamples, int nInBytesPerSample,
                               int nInChannels, int nInSmplesPerSec) {
        if (mRTCFactory == null) return;
        mRTCFactory.processCapture(inAudioSamples, nInSamples, nInBytesPerSample,
                nInChannels, nInSmplesPerSec);
    }

    @Override
    public void initQueue() {
        synchronized (mSqLock){
            mSqQueue = CircleQueue.initQueue();
        }
    }

    @Override
    public void processReverse(byte[] refAudioSamples, int nRefSamples, int nRefBytesPerSample,
                               int nRefChannels, int nRefSmplesPerSec) {
        if (mRTCFactory == null) return;
        mRTCFactory.processReverse(refAudioSamples, nRefSamples, nRefBytesPerSample,
                nRefChannels, nRefSmplesPerSec);
    }

    @Override
    public void process3A(ByteBuffer inAudioSamples, int nInSamples, int nInBytesPerSample,
                               int nInChannels, int nInSmplesPerSec, ByteBuffer refAudioSamples,
                               int nRefSamples, int nRefBytesPerSample, int nRefChannels,
                               int nRefSmplesPerSec) {
        if (mRTCFactory == null) return;
        mRTCFactory.process3A(inAudioSamples, nInSamples, nInBytesPerSample,
                nInChannels, nInSmplesPerSec, refAudioSamples, nRefSamples, nRefBytesPerSample,
                nRefChannels, nRefSmplesPerSec);
    }

    @Override
    public AudioTrackFrame getRef() {
        AudioTrackFrame audioTrackFrame = null;
        synchronized (mSqLock){
            audioTrackFrame = CircleQueue.deQueue(mSqQueue);
        }
        return audioTrackFrame;
    }

    @Override
    public void addRef(AudioTrackFrame audioFrame) {
        synchronized (mSqLock) {
            CircleQueue.enQueue(mSqQueue, audioFrame);
        }
    }

    @Override
    public void clearRef() {
        synchronized (mSqLock) {
            mSqQueue = CircleQueue.reInitQueue();
        }
    }

    /**
     * Each audio recorder and module call below is skipped when no audio device manager is set.
     */
    @Override
    public void switchAudioRecorder(RCRTCParamsType.AudioScenario audioScenario, boolean earphoneEnable) {
        if (adm != null) {
            adm.switchAudioRecorder(audioScenario, earphoneEnable);
        }
    }

    @Override
    public void startAudioRecorder() {
        if (adm != null) {
            adm.startAudioRecorder();
        }
    }

    @Override
    public void stopAudioRecorder() {
        if (adm != null) {
            adm.stopAudioRecorder();
        }
    }

    @Override
    public void regainAudioRecorderFocus() {
        if (adm != null) {
            adm.regainAduioRecorderFocus();
        }
    }

    @Override
    public void clearPCMCache() {
        if (adm != null) {
            adm.clearPCMDumpFiles();
        }
    }

    @Override
    public void pauseAudioModule(boolean csAudioUnused) {
        if (adm != null) {
            adm.pauseAudioModule(csAudioUnused);
        }
    }

    /**
     * The flag passes unchanged to the audio device manager's resumeAudioModule.
     */
    @Override
    public void resumeAudioModu(boolean csAudioUnused) {
        if (adm != null) {
            adm.resumeAudioModule(csAudioUnused);
        }
    }
}
