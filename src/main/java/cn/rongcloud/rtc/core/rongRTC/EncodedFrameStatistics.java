/*
 * Measures the share of frames reported as drops over a sliding window of recent reports. Each
 * report appends true (input or over frame) or false (drop) to frameList, and overFrame and
 * timeOutFrame count the trues and falses it holds. Evicting the oldest entry decrements the
 * matching counter.
 */
package cn.rongcloud.rtc.core.rongRTC;

import java.util.LinkedList;

public class EncodedFrameStatistics {
    private static final int ENCODED_NUMS = 20;
    private LinkedList<Boolean> frameList = new LinkedList();
    private int overFrame;
    private int timeOutFrame;

    public EncodedFrameStatistics() {
    }

    /**
     * Eviction starts only above 20 entries, so drop and over reports keep the window at 21 once
     * it fills; evicting a false and then appending a false leaves timeOutFrame unchanged.
     */
    public synchronized void reportDropFrame() {
        int frameSize = this.frameList.size();
        if (frameSize <= ENCODED_NUMS) {
            ++this.timeOutFrame;
        } else if (this.frameList.pop()) {
            --this.overFrame;
            ++this.timeOutFrame;
        } else {
            --this.timeOutFrame;
            ++this.timeOutFrame;
        }

        this.frameList.offer(false);
    }

    /**
     * Input frames trim only once the list exceeds 30, and they add a true entry counted
     * toward overFrame.
     */
    public synchronized void reportInputFrame() {
        int frameSize = this.frameList.size();
        if (frameSize > 30) {
            if (this.frameList.pop()) {
                --this.overFrame;
            } else {
                --this.timeOutFrame;
            }
        }

        ++this.overFrame;
        this.frameList.offer(true);
    }

    public synchronized void reportOverFrame() {
        int frameSize = this.frameList.size();
        if (frameSize <= ENCODED_NUMS) {
            ++this.overFrame;
        } else if (this.frameList.pop()) {
            --this.overFrame;
            ++this.overFrame;
        } else {
            --this.timeOutFrame;
            ++this.overFrame;
        }

        this.frameList.offer(true);
    }

    /**
     * Example: three drops and one over frame give 3 / (3 + 1) = 0.75; with no reports both counts
     * are 0 and the float division yields NaN.
     */
    public synchronized float getFrameDropRate() {
        int totalFrane = this.timeOutFrame + this.overFrame;
        return (float)this.timeOutFrame / (float)totalFrane;
    }
}
