/*
 * Contract for media server detection: a cached result list, an asynchronous detection run
 * reported through Callback, and a reset.
 */
package cn.rongcloud.rtc.detector;

public interface Detector {

    DetectorResultList getDetectorCache();

    void detectorServer(Callback<DetectorResultList> callBack);

    void reset();

    interface Callback<T> {
        void onSuccess(T t);

        void onFailed(int errCode, String message);
    }
}
