// Stand-in for Huawei's audio kit (com.huawei.multimedia.audiokit.interfaces.IAudioKitCallback), a device service that can't be had here.
package com.huawei.multimedia.audiokit.interfaces;

/** Told the result of connecting to the audio kit service. */
public interface IAudioKitCallback {
    void onResult(int result);
}
