/*
 * Outcome of one detection run: the manager host that produced it, the time it was taken, and the
 * ordered results. MediaServerDetector stores it as JSON and treats a cached copy as unusable when
 * the host is empty, the list is empty or pingTime is zero.
 */
package cn.rongcloud.rtc.detector;

import java.util.ArrayList;
import java.util.List;

public class DetectorResultList{
    private String detectorManager = "";
    /**
     * Epoch milliseconds, since expiry subtracts this value from System.currentTimeMillis().
     */
    public long pingTime = 0;
    private List<DetectorResult> resultList = new ArrayList<>();

    @Override
    public String toString() {
        return "DetectorResultList{" +
                "detectorManager='" + detectorManager + '\'' +
                ", pingTime=" + pingTime +
                ", resultList=" + resultList +
                '}';
    }




    public String getDetectorManager() {
        return detectorManager;
    }

    public void setDetectorManager(String detectorManager) {
        this.detectorManager = detectorManager;
    }

    public List<DetectorResult> getResultList() {
        return resultList;
    }

    public void setResultList(List<DetectorResult> resultList) {
        this.resultList = resultList;
    }

    public long getPingTime() {
        return pingTime;
    }

    public void setPingTime(long pingTime) {
        this.pingTime = pingTime;
    }
}
