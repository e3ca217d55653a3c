/*
 * Contract for a queue of AudioTrackFrame references plus processing of capture and reverse audio
 * given as length, sample rate, channels and format; process3A takes both streams in one call.
 */
package cn.rongcloud.rtc.core.audio;

import java.nio.ByteBuffer;

public interface IRefHandle {
    void initQueue();

    void addRef(AudioTrackFrame frame);

    AudioTrackFrame getRef();

    void clearRef();


    void process3A(ByteBuffer capture, int capture_length, int capture_sample_rate, int capture_channels, int capture_fmt,
                   ByteBuffer reverse, int reverse_length, int reverse_sample_rate, int reverse_channels, int reverse_fmt);

    void processCapture(byte[] capture, int capture_length, int capture_sample_rate, int capture_channels, int capture_fmt);

    void processReverse(byte[] reverse, int audio_frame_length, int audio_frame_rate, int audio_frame_channel, int audio_frame_type);

}
