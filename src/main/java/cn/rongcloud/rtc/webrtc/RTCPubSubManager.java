/*
 * Drives publishing, unpublishing, subscribing and live-stream subscription over one WebRTC peer
 * connection. Most requests are wrapped in a PubSubTask and handed to a task queue. Most paths
 * follow the same steps: adjust the local media streams, create and set a local offer, send it
 * through SignalManager, write the resulting resource lists to the room as user attributes, then
 * apply the server's answer as the remote description. The last resource snapshot that was sent
 * successfully is cached in mPreUris, so an unchanged set skips the attribute signal. Each queued
 * task records per-stream statistics (timings, result code, request logs) before its AsyncResult
 * goes back to the callback.
 */
package cn.rongcloud.rtc.webrtc;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.report.RTCStatusReportManager;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.base.AsyncResult;
import cn.rongcloud.rtc.base.RCAttributeType;
import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.stream.RCRTCLiveInfoImpl;
import cn.rongcloud.rtc.center.stream.RCTinyVideoOutStream;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.proxy.ReConnectTool;
import cn.rongcloud.rtc.proxy.message.messagebeans.ExchangeSDPDataResult;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.SubscribeLiveDataResult;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.stat.RongRtcStatMagr;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.RTCSDPTools;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.ResourceTools;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.utils.StatisticsUtils;
import cn.rongcloud.rtc.webrtc.task.PubSubTask;
import cn.rongcloud.rtc.webrtc.task.PubSubTaskQueue;

import io.rong.imlib.model.RTCStatusDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Owns one connection holder and one factory holder for a single user. All connection work goes
 * through exchangeSDPAndSendURI or syncSubscribeLiveStream, which block until the signal and SDP
 * steps finish. The public async methods wrap these calls in PubSubTask objects handed to
 * mTaskQueue.
 */
public class RTCPubSubManager {

    private static final String TAG = "RTCPubSubManager";

    /**
     * Peer connection holder shared by every operation. release() sets it to null, after which
     * isAllowPubSub() returns false and the sync paths return RongRTCCodeRTCConnectionIsNull.
     */
    private RTCConnectionHolder mRTCConnection;
    /**
     * Local user id, written into every statistics row and into the live info built for live
     * rooms.
     */
    private String mUserId;

    private PeerConnectionFactoryHolder mFactoryManager;
    /**
     * Bound checked against the connection's published stream count before each new stream is
     * attached in syncPublishStreams.
     */
    private int mMaxStreamCount;

    /**
     * Queue that runs the PubSubTask instances. It is null after release(), which turns offerTask
     * and clearTask into no-ops.
     */
    private PubSubTaskQueue mTaskQueue;
    private RTCStatusReportManager mReportManager;
    /**
     * Joins the CDN URL with the sorted resource lists last sent successfully through
     * syncSendIMSignal. If the next exchange builds an identical string, the attribute signal is
     * skipped. release() resets it to null.
     */
    private String mPreUris;

    /**
     * Only stores the collaborators and creates a fresh task queue; no connection work happens
     * until a task is offered.
     */
    protected RTCPubSubManager(RTCConnectionHolder rtcConnection, String userId,
                               PeerConnectionFactoryHolder connectionFactoryManager, int maxStreamCount,
                               RTCStatusReportManager reportManager) throws NullPointerException {
        mRTCConnection = rtcConnection;
        mUserId = userId;
        mFactoryManager = connectionFactoryManager;
        mMaxStreamCount = maxStreamCount;
        mTaskQueue = new PubSubTaskQueue();
        mReportManager = reportManager;
    }


    public void publishStreams(List<? extends IStreamResource> allPubStreams,
                               List<? extends IStreamResource> publishStreamResources,
                               List<? extends IStreamResource> subscribeResources,
                               MediaCommonParams params) {
        // allPubStreams feeds the offer bitrate and the signalled resource lists.
        // publishStreamResources are the resources whose tracks are attached here and for which
        // statistics rows are written. subscribeResources is passed on as the subscribe set for
        // the same offer.
        offerTask(new PubSubTask("publishStreams", params.callback) {
            @Override
            protected AsyncResult handleTask() {
                long startTime = System.currentTimeMillis();

                // exchangeSDPAndSendURI fills this map with the SSRCs parsed from the local offer,
                // keyed by SSRC with a tag as the value. It stays empty if the publish stops
                // before an offer is created.
                Map<Long, String> ssrcMap = new HashMap<>();
                PubResult res = syncPublishStreams(false,
                        params,
                        allPubStreams,
                        publishStreamResources,
                        subscribeResources,
                        ssrcMap);

                long mEndPubTime = System.currentTimeMillis();
                // The first-publish time is set once, by the first successful publish; later
                // publishes see a positive value and leave it alone.
                if (res.errorCode == null && mRTCConnection.getFirstPubTime() <= 0) {
                    mRTCConnection.setFirstPubTime(mEndPubTime);
                }

                // The HTTP and signal request logs are serialised once and shared by every row of
                // this publish.
                String msas = StatisticsUtils.httpRequest2Json(res.requestInfos).toString();
                String sigs = StatisticsUtils.signalRequest2Json(res.signalRequestInfos).toString();
                // One statistics row per new resource. All rows share the start time, end time and
                // result code of this publish.
                for (IStreamResource publishStreamResource : publishStreamResources) {
                    StatisticsUtils.PublishStream publishStream = StatisticsUtils.getInstance().obtain(StatisticsUtils.PublishStream.class);
                    publishStream.setStartTime(startTime);
                    publishStream.setTime(startTime);
                    publishStream.setRoomId(params.roomId);
                    publishStream.setClientSessionId(params.clientSessionId);
                    publishStream.setServerSessionId(params.sessionId);
                    publishStream.setRsId(params.requestId);
                    publishStream.setMediaServerAddress(SignalManager.getInstance().getMediaServer());
                    publishStream.sigs = sigs;
                    publishStream.msas = msas;
                    publishStream.setUserId(mUserId);
                    publishStream.setResid(StatisticsUtils.getResIdFromStream(publishStreamResource));
                    publishStream.setMtp(StatisticsUtils.getMtpFromStream(publishStreamResource));
                    publishStream.setSmct(StatisticsUtils.getSimulcastFromStream(publishStreamResource));
                    publishStream.setStp(StatisticsUtils.getStpFromStream(publishStreamResource));
                    publishStream.setEndTime(mEndPubTime);
                    publishStream.setCode(res.errorCode == null ? 0 : res.errorCode.getValue());
                    // Every parsed SSRC is offered to every row, together with its tag and the
                    // row's resource, through checkAndAddSsrc.
                    Iterator<Long> iter = ssrcMap.keySet().iterator();
                    while (iter.hasNext()) {
                        long ssrc = iter.next();
                        String tag = ssrcMap.get(ssrc);
                        publishStream.checkAndAddSsrc(publishStreamResource, tag, ssrc);
                    }
                    StatisticsUtils.getInstance().recordStatisticsInfo(publishStream);
                }

                // A null errorCode marks success. The callback then receives the server's publish
                // list paired with live info, which is null outside live rooms.
                return AsyncResult.create(res.errorCode, res.res).getResult();
            }
        });
    }

    /**
     * Runs the publish synchronously on the calling thread. It validates the connection and the
     * input, attaches each new track to its local MediaStream, then performs the offer/answer and
     * resource signalling with rep_unpub set to (true, publishStreamResources). iceRestart is
     * passed straight to offer creation.
     */
    public PubResult syncPublishStreams(boolean iceRestart, MediaCommonParams params,
                                        List<? extends IStreamResource> allPubStreams,
                                        List<? extends IStreamResource> publishStreamResources,
                                        List<? extends IStreamResource> allSubResources,
                                        Map<Long, String> ssrcMap) {
        if (!isAllowPubSub()) {
            return new PubResult(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
        }

        // An empty or missing list of new resources is rejected before any stream is touched.
        if (RongRTCUtils.isEmpty(publishStreamResources)) {
            return new PubResult(RTCErrorCode.RongRTCCodeParameterError);
        }

        // 将要发布资源的 MediaStream 添加到 PeerConnection 中
        for (IStreamResource publishStreamResource : publishStreamResources) {
            // The check runs before each resource and uses a strict greater-than. With
            // mMaxStreamCount 3, the loop only stops once the connection already reports 4 or more
            // published streams.
            if (mRTCConnection.getPublishedStreamSize() > mMaxStreamCount) {
                return new PubResult(RTCErrorCode.RongRTCCodePublishStreamsHasReachedMaxCount);
            }

            // Reuses the stream already on the connection when one with this id exists, so
            // resources sharing a stream id end up in a single MediaStream.
            MediaStream localMediaStream = getAndCreateLocalMediaStream(publishStreamResource.getStreamId());
            // 绑定 Track
            mFactoryManager.bindingTrack(publishStreamResource);
            // The stream is added to the connection before its track is attached. A false result
            // ends the publish with ConnectionAddStreamFailed.
            if (!mRTCConnection.addStream(localMediaStream)) {
                return new PubResult(RTCErrorCode.ConnectionAddStreamFailed);
            }
            // Preserved local video tracks go through addPreservedTrack and are cast to
            // VideoTrack; every other resource adds its track the normal way.
            if (publishStreamResource instanceof ILocalVideoStreamResource && ((ILocalVideoStreamResource) publishStreamResource).isPreserved()) {
                localMediaStream.addPreservedTrack((VideoTrack) publishStreamResource.getTrack());
            } else {
                localMediaStream.addTrack(publishStreamResource.getTrack());
            }

            //这里要进行绑定,tiny流的streamId要截取流的真实标识
            String streamId;
            // The encryption binding uses only the part of the id before the first TINY marker, so
            // a tiny stream binds under its main stream's id. For example, an id made of "cam1"
            // followed by the marker binds to "cam1".
            if (localMediaStream.getId().contains(RCTinyVideoOutStream.TINY)) {
                streamId = localMediaStream.getId().substring(0, localMediaStream.getId().indexOf(RCTinyVideoOutStream.TINY.toString()));
            } else {
                streamId = localMediaStream.getId();
            }
            mRTCConnection.bindStreamEncryption(publishStreamResource.getTrack(), streamId);
        }
        // relation publish resource
        AsyncResult<ExchangeSDPDataResult> exchangeResult = exchangeSDPAndSendURI(iceRestart,
                allPubStreams,
                allSubResources,
                Pair.create(true, publishStreamResources),
                params,
                ssrcMap);
        // Only an exchange failure leads to onPublishFailed, which detaches the just-added tracks
        // and keeps the request logs for statistics.
        if (exchangeResult.isFailed()) {
            return onPublishFailed(params.roomId,
                    exchangeResult.getErrorCode(),
                    publishStreamResources,
                    exchangeResult);
        }
        // Publish statistics are reported only after the SDP and resource exchange succeeded.
        RongRtcStatMagr.instance.reportPublish(true, publishStreamResources);
        // A live-info parse failure still produces a PubResult carrying that error code, with the
        // request logs copied from the successful exchange.
        AsyncResult<Pair<List<MediaResourceInfo>, RCRTCLiveInfo>> result = getExchangeSDPDataResult(params.roomId, params.roomType, exchangeResult);
        PubResult res = new PubResult(result.getErrorCode(), result.getData());
        res.signalRequestInfos = exchangeResult.getData().getSignalRequestInfos();
        res.requestInfos = exchangeResult.getData().getRequestInfos();
        return res;
    }

    /**
     * Turns a successful exchange into the callback payload: the server's publish list plus, for
     * any room type whose name contains LIVE, an RCRTCLiveInfo built from the server's live-info
     * JSON. A live room without that JSON fails with LiveInfoIsNull, and a JSON read error fails
     * with JsonParseError. Other rooms pair the list with null.
     */
    private AsyncResult<Pair<List<MediaResourceInfo>, RCRTCLiveInfo>> getExchangeSDPDataResult(String roomId, RCRTCRoomType roomType, AsyncResult<ExchangeSDPDataResult> exchangeResult) {
        AsyncResult.TemporaryResult res = AsyncResult.create();
        ExchangeSDPDataResult result = exchangeResult.getData();
        //直播房需要额外解析直播信息
        if (roomType.toString().contains("LIVE")) {
            JSONObject jsonObject = result.getLiveInfo();
            if (jsonObject != null) {
                try {
                    String url = null;
                    // liveUrl is optional and stays null when absent, while configUrl falls back
                    // to an empty string through optString.
                    if (jsonObject.has("liveUrl")) {
                        url = jsonObject.getString("liveUrl");
                    }
                    RCRTCLiveInfo info
                            = new RCRTCLiveInfoImpl(roomId,
                            url, mUserId,
                            jsonObject.optString("configUrl"));
                    res.setAndNotify(Pair.create(result.getPublishList(), info));
                } catch (Exception e) {
                    FinLog.e(TAG, e.getMessage());
                    res.setAndNotify(RTCErrorCode.JsonParseError);
                }
            } else {
                res.setAndNotify(RTCErrorCode.LiveInfoIsNull);
            }
        } else {
            res.setAndNotify(Pair.create(result.getPublishList(), null));
        }
        return res.getResult();
    }


    /**
     * Writes this user's resource attributes to the room through SignalManager and blocks until it
     * answers. The first array carries the full publish, MCU and SEI lists. The second carries
     * publish/unpublish notifications whose content depends on rep_unpub: null for a plain
     * re-exchange, (true, resources) for a publish and (false, resources) for an unpublish.
     */
    private AsyncResult<List<StatisticsUtils.SignalRequestInfo>> syncSendIMSignal(String roomId,
                                                                                  List<? extends IStreamResource> allPubStreams,
                                                                                  Pair<Boolean, List<? extends IStreamResource>> rep_unpub,
                                                                                  List<MediaResourceInfo> publishList,
                                                                                  List<MediaResourceInfo> mcuPublishList,
                                                                                  String cdnList,
                                                                                  int autoPushMode,
                                                                                  int broadcast,
                                                                                  List<MediaResourceInfo> seiPublishList,
                                                                                  List<MediaResourceInfo> seiMcuPublishList,
                                                                                  int timeout) {
        String publishListStr = ReConnectTool.mediaResourceInfoListToJson(publishList);
        String seiPublishListStr = ReConnectTool.mediaResourceInfoListToJson(seiPublishList);
        String seiMcuPublishListStr = ReConnectTool.mediaResourceInfoListToJson(seiMcuPublishList);
        String mcuPublishListStr = ReConnectTool.mediaResourceInfoListToJson(mcuPublishList);
        ReportUtil.libTask(ReportUtil.TAG.SETUSERRESOURCESIGNAL, "roomId|timeout|publish|mcuPublish|seiPublish|seiMcuPublish|cdn",
                roomId, timeout, publishListStr, mcuPublishListStr, seiPublishListStr, seiMcuPublishListStr, cdnList);
        FinLog.d(TAG, "syncSendIMSignal. pushMode : " + autoPushMode + " , broadcast : " + broadcast + " , pullUrl : " + cdnList);
        RTCStatusDate[] totalPocByte;
        // When both autoPushMode and broadcast are 0, the CDN URIs go in as a fifth entry and are
        // also stored as a room-level attribute. Otherwise only the four publish-list entries are
        // sent.
        if (autoPushMode == 0 && broadcast == 0) {
            totalPocByte = new RTCStatusDate[5];
            totalPocByte[0] = ResourceTools.getStatusDate("uris", publishListStr);
            totalPocByte[1] = ResourceTools.getStatusDate("mcu_uris", mcuPublishListStr);
            String cdnListAfterSplit = ResourceTools.getCdnUris(cdnList, false);
            totalPocByte[2] = ResourceTools.getStatusDate("cdn_uris", cdnListAfterSplit);
            totalPocByte[3] = ResourceTools.getStatusDate("sei_uris", seiPublishListStr);
            totalPocByte[4] = ResourceTools.getStatusDate("mcu_sei_uris", seiMcuPublishListStr);
            SignalManager.getInstance().rtcPutInnerData(roomId, RCAttributeType.ROOM, "cdn_uris", cdnListAfterSplit, null, null);
        } else {
            totalPocByte = new RTCStatusDate[4];
            totalPocByte[0] = ResourceTools.getStatusDate("uris", publishListStr);
            totalPocByte[1] = ResourceTools.getStatusDate("mcu_uris", mcuPublishListStr);
            totalPocByte[2] = ResourceTools.getStatusDate("sei_uris", seiPublishListStr);
            totalPocByte[3] = ResourceTools.getStatusDate("mcu_sei_uris", seiMcuPublishListStr);
        }
        // republishInfo compares the server's publish list with allPubStreams. When it is not
        // null, its repub and unpub parts are merged into the notifications built below.
        ResourceTools.RepublishInfo republishInfo
                = ResourceTools.getUnpubJSON(publishList, allPubStreams);
        List<MediaResourceInfo> unpublishContents = new ArrayList<>();
        RTCStatusDate[] notPocByte;
        // With no rep_unpub, only the differences found by republishInfo are announced. If there
        // are none, the notification array is empty.
        if (rep_unpub == null) {
            if (republishInfo != null) {
                notPocByte = new RTCStatusDate[2];
                notPocByte[0] = ResourceTools.getStatusDate("RCRTC:PublishResource",
                        ResourceTools.getURIS(republishInfo.getRepubList(), true, ""));
                notPocByte[1] = ResourceTools.getStatusDate("RCRTC:UnpublishResource",
                        republishInfo.getUnpub_JSON());
            } else {
                notPocByte = new RTCStatusDate[0];
            }
        } else {
            List<? extends IStreamResource> unpublishContentsStr = rep_unpub.second;
            // For a publish, each resource maps to the first server entry with the same media type
            // and tag; resources the server did not list are dropped. For an unpublish, each
            // resource is wrapped directly. So unpublishContents holds what is being published
            // when rep_unpub.first is true. An empty or missing resource list leaves it empty.
            if (!RongRTCUtils.isEmpty(unpublishContentsStr)) {
                for (IStreamResource resource : unpublishContentsStr) {
                    if (!rep_unpub.first) {
                        unpublishContents.add(new MediaResourceInfo(resource));
                        continue;
                    }
                    for (MediaResourceInfo mediaResourceInfo : publishList) {
                        if (resource.getMediaType() == mediaResourceInfo.getType()
                                && TextUtils.equals(resource.getTag(), mediaResourceInfo.getTag())) {
                            unpublishContents.add(mediaResourceInfo);
                            break;
                        }
                    }
                }
            }
            String handleStr;
            // handleStr picks the notification key that matches the direction of this call.
            if (rep_unpub.first) {
                handleStr = "RCRTC:PublishResource";
            } else {
                handleStr = "RCRTC:UnpublishResource";
            }
            // With republishInfo present there are two entries. The first is the
            // opposite-direction notification taken from republishInfo. The second is this call's
            // notification built from unpublishContents, after republishInfo's same-direction list
            // has been appended to it.
            if (republishInfo != null) {
                notPocByte = new RTCStatusDate[2];
                if (rep_unpub.first) {
                    // Example: publishing one new track while republishInfo holds one repub entry
                    // gives slot 0 the unpub JSON and slot 1 the URIs of both entries.
                    if (!republishInfo.getRepubList().isEmpty()) {
                        unpublishContents.addAll(republishInfo.getRepubList());
                    }
                    notPocByte[0] = ResourceTools.getStatusDate("RCRTC:UnpublishResource",
                            republishInfo.getUnpub_JSON());
                } else {
                    unpublishContents.addAll(republishInfo.getNeedUnpublist());
                    notPocByte[0] = ResourceTools.getStatusDate("RCRTC:PublishResource",
                            ResourceTools.getURIS(republishInfo.getRepubList(), true, ""));
                }
                notPocByte[1] = ResourceTools.getStatusDate(handleStr,
                        ResourceTools.getURIS(unpublishContents, true, ""));
            } else {
                notPocByte = new RTCStatusDate[1];
                notPocByte[0] = ResourceTools.getStatusDate(handleStr,
                        ResourceTools.getURIS(unpublishContents, true, ""));
            }
        }

        // Both arrays are sent in one request under the total-content key. A failure is reported
        // and returned, and exchangeSDPAndSendURI then stops before caching the snapshot.
        AsyncResult<List<StatisticsUtils.SignalRequestInfo>> setResourceResult = SignalManager.getInstance().syncRTCSetUserResource(roomId,
                totalPocByte,
                "RCRTC:TotalContentResources",
                notPocByte,
                timeout);
        if (setResourceResult.isFailed()) {
            ReportUtil.libError(ReportUtil.TAG.SETUSERRESOURCESIGNAL, "roomId|code|desc", roomId, setResourceResult.getErrorCode().getValue(), setResourceResult.getErrorCode().getReason());
        } else {
            ReportUtil.libRes(ReportUtil.TAG.SETUSERRESOURCESIGNAL, "roomId|code", roomId, 0);
        }
        return setResourceResult;
    }

    public void reConnected(List<? extends IStreamResource> allPubStreams,
                            List<? extends IStreamResource> allSubStreams,
                            MediaCommonParams<Pair<List<MediaResourceInfo>, RCRTCLiveInfo>> params) {
        // Queues a full re-exchange with ICE restart. It returns the same publish-list and
        // live-info shape that a publish returns.
        offerTask(new PubSubTask("reConnected", params.callback) {
            @Override
            protected AsyncResult handleTask() {
                return syncReConnected(allPubStreams, allSubStreams, params);
            }
        });
    }

    private AsyncResult<Pair<List<MediaResourceInfo>, RCRTCLiveInfo>> syncReConnected(List<? extends IStreamResource> allPubStreams,
                                                                                      List<? extends IStreamResource> allSubStreams,
                                                                                      MediaCommonParams params) {
        // iceRestart is true and rep_unpub is null, so only the differences found by republishInfo
        // are announced.
        AsyncResult<ExchangeSDPDataResult> exchangeResult
                = syncExchangeRemoteSDP(true, allPubStreams, allSubStreams, params);
        if (exchangeResult.isFailed()) {
            return AsyncResult.convert(exchangeResult);
        }
        return getExchangeSDPDataResult(params.roomId, params.roomType, exchangeResult);
    }


    /*********************************
     *************
     ****
     ***** PUB/SUB STREAM SYNC
     *****
     ***********
     *********************************/

    public void exchangeRemoteSDP(boolean iceRestart,
                                  List<? extends IStreamResource> allPubStreams,
                                  List<? extends IStreamResource> allSubStreams,
                                  MediaCommonParams<ExchangeSDPDataResult> params) {
        // Queues a bare offer/answer round with the current publish and subscribe sets; the
        // callback receives the ExchangeSDPDataResult itself.
        offerTask(new PubSubTask("exchangeRemoteSDP", params.callback) {
            @Override
            protected AsyncResult handleTask() {
                return syncExchangeRemoteSDP(iceRestart, allPubStreams, allSubStreams, params);
            }
        });
    }

    /**
     * Shared by subscribe, unsubscribe, reconnect and resolution change. It passes no rep_unpub
     * and no SSRC map, so only the resource snapshot and the republish differences are signalled.
     */
    private AsyncResult<ExchangeSDPDataResult> syncExchangeRemoteSDP(boolean iceRestart,
                                                                     List<? extends IStreamResource> allPubStreams,
                                                                     List<? extends IStreamResource> allSubStreams,
                                                                     MediaCommonParams params) {
        return exchangeSDPAndSendURI(iceRestart, allPubStreams, allSubStreams, null, params, null);
    }

    /**
     * Core offer/answer cycle, and the order matters. The local offer is created and set first so
     * its SDP can be sent. The server's reply then drives the resource attribute signal, and only
     * after that is the answer applied as the remote description. Each step returns early on
     * failure, and once the server has replied, error results carry dataResult so callers can
     * still read the request logs.
     */
    private AsyncResult<ExchangeSDPDataResult> exchangeSDPAndSendURI(boolean iceRestart,
                                                                     List<? extends IStreamResource> allPubStreams,
                                                                     List<? extends IStreamResource> allSubStreams,
                                                                     Pair<Boolean, List<? extends IStreamResource>> rep_unpub,
                                                                     MediaCommonParams params,
                                                                     Map<Long, String> ssrcMap
    ) {
        RTCConnectionHolder connectionClient = mRTCConnection;
        if (!isAllowPubSub()) {
            return AsyncResult.create(RTCErrorCode.RongRTCCodeRTCConnectionIsNull).getResult();
        }
        // The offer carries the total maximum bitrate computed over all published streams.
        int totalBitRate = RTCSDPTools.getTotalMaxBitRate(allPubStreams);
        AsyncResult<SessionDescription> setDescriptionResult
                = connectionClient.syncCreateAndSetOffer(params.roomId, iceRestart, totalBitRate);
        if (setDescriptionResult.isFailed()) {
            return AsyncResult.convert(setDescriptionResult);
        }
        // Only the publish path passes a map. SSRCs are read from the local offer just set, before
        // it goes to the server.
        if (ssrcMap != null) {
            Map<Long, String> tempSsrcMap = RTCSDPTools.parseSsrcFromSdp(setDescriptionResult.getData().description);
            ssrcMap.putAll(tempSsrcMap);
        }
        AsyncResult<ExchangeSDPDataResult> exchangeResult
                = SignalManager.getInstance().syncSendSDPOffer(params.roomId,
                setDescriptionResult.getData(),
                params.clientSessionId,
                params.sessionId,
                params.requestId,
                allPubStreams,
                allSubStreams,
                params.roomType,
                params.autoMixJSONInfo,
                params.role
        );
        if (exchangeResult.isFailed()) {
            return AsyncResult.convert(exchangeResult);
        }

        ExchangeSDPDataResult dataResult = exchangeResult.getData();

        // The connection holder is checked again after the blocking signal call. If it is gone or
        // unavailable, the error is returned together with the server data.
        if (!isAllowPubSub()) {
            return AsyncResult.create(RTCErrorCode.RongRTCCodeRTCConnectionIsNull, dataResult).getResult();
        }
        List<MediaResourceInfo> mcuPublishList = dataResult.getMcuPublishList();
        // Live rooms need an MCU list whenever the server reports published resources. An empty
        // publish list passes even without one.
        if (params.roomType.toString().contains("LIVE")) {
            if (!RongRTCUtils.isEmpty(dataResult.getPublishList()) && RongRTCUtils.isEmpty(mcuPublishList)) {
                return AsyncResult.create(RTCErrorCode.MCU_PUBLISH_LIST_IS_NULL, dataResult).getResult();
            }
        }
        List<MediaResourceInfo> publishSyncResult = dataResult.getPublishList();
        List<MediaResourceInfo> seiPublishes = dataResult.getSeiPublishes();
        List<MediaResourceInfo> seiMcuPublishes = dataResult.getSeiMcuPublishes();
        String cdnUrl = dataResult.getPullUrl();

        ArrayList<MediaResourceInfo> mediaResourceInfos = new ArrayList<>();
        if (publishSyncResult != null) {
            mediaResourceInfos.addAll(publishSyncResult);
        }
        if (seiPublishes != null) {
            mediaResourceInfos.addAll(seiPublishes);
        }
        // Server entries are matched to local streams by tag and media type. On the first match,
        // the local resource state is copied into the server entry, and a local resource's media
        // info is updated from that entry. Streams with no match are left unchanged.
        for (IStreamResource streamResource : allPubStreams) {
            for (MediaResourceInfo mediaResourceInfo : mediaResourceInfos) {
                if (TextUtils.equals(mediaResourceInfo.getTag(), streamResource.getTag())
                        && mediaResourceInfo.getType() == streamResource.getMediaType()) {
                    // Update ResourceState
                    mediaResourceInfo.setRCRTCResourceState(streamResource.getResourceState());
                    // Update MediaInfo
                    if (streamResource instanceof ILocalStreamResource) {
                        ILocalStreamResource localStreamResource = (ILocalStreamResource) streamResource;
                        localStreamResource.updateMediaInfo(mediaResourceInfo);
                    }
                    break;
                }
            }
        }

        // The snapshot joins the CDN URL (empty if missing) with each list sorted and then
        // serialised, so the same resources in another order compare equal. If it equals mPreUris,
        // no attribute signal is sent and no signal logs are attached.
        String totalPocStr = (TextUtils.isEmpty(cdnUrl) ? "" : cdnUrl) +
                ReConnectTool.sortAndToJson(publishSyncResult) +
                ReConnectTool.sortAndToJson(seiPublishes) +
                ReConnectTool.sortAndToJson(seiMcuPublishes) +
                ReConnectTool.sortAndToJson(mcuPublishList);
        if (TextUtils.equals(mPreUris, totalPocStr)) {
            return syncSetRemoteDescription(exchangeResult, allPubStreams);
        }

        AsyncResult<List<StatisticsUtils.SignalRequestInfo>> setResourceResult = syncSendIMSignal(params.roomId,
                allPubStreams,
                rep_unpub,
                publishSyncResult,
                mcuPublishList,
                cdnUrl,
                dataResult.getPushMode(),
                dataResult.getBroadcast(),
                seiPublishes,
                seiMcuPublishes,
                params.timeout);
        // Signal logs are attached before the failure check, so a failed publish still reports
        // them.
        dataResult.setSignalRequestInfos(setResourceResult.getData());
        if (setResourceResult.isFailed()) {
            return AsyncResult.create(setResourceResult.getErrorCode(), dataResult).getResult();
        }

        // Cached only after a successful signal, so a failed send is repeated on the next exchange
        // even if nothing changed.
        mPreUris = totalPocStr;

        return syncSetRemoteDescription(exchangeResult, allPubStreams);
    }

    /**
     * Applies the server's answer SDP with minimum and maximum bitrates computed over
     * allPubStreams, for both the main and tiny layers. Success returns the exchange data; failure
     * returns the connection's error with the exchange data attached.
     */
    private AsyncResult<ExchangeSDPDataResult> syncSetRemoteDescription(AsyncResult<ExchangeSDPDataResult> exchangeResult,
                                                                        List<? extends IStreamResource> allPubStreams) {
        ExchangeSDPDataResult dataResult = exchangeResult.getData();
        SessionDescription description = dataResult.getSdp();
        int minBitRate = RTCSDPTools.getTotalMinBitRate(allPubStreams);
        int totalMaxBitRate = RTCSDPTools.getTotalMaxBitRate(allPubStreams);
        int tinyMinBitrate = RTCSDPTools.getTinyMinBitrate(allPubStreams);
        int tinyMaxBitrate = RTCSDPTools.getTinyMaxBitrate(allPubStreams);
        AsyncResult remoteDescriptionResult = mRTCConnection.syncSetRemoteDescription(description, totalMaxBitRate, minBitRate, tinyMinBitrate, tinyMaxBitrate, 8, 10);
        if (remoteDescriptionResult.isFailed()) {
            return AsyncResult.create(remoteDescriptionResult.getErrorCode(), dataResult).getResult();
        }

        return AsyncResult.convert(exchangeResult);
    }

    /**
     * Rolls back a failed publish by detaching the given resources' tracks while the connection is
     * still usable. It then builds a PubResult holding the error and whatever request logs the
     * failed exchange carried.
     */
    private PubResult onPublishFailed(String roomId, RTCErrorCode errorCode, List<? extends IStreamResource> streamResources, AsyncResult async) {
        if (isAllowPubSub()) {
            removeStreams(streamResources, mRTCConnection);
        }
        PubResult pubResult = new PubResult(errorCode);
        // When the exchange result has no ExchangeSDPDataResult data, both log lists stay null.
        if (async != null && async.getData() != null && async.getData() instanceof ExchangeSDPDataResult) {
            pubResult.requestInfos = ((ExchangeSDPDataResult) async.getData()).getRequestInfos();
            pubResult.signalRequestInfos = ((ExchangeSDPDataResult) async.getData()).getSignalRequestInfos();
        }
        return pubResult;
    }

    /**
     * Carrier between syncPublishStreams and the publish task. A null errorCode means success, res
     * is the callback payload, and the two request lists feed the statistics rows.
     */
    private static class PubResult {
        public PubResult(RTCErrorCode code) {
            errorCode = code;
        }

        public PubResult(RTCErrorCode code, Pair<List<MediaResourceInfo>, RCRTCLiveInfo> result) {
            this.errorCode = code;
            this.res = result;
        }

        public PubResult(Pair<List<MediaResourceInfo>, RCRTCLiveInfo> result) {
            this.res = result;
        }

        public RTCErrorCode errorCode;
        public Pair<List<MediaResourceInfo>, RCRTCLiveInfo> res;
        public List<StatisticsUtils.HTTPRequestInfo> requestInfos;
        public List<StatisticsUtils.SignalRequestInfo> signalRequestInfos;
    }

    /**
     * Detaches each resource's track from the MediaStream registered under its stream id. Without
     * a track object, it removes by the id streamId + "_" + media type description, flagging
     * whether the track is video. Resources whose stream id is not on the connection are skipped.
     */
    private void removeStreams(List<? extends IStreamResource> streamResources, RTCConnectionHolder connectionClient) {
        for (IStreamResource streamRes : streamResources) {
            MediaStream mediaStream = connectionClient.getMediaStream(streamRes.getStreamId());
            MediaStreamTrack mediaStreamTrack = streamRes.getTrack();
            if (mediaStream != null) {
                if (mediaStreamTrack != null) {
                    mediaStream.removeTrack(mediaStreamTrack);
                } else {
                    mediaStream.removeTrack(streamRes.getStreamId() + "_" + streamRes.getMediaType().getDescription(), streamRes.getMediaType() == RCRTCMediaType.VIDEO);
                }

                // A stream is removed and disposed only when no tracks remain. For example,
                // removing audio from a stream that also holds video leaves the stream attached.
                if (mediaStream.getAllTrackSize() == 0) {
                    connectionClient.removeStream(mediaStream);
                    mediaStream.dispose();
                }
            }
        }
    }

    public void unpublishedStreams(List<? extends IStreamResource> allPubStreams,
                                   List<? extends IStreamResource> allSubStreams,
                                   List<? extends IStreamResource> unpublishedStreams,
                                   MediaCommonParams<List<MediaResourceInfo>> params) {
        // Queues the unpublish. The callback gets the server's remaining publish list, or null
        // when the exchange did not succeed or never ran.
        offerTask(new PubSubTask("unpublishedStreams", params.callback) {
            @Override
            protected AsyncResult handleTask() {
                long startTime = System.currentTimeMillis();

                AsyncResult<Pair<List<MediaResourceInfo>, StatisticsUtils.RequestInfo>> res = syncUnpublishedStreams(allPubStreams, allSubStreams, unpublishedStreams, params);

                // Defaults used when no request logs came back, for example when the connection
                // check failed first.
                String msas = "[]";
                String sigs = "[]";
                if (res.getData() != null && res.getData().second != null) {
                    msas = StatisticsUtils.httpRequest2Json(res.getData().second.requestInfos).toString();
                    sigs = StatisticsUtils.signalRequest2Json(res.getData().second.signalRequestInfos).toString();
                }
                for (IStreamResource unpublishedStream : unpublishedStreams) {
                    StatisticsUtils.UnPublishStream unPublishStream = StatisticsUtils.getInstance().obtain(StatisticsUtils.UnPublishStream.class);
                    // A null record from obtain is skipped, so that stream gets no row.
                    if (unPublishStream == null) {
                        continue;
                    }
                    unPublishStream.setStartTime(startTime);
                    unPublishStream.setEndTime(System.currentTimeMillis());
                    unPublishStream.setTime(startTime);
                    unPublishStream.setCode(res.getErrorCode() == null ? 0 : res.getErrorCode().getValue());
                    unPublishStream.setRoomId(params.roomId);
                    unPublishStream.setClientSessionId(params.clientSessionId);
                    unPublishStream.setServerSessionId(params.sessionId);
                    unPublishStream.setRsId(params.requestId);
                    unPublishStream.setMediaServerAddress(SignalManager.getInstance().getMediaServer());
                    unPublishStream.msas = msas;
                    unPublishStream.sigs = sigs;
                    unPublishStream.setUserId(mUserId);
                    unPublishStream.setMtp(StatisticsUtils.getMtpFromStream(unpublishedStream));
                    unPublishStream.setResid(StatisticsUtils.getResIdFromStream(unpublishedStream));
                    unPublishStream.setSmct(StatisticsUtils.getSimulcastFromStream(unpublishedStream));
                    unPublishStream.setStp(StatisticsUtils.getStpFromStream(unpublishedStream));
                    StatisticsUtils.getInstance().recordStatisticsInfo(unPublishStream);
                }

                List<MediaResourceInfo> publishList = res.getData() == null ? null : res.getData().first;
                return AsyncResult.create(res.getErrorCode(), publishList).getResult();
            }
        });
    }

    /**
     * Tracks are removed locally before the offer is created, so the new SDP no longer carries
     * them. The exchange then announces the removal with rep_unpub set to (false,
     * unpublishedStreams).
     */
    private AsyncResult<Pair<List<MediaResourceInfo>, StatisticsUtils.RequestInfo>> syncUnpublishedStreams(List<? extends IStreamResource> allPubStreams,
                                                                                                           List<? extends IStreamResource> allSubStreams,
                                                                                                           List<? extends IStreamResource> unpublishedStreams,
                                                                                                           MediaCommonParams<List<MediaResourceInfo>> params) {
        Log.i("RTCPubSubManager", "syncUnpublishedStreams");
        if (!isAllowPubSub()) {
            return AsyncResult.create(RTCErrorCode.RongRTCCodeRTCConnectionIsNull).getResult();
        }
        removeStreams(unpublishedStreams, mRTCConnection);
        AsyncResult<ExchangeSDPDataResult> exchangeResult = exchangeSDPAndSendURI(false,
                allPubStreams,
                allSubStreams,
                Pair.create(false, unpublishedStreams),
                params,
                null);
        // Request logs are collected whether or not the exchange succeeded, so the task can record
        // them either way.
        StatisticsUtils.RequestInfo requestInfo = new StatisticsUtils.RequestInfo(null);
        if (exchangeResult.getData() != null && exchangeResult.getData() instanceof ExchangeSDPDataResult) {
            requestInfo.requestInfos = exchangeResult.getData().getRequestInfos();
            requestInfo.signalRequestInfos = exchangeResult.getData().getSignalRequestInfos();
        }
        if (exchangeResult.isFailed()) {
            return AsyncResult.create(exchangeResult.getErrorCode(), Pair.create((List<MediaResourceInfo>) null, requestInfo)).getResult();
        }

        // Unpublish statistics are reported only after success.
        RongRtcStatMagr.instance.reportPublish(false, unpublishedStreams);

        return AsyncResult.create(Pair.create(exchangeResult.getData().getPublishList(), requestInfo)).getResult();
    }

    /**
     * Returns the connection's MediaStream for this id if one exists, otherwise a new local stream
     * from the factory holder. A new stream is not added to the connection here;
     * syncPublishStreams does that next.
     */
    private MediaStream getAndCreateLocalMediaStream(String streamId) {
        MediaStream localMediaStream = mRTCConnection.getMediaStream(streamId);
        // 如果有可能是自己曾经创建过
        if (localMediaStream != null) {
            return localMediaStream;
        }
        return mFactoryManager.createLocalMediaStream(streamId);
    }

    public void subscribeStreams(List<? extends IStreamResource> allPubStreams,
                                 List<? extends IStreamResource> allSubStreams,
                                 List<? extends IStreamResource> subscribeStreamResources,
                                 MediaCommonParams params) {
        // The subscription itself is expressed through allSubStreams in the offer.
        // subscribeStreamResources only decide which statistics rows are written.
        offerTask(new PubSubTask("subscribeStreams", params.callback) {
            @Override
            protected AsyncResult handleTask() {
                long startTime = System.currentTimeMillis();
                List<StatisticsUtils.SubscribeStreamInfo> subList = new ArrayList<>();
                for (IStreamResource subscribeStreamResource : subscribeStreamResources) {
                    StatisticsUtils.SubscribeStreamInfo info = StatisticsUtils.getInstance().obtain(StatisticsUtils.SubscribeStreamInfo.class);
                    info.setStartTime(startTime);
                    info.setRoomId(params.roomId);
                    info.setClientSessionId(params.clientSessionId);
                    info.setServerSessionId(params.sessionId);
                    info.setRsId(params.requestId);
                    info.setMediaServerAddress(SignalManager.getInstance().getMediaServer());
                    info.setTime(startTime);
                    info.setResid(StatisticsUtils.getResIdFromStream(subscribeStreamResource));
                    info.setMtp(StatisticsUtils.getMtpFromStream(subscribeStreamResource));
                    info.setSmct(StatisticsUtils.getSimulcastFromStream(subscribeStreamResource));
                    info.setUserId(mUserId);
                    info.setStp(StatisticsUtils.getStpFromStream(subscribeStreamResource));
                    // When the resource's SSRC is 0, the value is parsed from its URI instead.
                    info.setSsrc(subscribeStreamResource.getSsrc() == 0 ? StatisticsUtils.getSsrcFromUri(subscribeStreamResource.getUri()) : subscribeStreamResource.getSsrc());
                    subList.add(info);
                }
                AsyncResult exchangeResult = syncExchangeRemoteSDP(false, allPubStreams, allSubStreams, params);

                String msas = "[]";
                if (exchangeResult.getData() != null && exchangeResult.getData() instanceof ExchangeSDPDataResult) {
                    msas = StatisticsUtils.httpRequest2Json(((ExchangeSDPDataResult) exchangeResult.getData()).getRequestInfos()).toString();
                }
                long mEndSubTime = System.currentTimeMillis();
                // The first-subscribe time is set only by the first successful subscription.
                if (!exchangeResult.isFailed() && mRTCConnection.getFirstSubTime() <= 0) {
                    mRTCConnection.setFirstSubTime(mEndSubTime);
                }
                for (StatisticsUtils.SubscribeStreamInfo streamInfo : subList) {
                    streamInfo.setEndTime(mEndSubTime);
                    streamInfo.msas = msas;
                    streamInfo.setCode(exchangeResult.getErrorCode() == null ? 0 : exchangeResult.getErrorCode().getValue());
                    StatisticsUtils.getInstance().recordStatisticsInfo(streamInfo);
                }

                return exchangeResult;
            }
        });
    }


    public void unsubscribeStreams(List<? extends IStreamResource> allPubStreams,
                                   List<? extends IStreamResource> allSubStreams,
                                   List<? extends IStreamResource> subscribeStreamResources,
                                   boolean refreshResourcesResult,
                                   MediaCommonParams params) {
        // As with subscribeStreams, the removal is carried by the updated allSubStreams in the
        // offer. A statistics row is written for each listed stream whatever the outcome, and
        // reportUnSubscribe runs only on success.
        offerTask(new PubSubTask("unsubscribeStreams", params.callback) {
            @Override
            protected AsyncResult handleTask() {
                long startTime = System.currentTimeMillis();
                AsyncResult result = syncExchangeRemoteSDP(false, allPubStreams, allSubStreams, params);
                String msas = "[]";
                if (result.getData() != null && result.getData() instanceof ExchangeSDPDataResult) {
                    msas = StatisticsUtils.httpRequest2Json(((ExchangeSDPDataResult) result.getData()).getRequestInfos()).toString();
                }
                for (IStreamResource unsubscribeStream : subscribeStreamResources) {
                    StatisticsUtils.UnsubscribeStream unsubscribeStreamInfo = StatisticsUtils.getInstance().obtain(StatisticsUtils.UnsubscribeStream.class);
                    unsubscribeStreamInfo.setStartTime(startTime);
                    unsubscribeStreamInfo.setEndTime(System.currentTimeMillis());
                    unsubscribeStreamInfo.setCode(result.getErrorCode() == null ? 0 : result.getErrorCode().getValue());
                    unsubscribeStreamInfo.setRoomId(params.roomId);
                    unsubscribeStreamInfo.setClientSessionId(params.clientSessionId);
                    unsubscribeStreamInfo.setServerSessionId(params.sessionId);
                    unsubscribeStreamInfo.setRsId(params.requestId);
                    unsubscribeStreamInfo.setMediaServerAddress(SignalManager.getInstance().getMediaServer());
                    unsubscribeStreamInfo.msas = msas;
                    unsubscribeStreamInfo.setTime(startTime);
                    unsubscribeStreamInfo.setResid(StatisticsUtils.getResIdFromStream(unsubscribeStream));
                    unsubscribeStreamInfo.setMtp(StatisticsUtils.getMtpFromStream(unsubscribeStream));
                    unsubscribeStreamInfo.setSmct(StatisticsUtils.getSimulcastFromStream(unsubscribeStream));
                    unsubscribeStreamInfo.setUserId(mUserId);
                    unsubscribeStreamInfo.setStp(StatisticsUtils.getStpFromStream(unsubscribeStream));
                    StatisticsUtils.getInstance().recordStatisticsInfo(unsubscribeStreamInfo);
                }
                if (result.isFailed()) {
                    return result;
                }
                RongRtcStatMagr.instance.reportUnSubscribe(subscribeStreamResources);

                return result;
            }
        });
    }

    public void subscribeLiveStream(List<? extends IStreamResource> allSubStreams, List<? extends IStreamResource> addSubStreamResources, String serverSessionId, String clientSessionId, RCRTCAVStreamType streamType, String roomId, IRCRTCResultCallback callback) {
        // Subscribes to room live resources with no live URL and no CDN room id, so the room check
        // in syncSubscribeLiveStream is skipped. If addSubStreamResources is null, every stream in
        // allSubStreams gets a subscribe row. Otherwise each stream in addSubStreamResources gets
        // an UnsubscribeStream row.
        offerTask(new PubSubTask("subscribeLiveStream", callback) {
            @Override
            protected AsyncResult handleTask() {
                List<StatisticsUtils.BaseStreamInfo> subAndUnsubList = new ArrayList<>();
                int flag = 0;
                // The request id is the current time in milliseconds, shared by all rows and sent
                // to the server.
                String requestId = String.valueOf(System.currentTimeMillis());
                long startTime = System.currentTimeMillis();
                if (addSubStreamResources == null) {
                    flag = 1;
                    for (IStreamResource streamResource : allSubStreams) {
                        StatisticsUtils.SubscribeStreamInfo liveStream = StatisticsUtils.getInstance().obtain(StatisticsUtils.SubscribeStreamInfo.class);
                        liveStream.setStartTime(startTime);
                        liveStream.setRoomId(roomId);
                        liveStream.setClientSessionId(clientSessionId);
                        liveStream.setServerSessionId(serverSessionId);
                        liveStream.setRsId(requestId);
                        liveStream.setMediaServerAddress(SignalManager.getInstance().getMediaServer());
                        liveStream.setTime(startTime);
                        liveStream.setResid(StatisticsUtils.getResIdFromStream(streamResource));
                        liveStream.setMtp(StatisticsUtils.getMtpFromStream(streamResource));
                        liveStream.setSmct(StatisticsUtils.getSimulcastFromStream(streamResource));
                        liveStream.setUserId(mUserId);
                        liveStream.setStp(StatisticsUtils.getStpFromStream(streamResource));
                        liveStream.setSsrc(streamResource.getSsrc());
                        liveStream.cacheInfo();
                        subAndUnsubList.add(liveStream);
                    }
                } else {
                    for (IStreamResource streamResource : addSubStreamResources) {
                        StatisticsUtils.UnsubscribeStream unubscribeLiveStream = StatisticsUtils.getInstance().obtain(StatisticsUtils.UnsubscribeStream.class);
                        unubscribeLiveStream.setStartTime(startTime);
                        unubscribeLiveStream.setSsrc(streamResource.getSsrc());
                        unubscribeLiveStream.setRoomId(roomId);
                        unubscribeLiveStream.setClientSessionId(clientSessionId);
                        unubscribeLiveStream.setServerSessionId(serverSessionId);
                        unubscribeLiveStream.setRsId(requestId);
                        unubscribeLiveStream.setMediaServerAddress(SignalManager.getInstance().getMediaServer());
                        unubscribeLiveStream.setTime(startTime);
                        unubscribeLiveStream.setResid(StatisticsUtils.getResIdFromStream(streamResource));
                        unubscribeLiveStream.setMtp(StatisticsUtils.getMtpFromStream(streamResource));
                        unubscribeLiveStream.setSmct(StatisticsUtils.getSimulcastFromStream(streamResource));
                        unubscribeLiveStream.setUserId(mUserId);
                        unubscribeLiveStream.setStp(StatisticsUtils.getStpFromStream(streamResource));
                        subAndUnsubList.add(unubscribeLiveStream);
                    }
                }
                AsyncResult<Pair<List<MediaResourceInfo>, List<StatisticsUtils.HTTPRequestInfo>>> result = syncSubscribeLiveStream(null, streamType, allSubStreams, serverSessionId, clientSessionId, requestId, null);

                long endTime = System.currentTimeMillis();
                // flag 1 marks the branch where addSubStreamResources is null; only that branch
                // can set the first-subscribe time.
                if (flag == 1 && !result.isFailed() && mRTCConnection.getFirstSubTime() <= 0) {
                    mRTCConnection.setFirstSubTime(endTime);
                }
                String msas;
                Pair<List<MediaResourceInfo>, List<StatisticsUtils.HTTPRequestInfo>> res = result.getData();
                if (res != null) {
                    msas = StatisticsUtils.httpRequest2Json(res.second).toString();
                } else {
                    msas = "[]";
                }
                // Each record is cast to its concrete type to set msas; end time and result code
                // are then set through the base type.
                for (StatisticsUtils.BaseStreamInfo baseStreamInfo : subAndUnsubList) {
                    if (baseStreamInfo instanceof StatisticsUtils.UnsubscribeStream) {
                        StatisticsUtils.UnsubscribeStream liveStream = (StatisticsUtils.UnsubscribeStream) baseStreamInfo;
                        liveStream.msas = msas;
                    } else if (baseStreamInfo instanceof StatisticsUtils.SubscribeStreamInfo) {
                        StatisticsUtils.SubscribeStreamInfo liveStream = (StatisticsUtils.SubscribeStreamInfo) baseStreamInfo;
                        liveStream.msas = msas;
                    }
                    baseStreamInfo.setEndTime(endTime);
                    baseStreamInfo.setCode(result.getErrorCode() == null ? 0 : result.getErrorCode().getValue());
                    StatisticsUtils.getInstance().recordStatisticsInfo(baseStreamInfo);
                }
                // The callback receives only the MCU publish list; the HTTP logs are used just for
                // the rows above.
                if (res != null) {
                    return AsyncResult.create(result.getErrorCode(), res.first).getResult();
                } else {
                    return AsyncResult.create(result.getErrorCode()).getResult();
                }
            }
        });
    }

    public void subscribeLiveStream(String liveUrl, RCRTCAVStreamType streamType, IRCRTCResultCallback callback) {
        // Subscribes by live URL alone, with no subscribe list, session ids or CDN room id, and
        // records no statistics.
        offerTask(new PubSubTask("subscribeLiveStream2", callback) {
            @Override
            protected AsyncResult handleTask() {
                String requestId = String.valueOf(System.currentTimeMillis());
                return syncSubscribeLiveStream(liveUrl, streamType, null, null, null, requestId, null);
            }
        });
    }

    public void subscribeLiveUrl(String liveUrl, RCRTCAVStreamType streamType, String roomId, List<? extends IStreamResource> allSubStreams, String serverSessionId, String clientSessionId, IRCRTCResultDataCallback callback) {
        // Passing roomId as the CDN room id makes syncSubscribeLiveStream check that the URL
        // belongs to that room and that the reply has an MCU list.
        offerTask(new PubSubTask("subscribeLiveUrl", callback) {
            @Override
            protected AsyncResult handleTask() {
                String requestId = String.valueOf(System.currentTimeMillis());
                AsyncResult<Pair<List<MediaResourceInfo>, List<StatisticsUtils.HTTPRequestInfo>>> result = syncSubscribeLiveStream(liveUrl, streamType, allSubStreams, serverSessionId, clientSessionId, requestId, roomId);
                Pair<List<MediaResourceInfo>, List<StatisticsUtils.HTTPRequestInfo>> res = result.getData();
                if (res != null) {
                    return AsyncResult.create(result.getErrorCode(), res.first).getResult();
                } else {
                    return AsyncResult.create(result.getErrorCode()).getResult();
                }
            }
        });
    }

    /**
     * liveUrl logic：
     * 1、订阅链接，带上该链接的 roomId
     * 2、订阅房间内的流，不传该链接
     */
    public AsyncResult<Pair<List<MediaResourceInfo>, List<StatisticsUtils.HTTPRequestInfo>>> syncSubscribeLiveStream(final String liveUrl, RCRTCAVStreamType streamType, List<? extends IStreamResource> allSubStreams, final String serverSessionId, final String clientSessionId, final String requestId, String cdnRoomId) {
        // Runs a live subscribe synchronously. It creates a local offer with an empty room id, no
        // ICE restart and bitrate 0, sends it with the live URL or the room's subscribe list,
        // checks the reply, then applies the answer with every bitrate bound set to 0. Success
        // pairs the server's MCU publish list with the HTTP request logs; failures after the
        // signal call pair a null list with those logs.
        long startTime = System.currentTimeMillis();

        FinLog.i(TAG, "subscribeLiveResources() run -- " + liveUrl);
        if (!isAllowPubSub()) {
            FinLog.i(TAG, "subscribeLiveResources() run -- onFailed RongRTCCodeRTCConnectionIsNull");
            return AsyncResult.create(RTCErrorCode.RongRTCCodeRTCConnectionIsNull).getResult();
        }

        AsyncResult<SessionDescription> setDescriptionResult
                = mRTCConnection.syncCreateAndSetOffer("", false, 0);
        if (setDescriptionResult.isFailed()) {
            return AsyncResult.convert(setDescriptionResult);
        }
        FinLog.d(TAG, "subscribeLiveSDP onLocalSdpSetSuccess ");

        AsyncResult<SubscribeLiveDataResult> subscribeLiveResult =
                SignalManager.getInstance().syncSubscribeLive(setDescriptionResult.getData(),
                        liveUrl,
                        streamType,
                        allSubStreams,
                        serverSessionId,
                        clientSessionId,
                        requestId,
                        cdnRoomId);
        if (subscribeLiveResult.isFailed()) {
            return AsyncResult.create(subscribeLiveResult.getErrorCode(), Pair.<List<MediaResourceInfo>, List<StatisticsUtils.HTTPRequestInfo>>create(null, subscribeLiveResult.getData().getRequestInfos())).getResult();
        }
        SubscribeLiveDataResult dataResult = subscribeLiveResult.getData();

        // The room check runs only when both a URL and a CDN room id are non-empty. A reply for
        // another room fails with LIVEURLNOTINCURRENTROOM; a matching room with an empty MCU list
        // fails with MCU_PUBLISH_LIST_IS_NULL.
        if (!TextUtils.isEmpty(liveUrl) && !TextUtils.isEmpty(cdnRoomId)) {
            if (!TextUtils.equals(cdnRoomId, dataResult.getRoomId())) { // check roomId
                return AsyncResult.create(RTCErrorCode.LIVEURLNOTINCURRENTROOM, Pair.<List<MediaResourceInfo>, List<StatisticsUtils.HTTPRequestInfo>>create(null, dataResult.getRequestInfos())).getResult();
            } else if (RongRTCUtils.isEmpty(dataResult.getMccPublishList())) {  // check mccPublishList
                return AsyncResult.create(RTCErrorCode.MCU_PUBLISH_LIST_IS_NULL, Pair.<List<MediaResourceInfo>, List<StatisticsUtils.HTTPRequestInfo>>create(null, dataResult.getRequestInfos())).getResult();
            }
        }

        AsyncResult remoteDescriptionResult = mRTCConnection.syncSetRemoteDescription(dataResult.getSdp(), 0, 0, 0, 0, 0, 0);
        if (remoteDescriptionResult.isFailed()) {
            return AsyncResult.create(remoteDescriptionResult.getErrorCode(), Pair.<List<MediaResourceInfo>, List<StatisticsUtils.HTTPRequestInfo>>create(null, dataResult.getRequestInfos())).getResult();
        }
        // Elapsed time from method entry to the applied answer, logged only on success.
        long costTime = System.currentTimeMillis() - startTime;
        FinLog.i(TAG, "subscribeLiveSDP onSuccess() costTime = " + costTime);


        return AsyncResult.create(Pair.create(dataResult.getMccPublishList(), dataResult.getRequestInfos())).getResult();
    }

    public void exchangeVideoSize(List<? extends IStreamResource> allPubStreamResources,
                                  List<IStreamResource> allSubStreamResources,
                                  MediaCommonParams params) {
        // Re-runs the offer/answer with the current streams. Only if that succeeds does it tell
        // the server the resolution changed for the published streams.
        offerTask(new PubSubTask("exchangeVideoSize", params.callback) {
            @Override
            protected AsyncResult handleTask() {
                return syncExchangeVideoSize(allPubStreamResources, allSubStreamResources, params);
            }
        });
    }

    private AsyncResult syncExchangeVideoSize(List<? extends IStreamResource> allPubStreamResources,
                                              List<IStreamResource> allSubStreamResources,
                                              MediaCommonParams params) {
        AsyncResult exchangeResult = syncExchangeRemoteSDP(false, allPubStreamResources, allSubStreamResources, params);
        if (exchangeResult.isFailed()) {
            return exchangeResult;
        }

        return SignalManager.getInstance().syncResolutionChanged(params.roomId, params.roomType, params.clientSessionId, allPubStreamResources);
    }

    /**
     * True only when the connection holder exists and reports available, and the factory holder
     * exists.
     */
    private boolean isAllowPubSub() {
        return !(mRTCConnection == null
                || !mRTCConnection.isAvailable()
                || mFactoryManager == null);
    }

    // ================ Common Task =================
    public void offerTask(PubSubTask task) {
        // After release() the queue is null, so the task is dropped and its handleTask never runs.
        if (mTaskQueue != null) {
            mTaskQueue.offerTask(task);
        }
    }

    public void clearTask() {
        // Delegates to the queue; a no-op after release().
        if (mTaskQueue != null) {
            mTaskQueue.clearTask();
        }
    }

    public void release() {
        // Stops the queue with a completion action that resets SignalManager. It then drops the
        // queue so later offers are ignored, releases and drops the connection holder, and clears
        // the cached snapshot so the next exchange sends resources again.
        mTaskQueue.stop(new Runnable() {
            @Override
            public void run() {
                SignalManager.getInstance().reset();
            }
        });
        mTaskQueue = null;
        mRTCConnection.release();
        mRTCConnection = null;
        mPreUris = null;
    }

    /**
     * Releases the peer connection but, unlike release(), keeps the holder reference, the queue
     * and the cached snapshot. Later operations then depend on what the holder's isAvailable()
     * returns.
     */
    public void freedPeerConnection() {
        if (mRTCConnection != null) {
            mRTCConnection.release();
        }
    }
}
