/*
 * Strategy that probes a map of detector addresses and reports a result list asynchronously.
 */
package cn.rongcloud.rtc.detector;

import java.util.HashMap;

public interface DetectorHandler {

    void detector(HashMap<String, MediaServerDetector.AddressBean> detectorMap, Detector.Callback<DetectorResultList> callBack);
}
