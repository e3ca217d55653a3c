// Stand-in for Huawei's audio kit (com.huawei.multimedia.audiokit.interfaces.HwAudioKit), a device service that can't be had here.
package com.huawei.multimedia.audiokit.interfaces;

import android.content.Context;

/**
 * Entry to the device's audio kit service. This machine is no Huawei device and has no such
 * service, so initialize() reports that the service is not installed, as on an unsupported device.
 */
public class HwAudioKit {
    /** Result of initialize() when the device has no audio kit service. */
    public static final int AUDIO_KIT_SERVICE_NOT_INSTALLED = 2;

    public enum FeatureType {
        HWAUDIO_FEATURE_KARAOKE
    }

    private final IAudioKitCallback callback;

    public HwAudioKit(Context context, IAudioKitCallback callback) {
        this.callback = callback;
    }

    public void initialize() {
        if (callback != null) {
            callback.onResult(AUDIO_KIT_SERVICE_NOT_INSTALLED);
        }
    }

    /** A feature of the service; none, as no service connected. */
    public HwAudioKaraokeFeatureKit createFeature(FeatureType type) {
        return null;
    }

    public EnhancedDeviceInfo getEnhancedDeviceInfo(int deviceType) throws UnsupportedVersionException {
        throw new UnsupportedVersionException("audio kit service not available");
    }

    public void destroy() {
    }
}
