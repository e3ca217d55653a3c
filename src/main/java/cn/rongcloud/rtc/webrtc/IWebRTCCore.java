/*
 * Declares the media engine operations used by the RTC layer: peer connection setup and teardown,
 * SDP exchange, publishing and subscribing stream resources, live stream subscription, audio
 * recorder control, SEI messages, probing and status reports. Several stream operations take the
 * full resource list plus the unchanged and changed subsets, with per-request room and session
 * values in MediaCommonParams. Others report through result callbacks.
 */
package cn.rongcloud.rtc.webrtc;

import android.util.Pair;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.probe.IRCRTCProbeTestListener;
import cn.rongcloud.rtc.api.probe.RTCProbeConfig;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.core.MediaConstraints;
import cn.rongcloud.rtc.core.SeiReceiverObserver;
import cn.rongcloud.rtc.proxy.message.messagebeans.ExchangeSDPDataResult;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;

import java.util.List;

public interface IWebRTCCore {
    /**
     * Takes the session id, an integer mode and the object that receives connection events.
     */
    void initPeerConnection(String sessionId, int rtcMode, RTCConnectionEventsImpl connectionEvents);

    void closePeerConnection();

    /**
     * isOffer is passed together with the local streams and the resources of all types; the SDP
     * result type is ExchangeSDPDataResult.
     */
    void exchangeRemoteSDP(final boolean isOffer,
                           final List<? extends IStreamResource> allLocalStreams,
                           final List<? extends IStreamResource> allTypeResources,
                           MediaCommonParams<ExchangeSDPDataResult> commonParams);

    /**
     * The result pairs the published resource infos with live info, as the type argument of
     * commonParams states.
     */
    void publishStream(List<? extends IStreamResource> resources,
                       List<? extends IStreamResource> unchangeResource,
                       List<? extends IStreamResource> changeResources,
                       MediaCommonParams<Pair<List<MediaResourceInfo>, RCRTCLiveInfo>> commonParams);

    void freedPeerConnection();

    void subscribeStreams(List<? extends IStreamResource> resources,
                          List<? extends IStreamResource> unchangeResource,
                          List<? extends IStreamResource> changeResources,
                          MediaCommonParams commonParams);

    /**
     * Like the other stream operations, but with isForceUns as an extra flag.
     */
    void unsubscribeStreams(List<? extends IStreamResource> resources,
                            List<? extends IStreamResource> unchangeResources,
                            List<? extends IStreamResource> changeResources,
                            boolean isForceUns,
                            MediaCommonParams commonParams);

    void unpublishedStreams(List<? extends IStreamResource> resources,
                            List<? extends IStreamResource> unchangeResources,
                            List<? extends IStreamResource> changeResources,
                            MediaCommonParams<List<MediaResourceInfo>> commonParams);

    /**
     * Besides the two resource lists, takes the live URL, tag, stream type and mix type, and
     * reports through a plain result callback.
     */
    void subscribeLiveStream(List<? extends IStreamResource> resources,
                             List<? extends IStreamResource> unchangeResources,
                             String liveUrl, String tag,
                             RCRTCAVStreamType avStreamType,
                             String mixType, IRCRTCResultCallback callback);

    /**
     * Marked deprecated; the overload above also carries resource lists, tag and mix type.
     */
    @Deprecated
    void subscribeLiveStream(String liveUrl,
                             RCRTCAVStreamType avStreamType,
                             IRCRTCResultCallback callback);

    /**
     * Delivers the resulting resource infos through a data callback; also takes a request id, a
     * room id and a tag.
     */
    void subscribeLiveUrl(String liveUrl,
                          RCRTCAVStreamType avStreamType,
                          String requestId,
                          List<? extends IStreamResource> resources,
                          String roomId,
                          String tag,
                          IRCRTCResultDataCallback<List<MediaResourceInfo>> callback);

    void regainAudioRecorderFocus();

    void switchAudioRecorder(RCRTCParamsType.AudioScenario audioScenario, boolean needRestart);

    void startAudioRecorder();

    void stopAudioRecorder();

    /**
     * Paired with pauseAudioModule; both take the isInner flag.
     */
    void resumeAudioModu(boolean isInner);

    void pauseAudioModule(boolean isInner);

    void setEarphoneOn(boolean on, MediaCommonParams params);

    void updateAudioConstraints(MediaConstraints audioConstraints);

    boolean addSeiReceiver(SeiReceiverObserver seiReceiverObserver);

    /**
     * Returns a boolean and takes a flag that chooses synchronous sending.
     */
    boolean sendSei(String tag, String content, boolean synchronous);

    /**
     * Takes the full resource list and, as a concrete list, the resources whose size changes.
     */
    void exchangeVideoSize(List<? extends IStreamResource> resourceList,
                           List<IStreamResource> changeSizeResources,
                           MediaCommonParams commonParams);

    void setRTCProbeTestListener(IRCRTCProbeTestListener listener);

    void startRTCProbe(RTCProbeConfig config, IRCRTCResultCallback callback);

    void stopRTCProbe(boolean isUser, IRCRTCResultCallback callback);

    void setRTCStatusReportListener(IRCRTCStatusReportListener listener);

    void clearPCMCache();

    /**
     * Same result type as publishStream, with the unchanged resources and the resources to
     * replace.
     */
    void reconnectConnection(List<? extends IStreamResource> unchangeResources,
                             List<IStreamResource> replaceResources,
                             MediaCommonParams<Pair<List<MediaResourceInfo>, RCRTCLiveInfo>> commonParams);

    void bindingTrack(IStreamResource resource);

    void release();
}
