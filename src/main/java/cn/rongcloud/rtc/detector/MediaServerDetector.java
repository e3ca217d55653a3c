/*
 * Finds the best media servers by asking the detector manager for detector addresses, pinging them
 * through a DetectorHandler, and caching the ranked result in session storage. Before running,
 * detectorServer() checks the manager and JWT from DetectorParser. It skips the run when one is in
 * progress, when a fresh cache exists for the same manager, or when too many failures have been
 * counted. The HTTP reply sets the cache lifetime and may start time sync; the handler's result is
 * saved, and its first probe address starts the network probe. mDetecting and the error counter
 * persist across calls and are updated from the callbacks.
 */
package cn.rongcloud.rtc.detector;

import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.RTCProbeServiceInterface;
import cn.rongcloud.rtc.media.http.HttpClient;
import cn.rongcloud.rtc.media.http.Request;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCSessionManager;

import com.google.gson.Gson;

import io.rong.common.fwlog.FwLog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaServerDetector implements Detector {

    private static final String TAG = "MediaServerDetector";
    /**
     * The constructor fills this with a PingDetectorHandler, which does the probing of the address
     * map.
     */
    DetectorHandler mHandler = null;
    /**
     * Set just before the HTTP request and cleared in either callback, so shouldDetector refuses a
     * second run while one is pending.
     */
    private AtomicBoolean mDetecting = new AtomicBoolean(false);
    /**
     * Counts failures whose code is 1004; once it reaches mMaxDetectErrorCount (5), detectorServer
     * stops starting runs until a success or reset() clears it.
     */
    private AtomicInteger mDetectErrorCount = new AtomicInteger(0);
    private int mMaxDetectErrorCount = 5;

    public MediaServerDetector() {
        if (null == mHandler) {
            mHandler = new PingDetectorHandler();
        }
        // Reads the manager and JWT up front; detectorServer calls init() again in case this read
        // found nothing.
        DetectorParser.updateNaviDetector();
    }

    @Override
    public void detectorServer(final Callback<DetectorResultList> callBack) {
        DetectorParser.init();
        String detectorManager = DetectorParser.getDetectorManager();
        String jwt = DetectorParser.getJwt();
        // Each early return below leaves the callback uncalled, so callers get no result for a
        // skipped run.
        if (TextUtils.isEmpty(detectorManager) || TextUtils.isEmpty(jwt)) {
            FinLog.d(TAG, "shouldDetector params null");
            return;
        }
        if (!shouldDetector(detectorManager)) {
            FinLog.d(TAG, "detectorManager cache, no needDetector");
            return;
        }
        if (isErrorCountMax()) {
            FinLog.d(TAG, "detector error times max");
            return;
        }
        Log.e("sss","detectorServer 探测参数，detectorManager:"+detectorManager);
        // Marked before the request goes out, so a call made during the request is turned away by
        // shouldDetector.
        setDetecting(true);
        getMediaDetectorServer(jwt, detectorManager, new Callback<DetectorResultList>() {
            @Override
            public void onSuccess(DetectorResultList detectorResultList) {
                // A success clears the count, so the limit only counts 1004 failures since the
                // last success.
                resetErrorCount();
                setDetecting(false);
                if (callBack != null) {
                    callBack.onSuccess(detectorResultList);
                }
            }

            @Override
            public void onFailed(int errCode, String message) {
                setDetecting(false);
                // only this error code counts toward the retry limit
                if (errCode == 1004) {
                    incrementErrorCount();
                }
                if (callBack != null) {
                    callBack.onFailed(errCode, message);
                }
            }
        });
    }

    /**
     * 获取服务器列表
     *
     * @param jwt
     * @param detectorManager
     * @param callBack
     */
    public void getMediaDetectorServer(String jwt, final String detectorManager, final Callback<DetectorResultList> callBack) {
        // Builds a POST to the manager host followed by the servers path, with a JSON body holding
        // only the jwt.
        Request.Builder builder = new Request.Builder()
                .url(detectorManager + DetectorConst.HOST_RTC_DETECTOR_SERVERS)
                .method("POST");
        JSONObject obj = new JSONObject();
        try {
            obj.put("jwt", jwt);
        } catch (JSONException e) {
        }
        builder.body(obj.toString());
        Request request = builder.build();
        ReportUtil.libTask(ReportUtil.TAG.DETECTOR_MEDIA_SERVER, "detectorManager", detectorManager);
        HttpClient.getDefault().request(request, new HttpClient.ResultCallback() {
            @Override
            public void onResponse(final String response) {
                Log.e("ssssss", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int resultCode = jsonObject.getInt("resultCode");
                    String msg = jsonObject.optString("message");
                    // 10000 is the success code; any other resultCode is passed to the callback
                    // unchanged.
                    if (resultCode == 10000) {
                        ReportUtil.libRes(ReportUtil.TAG.DETECTOR_MEDIA_SERVER, "code", 0);

                        // Becomes the cache lifetime in ms: 30 minutes gives 30 * 60,000 =
                        // 1,800,000. A missing field gives 0, and expired() replaces 0 with the
                        // two-hour default.
                        int clientDetectMinute = jsonObject.optInt("clientDetectMinute");
                        long timeOut = clientDetectMinute * DetectorConst.MINUTE;
                        RongRTCSessionManager.getInstance().put(DetectorConst.KEY_DETECTOR_CACHE_TIME_OUT, timeOut);

                        JSONArray detectorServerList = null;
                        // Keyed by detector address, so a repeated address keeps the cluster id
                        // and probe address of its last entry.
                        HashMap<String, AddressBean> detectorArray = new HashMap<>();
                        try {
                            detectorServerList = jsonObject.getJSONArray("detectorAddrs");
                        } catch (JSONException e) {
                        }
                        if (null != detectorServerList) {
                            StringBuilder ntpStringBuilder = new StringBuilder();
                            try {
                                for (int i = 0; i < detectorServerList.length(); i++) {
                                    JSONObject serverObj = detectorServerList.getJSONObject(i);
                                    String detectorAddr = serverObj.optString("detectorIp");
                                    String clusterId = serverObj.optString("clusterId");
                                    String probeAddr = serverObj.optString("probeAddr");
                                    // Entries lacking an address or a cluster id are skipped, but
                                    // their NTP server is still collected.
                                    if (!TextUtils.isEmpty(detectorAddr) && !TextUtils.isEmpty(clusterId)) {
                                        detectorArray.put(detectorAddr, new AddressBean(clusterId, probeAddr));
                                    }
                                    String ntpServer = serverObj.optString("ntpServer");
                                    if (!TextUtils.isEmpty(ntpServer)) {
                                        ntpStringBuilder.append(ntpServer).append(",");
                                    }
                                }
                            } catch (JSONException e) {
                            }
                            // The handler runs even with an empty map, and also when a JSON error
                            // ended the loop early after partial collection.
                            handler(detectorManager, detectorArray, callBack);
                            // Time sync starts only when no room exists. The last character is
                            // dropped to remove the trailing comma, so 'a,b,' becomes 'a,b'.
                            if (RCRTCEngine.getInstance().getRoom() == null && ntpStringBuilder.length() >= 1) {
                                RTCProbeServiceInterface.timeSyncStart(ntpStringBuilder.subSequence(0, ntpStringBuilder.length() - 1).toString());
                            }
                        } else {
                            // The reply has the success code but no detectorAddrs array, so
                            // onFailed receives resultCode itself, which is 10000 here.
                            ReportUtil.libError(ReportUtil.TAG.DETECTOR_MEDIA_SERVER, "detectorServer|msg", new Object[]{detectorManager, msg});
                            if (callBack != null) {
                                callBack.onFailed(resultCode, "detectorArray null,msg:" + msg);
                            }
                        }
                    } else {
                        ReportUtil.libError(ReportUtil.TAG.DETECTOR_MEDIA_SERVER, "detectorServer|msg", new Object[]{detectorManager, msg});
                        if (callBack != null) {
                            callBack.onFailed(resultCode, "resultCode not success,msg:" + msg);
                        }
                    }
                } catch (JSONException e) {
                    ReportUtil.libError(ReportUtil.TAG.DETECTOR_MEDIA_SERVER, "detectorServer|code|msg",
                            new Object[]{detectorManager, RTCErrorCode.JsonParseError.getValue(), response});
                    if (callBack != null) {
                        // An unparsable reply fails with -1, which never counts toward the error
                        // limit.
                        callBack.onFailed(-1, "json error");
                    }
                }
            }

            @Override
            public void onFailure(final int errorCode) {
                // The HTTP error code is mapped through RTCErrorCode for the report and the
                // message, while the callback gets the raw code.
                RTCErrorCode rtcErrorCode = RTCErrorCode.valueOf(errorCode);
                ReportUtil.libError(ReportUtil.TAG.DETECTOR_MEDIA_SERVER, "detectorServer|code|msg",
                        new Object[]{detectorManager, rtcErrorCode.getValue(), rtcErrorCode.getReason()});
                if (callBack != null) {
                    callBack.onFailed(errorCode, rtcErrorCode.getReason());
                }
            }
        });
    }

    private void handler(final String detectorHost, HashMap<String, MediaServerDetector.AddressBean> detectorMap, final Callback<DetectorResultList> callBack) {
        mHandler.detector(detectorMap, new Callback<DetectorResultList>() {
            @Override
            public void onSuccess(DetectorResultList detectorResultList) {
                if (detectorResultList != null) {
                    // The manager host is stamped on before saving, because shouldDetector
                    // compares the cached host with the current manager.
                    detectorResultList.setDetectorManager(detectorHost);
                    savePingDetectorServer(detectorResultList);
                    if (!detectorResultList.getResultList().isEmpty()) {
                        FwLog.write(-2, 1, "L-mediaPingDetect-R", "optimalMediaInfo", new Gson().toJson(detectorResultList));
                        // The first result is taken as the best one, and its probe address starts
                        // the network probe.
                        RTCProbeServiceInterface.netProbeStart(detectorResultList.getResultList().get(0).getProbeAddr());
                    }
                }
                // The callback receives the list even when it is null or empty.
                if (callBack != null) {
                    callBack.onSuccess(detectorResultList);
                }
            }

            @Override
            public void onFailed(int errCode, String message) {
                if (callBack != null) {
                    callBack.onFailed(errCode, message);
                }
            }
        });
    }

    private void savePingDetectorServer(DetectorResultList detectorResultList) {
        // Empty results are never stored, so storage keeps whatever it held before.
        if (detectorResultList.getResultList().isEmpty()) {
            return;
        }
        JSONObject detectorObj = new JSONObject();
        try {
            // These key names must match the ones read back in getDetectorResultListCache.
            detectorObj.put("detectorManager", detectorResultList.getDetectorManager());
            detectorObj.put("pingTime", detectorResultList.getPingTime());
            JSONArray jsonArray = new JSONArray();
            for (DetectorResult detectorResult : detectorResultList.getResultList()) {
                JSONObject pingResult = new JSONObject();
                pingResult.put("detectorServer", detectorResult.getDetectorServer());
                pingResult.put("mediaServer", detectorResult.getMediaServer());
                pingResult.put("costTime", detectorResult.getCostTime());
                pingResult.put("probeAddr", detectorResult.getProbeAddr());
                jsonArray.put(pingResult);
            }
            detectorObj.put("resultList", jsonArray);
        } catch (JSONException e) {
        }
        ReportUtil.libRes(ReportUtil.TAG.DETECTOR_MEDIA_SERVER,
                "pingCode|result", 0, detectorObj.toString());
        // Overwrites any earlier stored run under the same key.
        RongRTCSessionManager.getInstance().putString(DetectorConst.KEY_DETECTOR_MEDIA_SERVER_DATA, detectorObj.toString());
    }

    @Override
    public DetectorResultList getDetectorCache() {
        DetectorResultList detectorResultList = getDetectorResultListCache();
        if (detectorResultList == null) {
            FinLog.d(TAG, "getDetectorServer cache null");
            return null;
        } else {
            // An expired cache is erased from storage as well as ignored, so later reads also find
            // nothing.
            if (expired(detectorResultList.getPingTime())) {
                RongRTCSessionManager.getInstance().putString(DetectorConst.KEY_DETECTOR_MEDIA_SERVER_DATA, "");
                FinLog.d(TAG, "getDetectorServer cache last detector expired");
                return null;
            }
        }
        return detectorResultList;
    }

    @Override
    public void reset() {
        // Only the error counter is cleared; the stored cache and the detecting flag are left as
        // they are.
        resetErrorCount();
    }

    /**
     * Rebuilds the list from the JSON written by savePingDetectorServer; an empty stored string
     * means there is no cache.
     */
    private DetectorResultList getDetectorResultListCache() {
        String detectorServerData = RongRTCSessionManager.getInstance().getString(DetectorConst.KEY_DETECTOR_MEDIA_SERVER_DATA, "");
        if (TextUtils.isEmpty(detectorServerData)) {
            FinLog.d(TAG, "getDetectorServer last detector null");
            return null;
        }
        DetectorResultList detectorResultList = new DetectorResultList();
        try {
            JSONObject detectorObj = new JSONObject(detectorServerData);
            detectorResultList.setDetectorManager(detectorObj.optString("detectorManager"));
            detectorResultList.setPingTime(detectorObj.optLong("pingTime"));
            JSONArray detectorServerArray = detectorObj.getJSONArray("resultList");
            List<DetectorResult> pingResultList = detectorResultList.getResultList();
            for (int i = 0; i < detectorServerArray.length(); i++) {
                JSONObject pingResultObj = detectorServerArray.getJSONObject(i);
                DetectorResult detectorResult = new DetectorResult(pingResultObj.optString("detectorServer"),
                        pingResultObj.optString("mediaServer"),
                        pingResultObj.optInt("costTime"),
                        pingResultObj.optString("probeAddr"));
                pingResultList.add(detectorResult);
            }
            // A stored value that lacks a manager, results or pingTime is erased and reported as
            // null, as is one that fails to parse.
            if (TextUtils.isEmpty(detectorResultList.getDetectorManager()) || detectorResultList.getResultList().isEmpty() || detectorResultList.getPingTime() == 0) {
                FinLog.d(TAG, "getDetectorResultListCache error,cache:" + detectorServerData);
                RongRTCSessionManager.getInstance().putString(DetectorConst.KEY_DETECTOR_MEDIA_SERVER_DATA, "");
                return null;
            }
        } catch (JSONException e) {
            RongRTCSessionManager.getInstance().putString(DetectorConst.KEY_DETECTOR_MEDIA_SERVER_DATA, "");
            FinLog.d(TAG, "getDetectorResultListCache error,e:" + e);
            return null;
        }
        return detectorResultList;
    }

    /**
     * Checks in this order: a pending run blocks detection. A missing or expired cache, or one
     * from another manager host, calls for a new run. Otherwise the cache is reused.
     */
    private boolean shouldDetector(String detectorManager) {
        if (isDetecting()) {
            FinLog.d(TAG, "shouldDetector isDetecting");
            return false;
        }
        DetectorResultList detectorResultList = getDetectorResultListCache();
        if (detectorResultList == null) {
            FinLog.d(TAG, "shouldDetector cache null");
            return true;
        }

        if (expired(detectorResultList.getPingTime())) {
            RongRTCSessionManager.getInstance().putString(DetectorConst.KEY_DETECTOR_MEDIA_SERVER_DATA, "");
            FinLog.d(TAG, "shouldDetector cache expired");
            return true;
        }
        // A changed manager host triggers a run without erasing the cache; the next non-empty save
        // replaces it.
        if (!TextUtils.equals(detectorManager, detectorResultList.getDetectorManager())) {
            FinLog.d(TAG, "shouldDetector new detectorServer ");
            return true;
        }
        return false;
    }

    private boolean expired(long pingTime) {
        // Uses the lifetime from the server reply, or two hours when the stored value is 0. With
        // the default, a pingTime exactly 7,200,000 ms old already counts as expired because the
        // test is >=.
        long timeOut = RongRTCSessionManager.getInstance().getLong(DetectorConst.KEY_DETECTOR_CACHE_TIME_OUT);
        if (timeOut == 0) {
            timeOut = DetectorConst.DETECTOR_CACHE_TIME;
        }
        return System.currentTimeMillis() - pingTime >= timeOut;
    }

    private void setDetecting(boolean isDetecting) {
        mDetecting.set(isDetecting);
    }

    private boolean isDetecting() {
        return mDetecting.get();
    }

    private boolean isErrorCountMax() {
        return mDetectErrorCount.get() >= mMaxDetectErrorCount;
    }

    private void resetErrorCount() {
        mDetectErrorCount.set(0);
    }

    private void incrementErrorCount() {
        mDetectErrorCount.incrementAndGet();
    }


    /**
     * Cluster id and probe address for one detector address, as handed to the DetectorHandler.
     */
    public static class AddressBean {
        public String clusterId;
        public String probeAddr;

        public AddressBean(String clusterId, String probeAddr) {
            this.clusterId = clusterId;
            this.probeAddr = probeAddr;
        }
    }
}
