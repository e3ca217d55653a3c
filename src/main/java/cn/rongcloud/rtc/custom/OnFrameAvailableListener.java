package cn.rongcloud.rtc.custom;

/**
 * Receives the frames a MediaVideoDecoder decodes, on its decoding thread.
 */
public interface OnFrameAvailableListener {
    /**
     * data is NV21 of width x height; pts is in milliseconds from the first frame.
     */
    void onFrame(byte[] data, int width, int height, int rotation, long pts);

    // The last frame was decoded.
    void onFrameEnd();
}
