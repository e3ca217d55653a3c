/*
 * Builds resource synchronization requests for a room and sends them through the SignalManager
 * singleton. Resource lists are serialized to JSON arrays and wrapped as RTCStatusDate key/value
 * entries. The first array carries full content under "uris" and "mcu_uris". The second carries
 * the publish or unpublish entries. Both go to syncRTCSetUserResource together with the
 * "RCRTC:TotalContentResources" key, and its AsyncResult is returned unchanged. sendSourceMessage
 * reaches the signal layer only through sendpublishResourceMessage.
 */
package cn.rongcloud.rtc.proxy;

import android.text.TextUtils;

import cn.rongcloud.rtc.base.AsyncResult;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ResourceTools;
import cn.rongcloud.rtc.webrtc.IStreamResource;

import io.rong.imlib.model.RTCStatusDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class ReConnectTool {
    private final static String TAG = "ReConnectTool";
    public static final String NEED_MODIFY_RESOURCE = "need_modify_Resource";
    public static final String NEED_PUBLISH = "need_Publish";
    public static final String NEED_UNPUBLISH = "need_unPublish";

    /**
     * Returns whatever sendpublishResourceMessage returns for roomId, pubList and mcuPubList.
     */
    public static AsyncResult sendSourceMessage(String roomId, boolean isRelink, final List<MediaResourceInfo> pubList, List<? extends IStreamResource> pubStreams, List<MediaResourceInfo> mcuPubList) {
        AsyncResult asyncResult = null;
        asyncResult = sendpublishResourceMessage(roomId, pubList, mcuPubList);

        return asyncResult;
    }

    /**
     * 将已发布列表转为json格式数据
     * @param pubList 发布流列表
     * @return json
     */
    private static String parsePublishData(List<MediaResourceInfo> pubList) {
        // A null list yields "" while an empty list yields "[]". This differs from
        // mediaResourceInfoListToJson, which yields "[]" for null as well.
        if (null != pubList) {
            JSONArray jsonArray = new JSONArray();
            for (MediaResourceInfo resource : pubList) {
                // Elements keep list order; each one contributes the object returned by its
                // getJsonObject.
                jsonArray.put(resource.getJsonObject());
            }
            return jsonArray.toString();
        }
        return "";
    }

    /**
     * 发送资源同步指令
     *
     * @param pubList 发布流列表
     * @param mcuList mcu流列表
     * @return 同步结果
     */
    public static AsyncResult sendpublishResourceMessage(String roomId, List<MediaResourceInfo> pubList, List<MediaResourceInfo> mcuList) {
        String totalContent = parsePublishData(pubList);
        FinLog.d(TAG, "sendpublishResourceMessage()-> publish : " + totalContent);
        // "uris" holds the full publish list JSON and "mcu_uris" the MCU list JSON. A null MCU
        // list is sent as "[]", whereas a null publish list is sent as "".
        RTCStatusDate[] rtcStatusDateTotalAll = {
                ResourceTools.getStatusDate("uris", totalContent),
                ResourceTools.getStatusDate("mcu_uris", mediaResourceInfoListToJson(mcuList))
        };
        // Carries only a publish entry built from the same pubList; republish also adds an
        // unpublish entry.
        RTCStatusDate[] totalAll = {ResourceTools.getStatusDate("RCRTC:PublishResource",
                ResourceTools.getURIS(pubList, true, ""))};

        return SignalManager.getInstance().syncRTCSetUserResource(roomId, rtcStatusDateTotalAll, "RCRTC:TotalContentResources", totalAll);
    }

    /**
     * Reports subResource as both the full content and the published set. At the same time it
     * lists every stream in publicResource that has a uri as unpublished, so the signal layer
     * receives an unpublish and a publish entry in one request.
     */
    private static AsyncResult republish(String roomId, List<MediaResourceInfo> subResource, List<? extends IStreamResource> publicResource) {
        FinLog.d(TAG, "republish");

        List<MediaResourceInfo> pubList = new ArrayList<>();
        // 收集所有带uri的已发布流，作为取消发布的资源
        for (IStreamResource resource : publicResource) {
            // Streams with a null or empty uri have nothing to report and are left out of the
            // unpublish entry.
            if (!TextUtils.isEmpty(resource.getUri())) {
                pubList.add(new MediaResourceInfo(resource));
            }
        }

        String totalContent = parsePublishData(subResource);
        FinLog.d(TAG, "republish->totalContent: " + totalContent);

        RTCStatusDate[] rtcStatusDateTotalAll = {
                ResourceTools.getStatusDate("uris", totalContent)
        };

        // Within the array the unpublish entry comes before the publish entry.
        RTCStatusDate[] totalAll = {
                ResourceTools.getStatusDate("RCRTC:UnpublishResource",
                        ResourceTools.getURIS(pubList, true, "")),
                ResourceTools.getStatusDate("RCRTC:PublishResource",
                        ResourceTools.getURIS(subResource, true, ""))
        };

        return SignalManager.getInstance().syncRTCSetUserResource(roomId, rtcStatusDateTotalAll, "RCRTC:TotalContentResources", totalAll);
    }

    /**
     * Serializes each resource's getJsonObject in list order; null input yields "[]" and an empty
     * list also yields "[]".
     */
    public static String mediaResourceInfoListToJson(List<MediaResourceInfo> selfAll) {
        if (null != selfAll) {
            JSONArray jsonArray = new JSONArray();
            for (MediaResourceInfo resource : selfAll) {
                jsonArray.put(resource.getJsonObject());
            }
            return jsonArray.toString();
        }
        return "[]";
    }

    /**
     * Null input returns "[]" without sorting.
     */
    public static String sortAndToJson(List<MediaResourceInfo> subResource) {
        if (subResource == null) {
            return "[]";
        }
        // Sorts the caller's list in place by ascending ssrc, so the same set of resources always
        // gives the same JSON whatever order it arrived in. Example: ssrcs 30, 10, 20 become 10,
        // 20, 30.
        Collections.sort(subResource, new Comparator<MediaResourceInfo>() {
            @Override
            public int compare(MediaResourceInfo o1, MediaResourceInfo o2) {
                // Long.compare gives the sign directly and cannot overflow the way subtracting two
                // longs and casting the result could.
                return Long.compare(o1.getSsrc(), o2.getSsrc());
            }
        });
        return mediaResourceInfoListToJson(subResource);
    }
}
