// Stand-in for Huawei's audio kit (com.huawei.multimedia.audiokit.interfaces.UnsupportedVersionException), a device service that can't be had here.
package com.huawei.multimedia.audiokit.interfaces;

/** Thrown when the device's audio kit service lacks a called feature. */
public class UnsupportedVersionException extends Exception {
    public UnsupportedVersionException(String message) {
        super(message);
    }
}
