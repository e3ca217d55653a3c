/*
 * Builds the JSON carried by resource publish and unpublish messages, and classifies a stream by
 * the tag at the end of its stream id. getURIS wraps a resource list into an object with extra,
 * ignore and uris fields. getUnpubJSON compares local streams with the server's list and collects
 * those whose uri changed. getCdnUris adds the enableInnerCDN key that RongRTCUtils checks when it
 * reads cdn_uris room data. getSteamType and getTag share the static liveStreams map.
 */
package cn.rongcloud.rtc.utils;

import android.text.TextUtils;

import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.center.stream.RCOutputStreamImpl;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.webrtc.IStreamResource;

import io.rong.common.RLog;
import io.rong.imlib.model.RTCStatusDate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceTools {
    private static final String TAG = "ResourceTools";
    public static final String OBJ_NAME_PUBLISH = "RCRTC:PublishResource";
    public static final String OBJ_NAME_MODIFY = "RCRTC:ModifyResource";
    public static final String OBJ_NAME_UNPUBLISH = "RCRTC:UnpublishResource";
    public static final String OBJ_NAME_TOTAL_CONTENT = "RCRTC:TotalContentResources";
    /**
     * Any stream id present as a key here is classified as LIVE by getSteamType, even when its tag
     * names a regular RTC stream; only the keys are consulted.
     */
    public static final ConcurrentMap<String, String> liveStreams = new ConcurrentHashMap<>();
    public static final String KEY_URIS = "uris";
    public static final String KEY_MCU_URIS = "mcu_uris";
    public static final String KEY_SEI_URIS = "sei_uris";
    public static final String KEY_SEI_MCU_URIS = "mcu_sei_uris";
    public static final String KEY_EXTRA = "extra";


    /**
     * The output has the form {"extra":..., "ignore":msgFlag, "uris":[...]}, with one array entry
     * per resource in list order. putOpt leaves out a key whose value is null, so a null
     * extraModifyTime drops extra. Any exception, including one from a null list, is logged, and
     * the partly filled object is still returned.
     */
    public static String getURIS(List<MediaResourceInfo> uris, boolean msgFlag, String extraModifyTime) {
        JSONObject info = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (MediaResourceInfo info1 : uris) {
                jsonArray.put(info1.getJsonObject());
            }
            info.putOpt(KEY_EXTRA, extraModifyTime);
            info.putOpt("ignore", msgFlag);
            info.putOpt("uris", jsonArray);
        } catch (Exception e) {
            RLog.e(TAG, "JSONException, " + e.getMessage());
        }
        return info.toString();
    }

    /**
     * putOpt omits keys whose values are null. A null resourceState throws inside the try; the
     * exception is logged and the object is returned without state.
     */
    public static JSONObject getJsonObject(String tag, String streamId, int mediaType, String uri, String formatForOldSDK, RCRTCResourceState resourceState) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("tag", tag);
            jsonObject.putOpt("msid", streamId);
            jsonObject.putOpt("mediaType", mediaType);
            jsonObject.putOpt("uri", uri);
            jsonObject.putOpt("features", formatForOldSDK);
            jsonObject.putOpt("state", resourceState.getValue());
        } catch (Exception e) {
            RLog.e(TAG, "Exception, " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Returns null when the candidate list is null or empty, when nothing matched, or on
     * JSONException. A candidate matches when its stream id and uri are non-empty, and a server
     * entry has the same media type value and stream id but a different uri. Each match adds one
     * entry to the JSON array, to repubList and to needUnpublist, so the three stay parallel.
     * mediaResourceInfoList must be non-null whenever there are candidates.
     */
    public static RepublishInfo getUnpubJSON(List<MediaResourceInfo> mediaResourceInfoList, List<? extends IStreamResource> needPublishStreamList) {
        if (needPublishStreamList != null && needPublishStreamList.size() != 0) {
            JSONObject info = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            boolean needUnpublish = false;
            RepublishInfo resourceJSON = new RepublishInfo();
            List<MediaResourceInfo> repubList = new ArrayList<>();
            List<MediaResourceInfo> needUnpublishMsgList = new ArrayList<>();
            try {
                for (IStreamResource publishStream : needPublishStreamList) {
                    if (!TextUtils.isEmpty(publishStream.getStreamId())
                            && !TextUtils.isEmpty(publishStream.getUri())) {
                        for (MediaResourceInfo serverStream : mediaResourceInfoList) {
                            if (publishStream.getMediaType().getValue() == serverStream.getType().getValue()) {
                                if (publishStream.getStreamId().equals(serverStream.getStreamId())) {
                                    // Example: the server lists stream s1 with uri u1, while local
                                    // stream s1 of the same media type now has uri u2. That is a
                                    // match, with the new uri going into the JSON and the server
                                    // entry into repubList. Equal uris mean the resource is
                                    // unchanged.
                                    if (!publishStream.getUri().equals(serverStream.getUri())) {
                                        jsonArray.put(getJsonObject(publishStream.getTag(), publishStream.getStreamId(),
                                                publishStream.getMediaType().getValue(),
                                                publishStream.getUri(),
                                                "",
                                                publishStream.getResourceState()));
                                        repubList.add(serverStream);
                                        needUnpublishMsgList.add(new MediaResourceInfo((RCOutputStreamImpl) publishStream));
                                        needUnpublish = true;
                                    }
                                }
                            }
                        }
                    }
                }

                // Here ignore is fixed to true and extra to "", whereas getURIS takes both from
                // the caller.
                if (needUnpublish) {
                    info.putOpt(KEY_EXTRA, "");
                    info.putOpt("ignore", true);
                    info.putOpt("uris", jsonArray);
                    FinLog.d(TAG, "getUnpubJSON->" + jsonArray.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;

            }
            if (needUnpublish) {
                resourceJSON.setUnpub_JSON(info.toString());
                resourceJSON.setRepubList(repubList);
                resourceJSON.setNeedUnpublist(needUnpublishMsgList);
                return resourceJSON;
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    public static RTCStatusDate getStatusDate(String key, String value) {
        RTCStatusDate statusDate = new RTCStatusDate();
        statusDate.setKey(key);
        statusDate.setValue(value);
        return statusDate;
    }


    /**
     * @param url        CDN服务器信息（JSON）
     * @param needInnerRtc 输出流是否也需要内部推流
     * @return [{..., enableInnerCDN: true}]
     */
    public static String getCdnUris(String url, boolean needInnerRtc) {
        String result = "";
        try {
            // url must hold a JSON object; it comes back with enableInnerCDN added, wrapped in a
            // one-element array. For example, {"k":1} with true becomes
            // [{"k":1,"enableInnerCDN":true}]. A parse failure is reported and "" is returned.
            JSONObject jsonObject = new JSONObject(url);
            jsonObject.putOpt("enableInnerCDN", needInnerRtc);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            result = jsonArray.toString();
        } catch (JSONException e) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "CDNServerBroadcastError", new Object[]{"JSONException : " + e});
        }
        return result;
    }

    /**
     * Null for an empty stream id; a missing tag is taken from the id via getTag. The checks run
     * in order: the two RTC tags give LIVE only for ids in liveStreams, else DEFAULT. Next, the
     * MCU live tag or any id in liveStreams gives LIVE, then the screen share, CDN and SEI tags.
     * Anything else is CUSTOMIZED. For example, "u1_RongCloudScreenShare" with no tag and not in
     * liveStreams gives SCREEN_SHARE.
     */
    public static RCRTCStream.RCRTCType getSteamType(String mediaStreamId, String tag) {
        if (TextUtils.isEmpty(mediaStreamId))
            return null;
        String tagTmp = tag;
        if (TextUtils.isEmpty(tagTmp)) {
            tagTmp = getTag(mediaStreamId);
        }
        RCRTCStream.RCRTCType type;
        if ("RongCloudRTC".equals(tagTmp)
                || "RongCloudRTC_tiny".equals(tagTmp)) {
            if (liveStreams.containsKey(mediaStreamId)) {
                type = RCRTCStream.RCRTCType.LIVE;
            } else {
                type = RCRTCStream.RCRTCType.DEFAULT;
            }
        } else if ("RongCloudMCULive".equals(tagTmp)
                || liveStreams.containsKey(mediaStreamId)) {
            type = RCRTCStream.RCRTCType.LIVE;
        } else if ("RongCloudScreenShare".equals(tagTmp)) {
            type = RCRTCStream.RCRTCType.SCREEN_SHARE;
        } else if ("RongCloudCDN".equals(tagTmp)) {
            type = RCRTCStream.RCRTCType.CDN;
        } else if ("RongCloudSEI".equals(tagTmp)) {
            type = RCRTCStream.RCRTCType.SEI;
        } else {
            type = RCRTCStream.RCRTCType.CUSTOMIZED;
        }
        return type;
    }
    /**
     * Returns the text after the last underscore, e.g. "user_RongCloudCDN" gives "RongCloudCDN".
     * The tiny suffix is checked first because splitting would leave only "tiny". An id without
     * underscores is returned whole. An empty id, or one made only of underscores (split then
     * gives an empty array), gives "".
     */
    public static String getTag(String mediaStreamId) {
        if (!TextUtils.isEmpty(mediaStreamId)) {
            if (mediaStreamId.endsWith("RongCloudRTC_tiny")) {
                return "RongCloudRTC_tiny";
            } else {
                String[] strings = mediaStreamId.split("_");
                if (strings.length > 0) {
                    return strings[strings.length - 1];
                } else {
                    return "";
                }
            }

        } else {
            return "";
        }
    }


    /**
     * Result of getUnpubJSON. The fields start as "" and empty lists, so the getters return
     * non-null values unless a setter was passed null.
     */
    public static class RepublishInfo {
        private String unpub_JSON = "";
        private List<MediaResourceInfo> repubList = new ArrayList<>();
        private List<MediaResourceInfo> needUnpublist = new ArrayList<>();

        public String getUnpub_JSON() {
            return unpub_JSON;
        }

        public void setUnpub_JSON(String unpub_JSON) {
            this.unpub_JSON = unpub_JSON;
        }

        public List<MediaResourceInfo> getRepubList() {
            return repubList;
        }

        public void setRepubList(List<MediaResourceInfo> repubList) {
            this.repubList = repubList;
        }

        public List<MediaResourceInfo> getNeedUnpublist() {
            return needUnpublist;
        }

        public void setNeedUnpublist(List<MediaResourceInfo> needUnpublist) {
            this.needUnpublist = needUnpublist;
        }
    }
}
