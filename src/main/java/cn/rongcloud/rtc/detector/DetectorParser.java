/*
 * Keeps a process-wide copy of the detector manager address and the navigation JWT, both read from
 * the IMLib client. init() refreshes only when either value is missing. updateNaviDetector()
 * re-reads both and overwrites the stored pair only when both new values are non-empty, so a
 * failed read keeps the previous pair. MediaServerDetector calls these before each detection and
 * reads the getters.
 */
package cn.rongcloud.rtc.detector;

import android.text.TextUtils;

import cn.rongcloud.rtc.utils.FinLog;

import io.rong.imlib.IMLibRTCClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IMLib 侧获取到的调度服务管理器
 */
public class DetectorParser {

    private static final String TAG = "DetectorParser";
    /**
     * Both fields are static, so every caller shares them; they stay null until the first
     * successful update.
     */
    private static String detectorManager;
    private static String jwt;

    public static String getDetectorManager() {
        return detectorManager;
    }

    public static String getJwt() {
        return jwt;
    }

    public static void init() {
        if (TextUtils.isEmpty(detectorManager) || TextUtils.isEmpty(jwt)) {
            updateNaviDetector();
        }
    }

    public static boolean updateNaviDetector() {
        String detectorManagerNew = parserDetectorManager();
        String jwtNew = parserJWT();
        if (TextUtils.isEmpty(detectorManagerNew) || TextUtils.isEmpty(jwtNew)) {
            return false;
        }
        DetectorParser.detectorManager = detectorManagerNew;
        DetectorParser.jwt = jwtNew;
        return true;
    }

    /**
     * 接口特征项：engineType == 4
     */
    private static String parserDetectorManager() {
        // Returns the empty string when VoIP info is absent or unparsable, or when it has no
        // engine of type 4; only the first type-4 engine is used.
        String naviDetector = "";
        try {
            String voipInfo = IMLibRTCClient.getInstance().getVoIPInfo();
            if (TextUtils.isEmpty(voipInfo)) {
                FinLog.e(TAG, "Can't get VoIP info: please check whether is VoIP service available!!");
                return naviDetector;
            }
            JSONObject jsonVoipInfo = new JSONObject(voipInfo);
            JSONArray jsonList = jsonVoipInfo.getJSONArray("callEngine");
            for (int i = 0; i < jsonList.length(); i++) {
                JSONObject engine = (JSONObject) jsonList.get(i);
                int engineType = engine.getInt("engineType");
                if (engineType == 4) {
                    naviDetector = engine.optString("detectorManager");
                    break;
                }
            }
        } catch (Exception e) {
            FinLog.e(TAG, "parseVoIPInfo error: " + e.getMessage());
        }
        return naviDetector;
    }

    private static String parserJWT() {
        return IMLibRTCClient.getInstance().getNavJWT();
    }
}
