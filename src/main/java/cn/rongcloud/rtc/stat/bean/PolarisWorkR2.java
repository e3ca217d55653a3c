/*
 * Carries two flags and a list of track ids under the tag R2, and release empties and drops the
 * list.
 */
package cn.rongcloud.rtc.stat.bean;

import java.util.List;

public class PolarisWorkR2 extends PolarisWork {
    private boolean isSubscribe;
    private boolean isBegin;
    private List<String> trackIds;
    public PolarisWorkR2(boolean isSubscribe,boolean isBegin,List<String> trackIds){
        this.isSubscribe = isSubscribe;
        this.isBegin = isBegin;
        this.trackIds = trackIds;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public boolean isBegin() {
        return isBegin;
    }

    public List<String> getTrackIds() {
        return trackIds;
    }

    @Override
    public void release() {
        // This clears the caller's list itself, because the constructor stores the reference
        // rather than a copy. Afterwards getTrackIds returns null.
        super.release();
        if (trackIds != null){
            trackIds.clear();
        }
        trackIds = null;
    }

    @Override
    public String getName() {
        return "R2";
    }
}
