/*
 * Chooses and owns a single ear monitor. The Huawei one is used when the manufacturer contains
 * "HUAWEI" and the HwAudioKit class is present; otherwise the default one is used. init must run
 * before the other calls. Until then, and after release, each call reports the missing monitor
 * through ReportUtil and returns. The context is also stored in a static field.
 */
package cn.rongcloud.rtc.earmonitor;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.rongcloud.rtc.module.AudioDeviceManager;
import cn.rongcloud.rtc.utils.ReportUtil;

public class EarMonitorManager {
    private static final String TAG = "EarMonitorManager";

    private EarMonitor earMonitor;
    private AudioDeviceManager mAudioDeviceManager;
    public static Context mContext;

    public void init(Context context, AudioDeviceManager audioDeviceManager) {
        mAudioDeviceManager = audioDeviceManager;
        // The chosen monitor is initialized before it is published to the field.
        EarMonitor earMonitor = findEarMonitor(audioDeviceManager);
        earMonitor.init(context);
        this.earMonitor = earMonitor;
        mContext = context;
    }

    private EarMonitor findEarMonitor(AudioDeviceManager audioDeviceManager) {
        EarMonitor earMonitor = null;
        String manufacturer = Build.MANUFACTURER.trim();
        Log.d(TAG, "findEarMonitor: manufacturer=" + manufacturer);
        // The match is case-sensitive and uses the trimmed manufacturer string.
        if (manufacturer.contains("HUAWEI") && checkHwAudioKitExist()) {
            earMonitor = new HuaweiEarMonitor();
        }
        if (earMonitor == null) {
            earMonitor = new DefaultEarMonitor(audioDeviceManager);
            // This assignment is overwritten with the same object by init.
            this.earMonitor = earMonitor;
        }
        Log.d(TAG, "findEarMonitor: " + earMonitor.getClass().getCanonicalName());
        return earMonitor;
    }

    /**
     * The field is cleared before destroy runs, so later calls see null, and a second release only
     * logs.
     */
    public void release() {
        EarMonitor earMonitor = this.earMonitor;
        this.earMonitor = null;
        if (earMonitor != null) {
            earMonitor.destroy();
        } else {
            Log.e(TAG, "destroyEarMonitor: already destroyed.");
        }
    }

    public void reclaim() {
        ReportUtil.libTask(ReportUtil.TAG.RECLAIM_EAR_MONITOR);
        EarMonitor earMonitor = this.earMonitor;
        if (earMonitor == null) {
            ReportUtil.libError(ReportUtil.TAG.RECLAIM_EAR_MONITOR, "msg",
                    new Object[]{"earMonitor is null."});
            return;
        }
        earMonitor.reclaim();
        ReportUtil.libRes(ReportUtil.TAG.RECLAIM_EAR_MONITOR);
    }

    public void adjustVolume(int volume) {
        EarMonitor earMonitor = this.earMonitor;
        if (earMonitor == null) {
            ReportUtil.appTask(ReportUtil.TAG.ADJUST_EAR_MONITOR_VOLUME,
                    "msg", "adjustVolume earMonitor is null.");
            return;
        }
        earMonitor.adjustVolume(volume);
        ReportUtil.libRes(ReportUtil.TAG.ADJUST_EAR_MONITOR_VOLUME, "volume", volume);
    }

    /**
     * When enabling an unsupported monitor, it is destroyed and permanently replaced by the
     * default one. For the Huawei monitor this also happens if enable runs before the kit callback
     * has created the karaoke feature.
     */
    public void enable(boolean enable) {
        ReportUtil.appTask(ReportUtil.TAG.ENABLE_EAR_MONITOR, "enable", enable);
        EarMonitor earMonitor = this.earMonitor;
        if (earMonitor == null) {
            ReportUtil.appError(ReportUtil.TAG.ENABLE_EAR_MONITOR, "msg",
                    new Object[]{"earMonitor is null."});
            return;
        }

        if (enable) {
            if (!earMonitor.isSupported()) {
                earMonitor.destroy();
                ReportUtil.appStatus(ReportUtil.TAG.ENABLE_EAR_MONITOR, "msg",
                        earMonitor + " change to default.");
                earMonitor = new DefaultEarMonitor(mAudioDeviceManager);
                this.earMonitor = earMonitor;
            }
            if (earMonitor.enable() != 0) {
                ReportUtil.appError(ReportUtil.TAG.ENABLE_EAR_MONITOR, "msg",
                        new Object[]{"EarMonitor.enable() returned false."});
            }
        } else {
            earMonitor.disable();
        }
    }

    /**
     * Probes by reflection, so the Huawei monitor is built only when the kit class can be loaded.
     */
    private boolean checkHwAudioKitExist() {
        try {
            Class.forName("com.huawei.multimedia.audiokit.interfaces.HwAudioKit");
            return true;
        } catch (ClassNotFoundException e) {
        }
        return false;
    }
}
