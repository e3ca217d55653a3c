// Stand-in for the WebRTC class VideoSourceObserver (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

/** What a VideoSource hands out to capturers: frames written here reach the source's track. */
public interface VideoSourceObserver extends CapturerObserver {
}
