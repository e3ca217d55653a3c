// Stand-in for the WebRTC class RongAudioTrack (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.core.audio.CustomAudioTrack;
import java.nio.ByteBuffer;

/**
 * Plays the engine's 16-bit PCM playout on an android.media.AudioTrack. The remote-audio listener
 * sees each buffer first and may replace it; during a network probe the audio is not played.
 */
public class RongAudioTrack implements CustomAudioTrack.AudioTrackProxy {
    private static final String TAG = "RongAudioTrack";
    private AudioTrack audioTrack;
    private int sampleRate;
    private int channels;
    private volatile IRCRTCAudioDataListener audioDataListener;
    private volatile boolean probing;
    private final RCRTCAudioFrame frame = new RCRTCAudioFrame();

    public void setAudioDataListener(IRCRTCAudioDataListener listener) {
        audioDataListener = listener;
    }

    public void enableRTCProbe(boolean enable) {
        probing = enable;
    }

    @Override
    public void init(int sampleRate, int channels, int bufferSizeInBytes) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, bufferSizeInBytes), AudioTrack.MODE_STREAM);
        Logging.d(TAG, "init " + sampleRate + "Hz, " + channels + " channels, state " + audioTrack.getState());
    }

    @Override
    public void play() {
        if (audioTrack != null) {
            audioTrack.play();
        }
    }

    @Override
    public int write(ByteBuffer audioData, int sizeInBytes) {
        if (audioTrack == null) {
            return -1;
        }
        byte[] bytes = new byte[sizeInBytes];
        audioData.duplicate().get(bytes, 0, sizeInBytes);
        IRCRTCAudioDataListener listener = audioDataListener;
        if (listener != null) {
            frame.setBytes(bytes);
            frame.setChannels(channels);
            frame.setSampleRate(sampleRate);
            frame.setBytesPerSample(2);
            byte[] processed = listener.onAudioFrame(frame);
            if (processed != null && processed.length == sizeInBytes) {
                bytes = processed;
            }
        }
        if (probing) {
            return sizeInBytes;
        }
        return audioTrack.write(bytes, 0, sizeInBytes);
    }

    @Override
    public void stop() {
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.stop();
        }
    }

    @Override
    public void release() {
        if (audioTrack != null) {
            audioTrack.release();
        }
        audioTrack = null;
    }

    @Override
    public boolean isPlaying() {
        return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    @Override
    public boolean isInitialized() {
        return audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED;
    }
}
