/*
 * Ear monitoring through the Huawei audio kit karaoke feature. init starts the kit asynchronously,
 * and the callback creates the feature, setting the vocal volume base to 100 on the code logged as
 * KARAOKE_SUCCESS. enable needs a created and supported feature. It switches audio to MODE_NORMAL,
 * turns karaoke on, registers the HUAWEIEAR audio source with the engine and starts the silent
 * player; disable undoes these steps. The enabled flag makes repeated enable or disable calls
 * no-ops. The static helpers check support synchronously with a temporary kit.
 */
package cn.rongcloud.rtc.earmonitor;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCAudioRouteManager;
import cn.rongcloud.rtc.engine.RTCEngineImpl;

import com.huawei.multimedia.audiokit.interfaces.EnhancedDeviceInfo;
import com.huawei.multimedia.audiokit.interfaces.HwAudioKaraokeFeatureKit;
import com.huawei.multimedia.audiokit.interfaces.HwAudioKit;
import com.huawei.multimedia.audiokit.interfaces.IAudioKitCallback;
import com.huawei.multimedia.audiokit.interfaces.UnsupportedVersionException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HuaweiEarMonitor implements EarMonitor {
    private static final String TAG = "HWEarMonitor";
    private Context context;
    /**
     * Stays null until the kit callback creates it, and is cleared again by destroy.
     */
    private HwAudioKaraokeFeatureKit feature;
    private HwAudioKit audioKit;
    private boolean enabled = false;

    private SilentPlayer silentPlayer;

    @Override
    public String toString() {
        return "HuaweiEarMonitor";
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public synchronized void init(final Context context) {
        // A second init is ignored while a kit exists; destroy clears the kit so init can run
        // again.
        if (this.audioKit != null) {
            Log.d(TAG, "Already initialized.");
            return;
        }
        this.context = context;
        this.silentPlayer = new SilentPlayer();

        HwAudioKit audioKit = new HwAudioKit(context, new IAudioKitCallback() {

            @Override
            public void onResult(int i) {
                HwAudioKit audioKit = HuaweiEarMonitor.this.audioKit;
                // A result arriving after destroy finds the kit null and is ignored.
                if (audioKit == null) {
                    Log.e(TAG, "init: feature is null.");
                    return;
                }

                if (i == 0) {
                    Log.d(TAG, "init: AUDIO_KIT_SUCCESS");
                    HuaweiEarMonitor.this.feature = (HwAudioKaraokeFeatureKit) audioKit.
                            createFeature(HwAudioKit.FeatureType.HWAUDIO_FEATURE_KARAOKE);
                } else if (i == 1000) {
                    // The feature is created here too in case the code logged as AUDIO_KIT_SUCCESS
                    // never arrived first.
                    if (feature == null) {
                        feature = (HwAudioKaraokeFeatureKit) audioKit.
                                createFeature(HwAudioKit.FeatureType.HWAUDIO_FEATURE_KARAOKE);
                    }
                    HwAudioKaraokeFeatureKit feature = HuaweiEarMonitor.this.feature;
                    if (feature == null) {
                        return;
                    }
                    feature.setParameter(HwAudioKaraokeFeatureKit.ParameName.CMD_SET_VOCAL_VOLUME_BASE, 100);
                    Log.d(TAG, "init: KARAOKE_SUCCESS");
                } else {
                    Log.d(TAG, "init: FAILED " + i);
                }
            }
        });
        // Assigned before initialize so the callback can read the kit from the field.
        this.audioKit = audioKit;
        audioKit.initialize();
    }

    @Override
    public int enable() {
        HwAudioKaraokeFeatureKit feature = this.feature;
        // Also returns -1 when already enabled, although the log message names only the missing
        // feature.
        if (feature == null || enabled) {
            Log.e(TAG, "enable: feature is null.");
            return -1;
        }

        if (!feature.isKaraokeFeatureSupport()) {
            Log.e(TAG, "enable: not support.");
            return -1;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // On failure the audio route state is reset, and an exception from an uninitialized route
        // manager is only logged.
        if (this.feature.enableKaraokeFeature(true) != 0) {
            Log.e(TAG, "enable: failed.");
            try {
                RCRTCAudioRouteManager.getInstance().resetAudioRouteState();
            } catch (Exception e) {
                Log.e(TAG, "enable: AudioRouteManager not init");
            }
            return -1;
        }
        RTCEngineImpl.getInstance().addAudioSource(RTCEngineImpl.EAudioSource.HUAWEIEAR, 1);
        enabled = true;

        // Keeps an AudioTrack writing silence for as long as monitoring stays enabled.
        silentPlayer.play();

        return 0;
    }

    @Override
    public void disable() {
        if (!enabled) {
            return;
        }

        // The flag is cleared and the source removed before the kit call, so a missing feature
        // still leaves the engine state consistent. The second stop below is a no-op because the
        // first one clears the player thread.
        enabled = false;
        RTCEngineImpl.getInstance().removeAudioSource(RTCEngineImpl.EAudioSource.HUAWEIEAR);
        silentPlayer.stop();

        HwAudioKaraokeFeatureKit feature = this.feature;
        if (feature == null) {
            return;
        }
        feature.enableKaraokeFeature(false);

        silentPlayer.stop();
    }

    @Override
    public boolean isSupported() {
        HwAudioKaraokeFeatureKit feature = this.feature;
        return feature != null && feature.isKaraokeFeatureSupport();
    }

    @Override
    public synchronized void destroy() {
        // disable runs first while the feature and player still exist; the feature is then
        // released before the kit.
        disable();
        HwAudioKaraokeFeatureKit feature = this.feature;
        if (feature != null) {
            feature.destroy();
            this.feature = null;
        }
        HwAudioKit audioKit = this.audioKit;
        if (audioKit != null) {
            audioKit.destroy();
            this.audioKit = null;
        }
        this.silentPlayer = null;
    }

    @Override
    public void adjustVolume(int volume) {
        HwAudioKaraokeFeatureKit feature = this.feature;
        if (feature == null) {
            return;
        }
        // The volume is passed to the kit unchecked.
        feature.setParameter(HwAudioKaraokeFeatureKit.ParameName.CMD_SET_VOCAL_VOLUME_BASE, volume);
    }

    /**
     * Turns monitoring off but keeps the kit and feature for a later enable.
     */
    public void reclaim() {
        disable();
    }

    /**
     * 判断当前设备是否支持华为 ear monitor.<br>
     */
    public static boolean isKaraokeSupport(Context context) {
        // Waits at most 100 ms for the init result, and a timeout leaves the result at -1, so the
        // method returns false. It returns true if any current output device reports karaoke
        // support. The temporary kit is destroyed on every path.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicInteger initResult = new AtomicInteger(-1);
        HwAudioKit kit = new HwAudioKit(context, new IAudioKitCallback() {
            @Override
            public void onResult(int result) {
                initResult.set(result);
                countDownLatch.countDown();
            }
        });

        kit.initialize();
        try {
            // 同步等待初始化结果，最多 100ms。
            countDownLatch.await(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            kit.destroy();
            return false;
        }

        if (initResult.get() != 0) {
            // 初始化失败或超时。
            kit.destroy();
            return false;
        }

        try {
            int[] currentDeviceTypes = getCurrentAudioOutputDeviceTypes(context);
            if (currentDeviceTypes == null) {
                return false;
            }
            for (int type : currentDeviceTypes) {
                EnhancedDeviceInfo info = kit.getEnhancedDeviceInfo(type);
                if (info != null && info.isKaraokeSupported()) {
                    return true;
                }
            }
            return false;
        } catch (UnsupportedVersionException e) {
            e.printStackTrace();
            return false;
        } finally {
            kit.destroy();
        }
    }

    /**
     * 获取设备真实输出类型, TYPE_WIRED_HEADSET和TYPE_WIRED_HEADPHONES都可代表有线耳机，故需全部返回。
     *
     * @return 若无法获取 AudioManager 或系统版本低于 M，返回null. 否则返回int数组, 包含所有输出设备的类型
     */
    public static int[] getCurrentAudioOutputDeviceTypes(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        // The array may be empty when there are no outputs, in which case isKaraokeSupport returns
        // false.
        int[] result = new int[devices.length];
        for (int i = 0; i < devices.length; i++) {
            result[i] = devices[i].getType();
        }
        return result;
    }
}
