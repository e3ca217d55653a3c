// Stand-in for Huawei's audio kit (com.huawei.multimedia.audiokit.interfaces.HwAudioKaraokeFeatureKit), a device service that can't be had here.
package com.huawei.multimedia.audiokit.interfaces;

/** The karaoke (in-ear monitor) feature; without the device service nothing supports it. */
public class HwAudioKaraokeFeatureKit {
    private static final int FAILED = -1;

    public enum ParameName {
        CMD_SET_VOCAL_VOLUME_BASE
    }

    public boolean isKaraokeFeatureSupport() {
        return false;
    }

    public int enableKaraokeFeature(boolean enable) {
        return FAILED;
    }

    public int setParameter(ParameName name, int value) {
        return FAILED;
    }

    public void destroy() {
    }
}
