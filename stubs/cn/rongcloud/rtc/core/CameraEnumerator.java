// Stand-in for the WebRTC class CameraEnumerator (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    /** The device name of the camera with that index or id, or null if there is none. */
    String getDeviceNameByCameraId(int cameraId);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
