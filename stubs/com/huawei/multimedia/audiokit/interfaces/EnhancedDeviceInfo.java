// Stand-in for Huawei's audio kit (com.huawei.multimedia.audiokit.interfaces.EnhancedDeviceInfo), a device service that can't be had here.
package com.huawei.multimedia.audiokit.interfaces;

/** What an output device supports; the service that reports it is missing here. */
public class EnhancedDeviceInfo {

    public boolean isKaraokeSupported() {
        return false;
    }
}
