/*
 * Measures frame rate: each logFrame call counts a frame, and once at least a second of nanoTime
 * has passed since the window began, it logs the count and restarts both the count and the window.
 */
package cn.rongcloud.rtc.utils;

import android.util.Log;

public class TimeUtil {

    public static class Frame{
        long startTime = System.nanoTime();
        int frames = 0;
        String tag;

        public Frame(String tag){
            this.tag = tag;
        }

        public int logFrame(){
            ++frames;
            long serviceStartTimeNs = System.nanoTime();
            long timeSinceServiceStartS = serviceStartTimeNs - startTime;
            if(timeSinceServiceStartS >= 1000000000L){
                Log.d(tag+"- FPSCounter", "fps:" + frames);
                frames = 0;
                startTime = System.nanoTime();
            }
            return frames;
        }
    }
}
