package cn.rongcloud.rtc.custom;

/**
 * Receives the PCM a MediaAudioDecoder decodes, on its decoding thread.
 */
public interface OnPcmAvailableListener {
    /**
     * pcm is a new array each time; presentationTimeUs counts from the track's first sample.
     */
    void onPcm(byte[] pcm, long presentationTimeUs);

    // The last chunk was decoded; no more repeats follow.
    void onPcmEnd();

    // One play of the file ended and the next repeat begins.
    void onOneLoopEnd();
}
