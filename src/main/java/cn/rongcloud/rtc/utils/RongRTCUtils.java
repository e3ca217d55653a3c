/*
 * Static helpers for the RTC layer: half-up rounding, string joining and formatting, JSON parsing
 * of user, room and token data, a time-bounded command runner and a proxied HTTP download.
 * parseRTCUser splits a room's user list into remote users, local output streams and profile room
 * ids. parseRoomKV routes room key-value data into CDN info or PK entries. sendUnpublishedCmd
 * clears the local user's uris attribute while announcing the removed streams.
 */
package cn.rongcloud.rtc.utils;

import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCAttributeType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.center.RCRemoteUserImpl;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.stream.RCOutputStreamImpl;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.engine.tools.MultiRoomManager;
import cn.rongcloud.rtc.proxy.message.UnPublishResourceMessage;
import cn.rongcloud.rtc.proxy.message.messagebeans.CDNResourceInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.PKInfo;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.socks.proxy.Socks5ProxyHelper;

import com.google.gson.Gson;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.model.RTCUser;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RongRTCUtils {
    private static final String TAG = "RongRTCUtils";
    private static Gson gson = new Gson();

    public static boolean customFPS = false;
    public static boolean customRate = false;
    public static int cameraId = -1;
    public static boolean isMediaStreamTiny = true;
    public static boolean VIDEOMODE = false;
    public static ConcurrentLinkedQueue<String> requestIdQueue = new ConcurrentLinkedQueue<>();

    /**
     * Connects through Socks5ProxyHelper with a 3000 ms connect timeout and a fixed User-Agent
     * header. The caller owns the returned stream and must close it. Connection and HTTP errors
     * surface as IOException.
     */
    public static InputStream downLoadFromUrl(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) Socks5ProxyHelper.getInstance().getProxyURLConnection(url);
        conn.setConnectTimeout(3 * 1000);
        conn.setRequestProperty(
                "User-Agent",
                "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
        return conn.getInputStream();
    }

    /**
     * Decodes with the platform default charset; null maps to null.
     */
    public static String byteArrayToStr(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        return new String(byteArray);
    }

    /**
     * Rounds the quotient half-up to 4 places, e.g. div(1, 3) gives 0.3333 and div(2, 3) gives
     * 0.6667. BigDecimal.valueOf goes through Double.toString, so 0.1 is taken as exactly 0.1. A
     * zero divisor throws ArithmeticException.
     */
    public static double div(double v1, double v2) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.divide(b2, 4, BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入
    }

    /**
     * Same half-up rounding to 4 places, e.g. 1.23456 becomes 1.2346.
     */
    public static double formatDouble4(double d) {
        BigDecimal bg = BigDecimal.valueOf(d).setScale(4, RoundingMode.HALF_UP);
        return bg.doubleValue();
    }


    /**
     * Rounds half-up to a whole number, e.g. 2.5 gives 3 and -2.5 gives -3. NaN, infinities and
     * values outside the int range throw NumberFormatException.
     */
    public static int getInt(double d) {
        BigDecimal bg = BigDecimal.valueOf(d);
        return Integer.parseInt(bg.setScale(0, BigDecimal.ROUND_HALF_UP).toString());

    }

    /**
     * Waits for the process on its own thread so that executeCommand can bound the wait with join;
     * exit stays null until waitFor returns.
     */
    private static class Worker extends Thread {
        private final Process process;
        private Integer exit;

        private Worker(Process process) {
            this.process = process;
        }

        public void run() {
            try {
                exit = process.waitFor();
            } catch (InterruptedException ignore) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Starts the command and waits at most 20 seconds. The process is returned only if it has
     * exited by then. Otherwise, or if the calling thread is interrupted, the process is destroyed
     * and null is returned. On interrupt the caller's interrupt flag is set again.
     */
    public static java.lang.Process executeCommand(final String command) throws java.io.IOException, InterruptedException, TimeoutException {
        java.lang.Process process = Runtime.getRuntime().exec(command);
        Worker worker = new Worker(process);
        worker.start();
        try {
            worker.join(20_000);
            if (worker.exit != null) {
                return process;
            }
        } catch (InterruptedException ex) {
            worker.interrupt();
            Thread.currentThread().interrupt();
        }
        process.destroy();
        return null;
    }

    /**
     * Locale.ENGLISH keeps the output the same on every device locale, e.g. "%.1f" of 1.5 gives
     * "1.5" rather than "1,5".
     */
    public static String StringFormat(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    /**
     * A cameraId of -1 means no camera is recorded, and gives null. A failed lookup gives
     * "Unknown"; otherwise the result looks like "Camera 1, Facing front, Orientation 270".
     */
    public static String getDeviceName() {
        if (cameraId == -1)
            return null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (Exception e) {
            FinLog.e(TAG, "getCameraInfo failed on index " + cameraId + "" + "  e:" + e);
            return "Unknown";
        }
        String facing =
                (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? "front" : "back";
        return "Camera " + cameraId + ", Facing " + facing + ", Orientation " + info.orientation;
    }

    /**
     * Returns false as soon as any non-null stream matches a non-null cached stream by non-empty
     * stream id and identical media type (compared with ==). Otherwise it returns true, including
     * when streams is empty.
     */
    public static boolean resourceNotExist(List<RCRTCInputStream> streams, List<? extends RCRTCInputStream> cachedStreams) {
        for (int i = 0; i < streams.size(); i++) {
            if (streams.get(i) == null) {
                continue;
            }
            for (RCRTCInputStream message : cachedStreams) {
                if (message == null) {
                    continue;
                }
                String cKey = streams.get(i).getStreamId();
                String mKey = message.getStreamId();
                if (!TextUtils.isEmpty(cKey) && TextUtils.equals(cKey, mKey) && streams.get(i).getMediaType() == message.getMediaType()) {
                    return false;
                }
            }

        }
        return true;
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Joins the ids with "|", e.g. "r1" and "r2" give "r1|r2"; a null id is written as "null".
     */
    public static String createRoomKey(String inviterRoomId, String inviteeRoomId) {
        StringBuffer roomKeyBuffer = new StringBuffer();
        roomKeyBuffer.append(inviterRoomId).append("|").append(inviteeRoomId);
        return roomKeyBuffer.toString();
    }

    public static String createInviteSessionId() {
        return UUID.randomUUID().toString();
    }


    /**
     * Returns the roomId field of the JSON text, or null when the text is empty, is not valid JSON
     * or lacks roomId. parseRTCUser treats a non-empty result as a profile entry rather than a
     * publisher.
     */
    public static String getUserProfile(String userProfile) {
        String userRoomId = null;
        if (!TextUtils.isEmpty(userProfile)) {
            JSONObject object = null;
            try {
                object = new JSONObject(userProfile);
                if (object.has("roomId")) {
                    userRoomId = object.getString("roomId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userRoomId;
    }

    /**
     * Joins with "|" and no trailing separator, e.g. ("a","b","c") gives "a|b|c"; no arguments
     * give "".
     */
    public static String append(String... ids) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = ids.length; i < size; i++) {
            sb.append(ids[i]);
            if (i < size - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    /**
     * Strings are written raw, other values through Gson and nulls as nothing, in the map's
     * iteration order. For example, {a="x", b=2, c=null} gives "{a:x,b:2,c:}"; a null map gives
     * "{}".
     */
    public static String mapToString(Map map) {
        if (map == null) {
            return "{}";
        }
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        for (Object key : map.keySet()) {
            Object value = map.get(key);
            builder.append(key);
            builder.append(":");
            if (value == null) {
                builder.append("");
            } else if (value instanceof String) {
                builder.append(value.toString());
            } else {
                builder.append(gson.toJson(value));
            }
            builder.append(",");
        }
        // drop the trailing comma, but keep the opening brace of an empty map
        if (!map.isEmpty()) {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append('}');
        return builder.toString();
    }

    public static String getObjectHashCode(Object object) {
        if (object == null) {
            return "";
        }
        return String.valueOf(object.hashCode());
    }

    /**
     * Swaps width and height when the CDN size and the highest resolution differ in orientation;
     * equal sides count as portrait. For example, CDN 640*360 with highest 720*1280 returns {360,
     * 640}, while with highest 1280*720 it returns {640, 360}. All three sizes are reported before
     * returning.
     */
    public static int[] videoResolutionConversion(int CDNStreamWidth, int CDNStreamHeight, int highestResolutionWidth, int highestResolutionHeight) {
        int w = 0, h = 0;
        if ((highestResolutionWidth <= highestResolutionHeight)
                != (CDNStreamWidth <= CDNStreamHeight)) {
            w = CDNStreamHeight;
            h = CDNStreamWidth;
        } else {
            w = CDNStreamWidth;
            h = CDNStreamHeight;
        }
        ReportUtil.appStatus(ReportUtil.TAG.PLAYER_STATE, "StreamW*H|CDNUrlW*H|HighestW*H",
                CDNStreamWidth + "*" + CDNStreamHeight, w + "*" + h, highestResolutionWidth + "*" + highestResolutionHeight);
        return new int[]{w, h};
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns {remote users keyed by id in
     * input order, profile room ids or null, local output streams or null}. A user whose extra
     * holds a roomId is only recorded as a profile, and its streams are skipped. The entry for
     * localUserId becomes the local streams. Every other user is parsed from uris, plus sei_uris
     * when present. A repeated user id replaces the earlier entry.
     */
    public static Object[] parseRTCUser(List<RTCUser> rtcUsers, String localUserId) {
        if (isEmpty(rtcUsers)) {
            return null;
        }
        Map<String, RCRemoteUserImpl> remoteUserImplMap = new LinkedHashMap<>();
        FinLog.d(TAG, "RTCUser size : " + rtcUsers.size());
        String resourcesKey = ResourceTools.KEY_URIS;
        String SEIKey = ResourceTools.KEY_SEI_URIS;
        String extraKey = ResourceTools.KEY_EXTRA;
        List<RCOutputStreamImpl> localStreams = null;
        List<String> userProfile = null;
        String extraInfo = null;
        for (RTCUser user : rtcUsers) {
            String userId = user.getUid();
            FinLog.v(TAG, "uid = " + userId);
            Map<String, String> data = user.getData();
            String resources = null;
            String seiResources = null;
            if (data != null) {
                resources = data.get(resourcesKey);
                seiResources = data.get(SEIKey);
                extraInfo = data.get(extraKey);
                String state = getUserProfile(extraInfo);
                if (!TextUtils.isEmpty(state)) {
                    if (userProfile == null) {
                        userProfile = new ArrayList<>();
                    }
                    userProfile.add(state);
                    continue;
                }
            }
            FinLog.v(TAG, "uris = " + resources + " , extra : " + extraInfo + ", sei_uris:" + seiResources);
            if (TextUtils.equals(localUserId, userId)) {
                localStreams = RCOutputStreamImpl.parseOutputStreams(userId, resources);
            } else {
                RCRemoteUserImpl remoteUserImpl = RCRemoteUserImpl.parseRemoteUsers(userId, resources);
                if (!TextUtils.isEmpty(seiResources)) {
                    RCRemoteUserImpl.parseRemoteUserSEI(remoteUserImpl, seiResources);
                }
                remoteUserImplMap.put(userId, remoteUserImpl);
            }

        }
        return new Object[]{remoteUserImplMap, userProfile, localStreams};
    }

    /**
     * Writes "[]" as the user's uris attribute in the room, with an unpublish message carrying the
     * removed streams. Nothing is sent for a null or empty list.
     */
    public static void sendUnpublishedCmd(List<RCOutputStreamImpl> outputStreamList, String roomId) {
        if (RongRTCUtils.isEmpty(outputStreamList)) {
            return;
        }
        List<MediaResourceInfo> unpublishStreams = new ArrayList<>();
        for (RCOutputStreamImpl outputStream : outputStreamList) {
            MediaResourceInfo resourceInfo = new MediaResourceInfo(outputStream);
            unpublishStreams.add(resourceInfo);
        }
        SignalManager.getInstance().rtcPutInnerData(roomId, RCAttributeType.USER,
                ResourceTools.KEY_URIS, "[]", new UnPublishResourceMessage(unpublishStreams), null);
    }

    /**
     * The cdn_uris entry sets the room's CDN info. Every other key is parsed as a PKInfo and
     * stored only when this room is its inviter or invitee room. A null or empty map is logged and
     * ignored.
     */
    public static void parseRoomKV(String roomId, RCRoomImpl rtcRoom, MultiRoomManager multiRoomManager, HashMap<String, String> data) {
        if (data == null || data.size() == 0) {
            FinLog.w(TAG, "KV not found.");
            return;
        }

        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(key, "cdn_uris")) {
                rtcRoom.setCDNResourceInfo(setCDNResourceInfo(entry.getValue()));
                continue;
            }
            PKInfo pkInfo = new PKInfo(key, entry.getValue());
            if (TextUtils.equals(pkInfo.getInviteeRoomId(), roomId)
                    || TextUtils.equals(pkInfo.getInviterRoomId(), roomId)) {
                multiRoomManager.getRoomAttributesElement().put(pkInfo);
            } else {
                FinLog.w(TAG, "Not part of the PK list. key :" + key);
            }
        }
    }

    /**
     * Reads only the first array element, and only when it carries enableInnerCDN. Otherwise, or
     * when the text is not a JSON array, null is returned and then set on the room.
     */
    private static CDNResourceInfo setCDNResourceInfo(String cdnJson) {
        CDNResourceInfo cdnResourceInfo = null;
        try {
            JSONArray cdnJsonArray = new JSONArray(cdnJson);
            JSONObject cdn = cdnJsonArray.optJSONObject(0);
            if (cdn != null
                    && cdn.has("enableInnerCDN")) {
                cdnResourceInfo = new CDNResourceInfo(cdn);
            } else {
                FinLog.w("AbstractBaseState", "didn't find KEY(enableInnerCDN)");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cdnResourceInfo;
    }

    /**
     * SIGN_OUT is reported as an IM logout; any other status counts as a login from another
     * client. The engine listener, if set, receives onKicked with the matching reason.
     */
    public static void localUserKicked(IRongCoreListener.ConnectionStatusListener.ConnectionStatus status, String roomId) {
        RCRTCParamsType.RCRTCKickedReason kickedReason = RCRTCParamsType.RCRTCKickedReason.IM_LOGOUT;
        if (status == IRongCoreListener.ConnectionStatusListener.ConnectionStatus.SIGN_OUT) {
            ReportUtil.libStatus(ReportUtil.TAG.IMLOGOUT, "roomId", roomId);
        } else {
            kickedReason = RCRTCParamsType.RCRTCKickedReason.OTHER_CLIENT_LOGIN;
            ReportUtil.libStatus(ReportUtil.TAG.KICKEDBYOTHERCLIENT, "roomId", roomId);
        }
        if (RTCEngineImpl.getInstance().getEngineEventListener() != null) {
            RTCEngineImpl.getInstance().getEngineEventListener().onKicked(roomId, kickedReason);
        }
    }

    /**
     * Falls back to the stored nav value "jwt" when no token is given. The second dot-separated
     * segment is decoded as URL-safe Base64 and read as JSON for exp, which defaults to 0. The
     * result pairs the token used with exp. An empty token, or any failure such as a missing
     * second segment, gives ("", 0); failures are also reported.
     */
    public static Pair<String,Long> parseJWT(String jwtTmp){
        Pair<String,Long> pT = new Pair<>("",0L);
        try {
            String jwt = jwtTmp;
            if(TextUtils.isEmpty(jwtTmp)){
                jwt = IMLibRTCClient.getInstance().getNavPreferenceValue("jwt");
            }
            if(TextUtils.isEmpty(jwt)){
                return pT;
            }
            String[] array = jwt.split("\\.");
            String payloadStr = new String(Base64.decode(array[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
            JSONObject payloadObj = new JSONObject(payloadStr);
            long expiredTime = payloadObj.optLong("exp", 0);
            pT = new Pair<>(jwt,expiredTime);
        }catch(Exception e){
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
                    "jwt|desc", new Object[]{jwtTmp,"createJwtInfoException:"+e});
        }
        return pT;
    }

    /**
     * Codes outside 1 to 4 give "unknown".
     */
    public static  String getNetWorkName(int netWorkType) {
        switch (netWorkType) {
            case 1:
                return "wlan";
            case 2:
                return "2G";
            case 3:
                return "3G";
            case 4:
                return "4G";
            default:
                return "unknown";
        }
    }

}
