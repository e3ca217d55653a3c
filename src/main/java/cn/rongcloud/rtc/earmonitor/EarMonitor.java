/*
 * Contract shared by ear monitor implementations; EarMonitorManager treats a nonzero return from
 * enable as failure.
 */
package cn.rongcloud.rtc.earmonitor;

import android.content.Context;

public interface EarMonitor {

    boolean isSupported();

    void init(Context context);

    void reclaim();

    void disable();

    int enable();

    void adjustVolume(int volume);

    /**
     * 是否已经开启，不代表其他模块是否禁用了。
     */
    boolean isEnabled();

    void destroy();

}
