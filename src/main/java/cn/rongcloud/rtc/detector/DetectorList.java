/*
 * Holds one media server's ping results and a cursor, index, that selects the entry currently in
 * use.
 */
package cn.rongcloud.rtc.detector;

import java.util.concurrent.CopyOnWriteArrayList;

public class DetectorList {

    private String mediaServer = "";
    private int index = 0;
    private CopyOnWriteArrayList<PingResult> pingResultList = new CopyOnWriteArrayList<>();

    public DetectorList(String mediaServer) {
        this.mediaServer = mediaServer;
    }

    public synchronized void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getMediaServer() {
        return mediaServer;
    }

    public CopyOnWriteArrayList<PingResult> getPingResultList() {
        return pingResultList;
    }

    /**
     * Valid means index still points inside the list; index 3 on a three-entry list is invalid.
     */
    public boolean isValid() {
        return index < pingResultList.size();
    }

    /**
     * Past the end it falls back to the last entry's cost, so the list must hold at least one
     * entry.
     */
    public synchronized float costTime() {
        if (!isValid()) {
            return pingResultList.get(pingResultList.size() - 1).getCostTime();
        }
        return pingResultList.get(index).getCostTime();
    }

    /**
     * Returns the empty string when index is negative or past the end; probeAddr() follows the
     * same rule.
     */
    public synchronized String detectorAdd() {
        if (index >= 0 && index < pingResultList.size()) {
            return pingResultList.get(index).getDetectorAdd();
        }
        return "";
    }

    public synchronized String probeAddr() {
        if (index >= 0 && index < pingResultList.size()) {
            return pingResultList.get(index).getProbeAddr();
        }
        return "";
    }

    /**
     * True only while the current entry exists and its cost is negative, meaning that entry holds
     * no usable time.
     */
    public boolean shouldNext() {
        return isValid() && costTime() < 0 ;
    }

    @Override
    public String toString() {
        return "DetectorList{" +
                "mediaServer='" + mediaServer + '\'' +
                ", index=" + index +
                ", pingResultList=" + pingResultList +
                '}';
    }
}
