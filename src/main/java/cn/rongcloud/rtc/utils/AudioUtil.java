/*
 * Static helpers for 8-bit and 16-bit PCM mixing and volume, and for creating playback tracks. The
 * mixing and volume methods work in place on the array or buffer they receive and read 16-bit
 * samples in native byte order. createAudioTrack picks a construction path by API level, starts
 * playback and returns null on failure. Other helpers map a volume level to a gain, read a media
 * file's length and give the bytes per sample for an encoding.
 */
package cn.rongcloud.rtc.utils;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioUtil {
    /**
     * Each volume step below 100 costs 0.25 dB, and dBConvert turns that into a base-10 exponent
     * step of -0.0125.
     */
    private static float dBPerStep = 0.25f;// 音量等级对应的对数等级
    private static float dBConvert = (- dBPerStep) / 20;
    private static final float DEFAULT_VOLUME = 1.0f;
    private static final float DEFAULT_DELTA = 1e-6f;
    private static final String KEY_PCM_ENCODING = "pcm-encoding";
    private static final String TAG = "AudioUtil";

    private AudioUtil() {
    }

    /**
     * Gain is 10^(-0.0125*(100-volume)); for example, 100 gives 1.0, 20 gives 10^-1 = 0.1, and
     * levels above 100 give a gain above 1. A level of 0 is forced to silence.
     */
    public static float linearToLog(int volume) {
        float val;
        if (volume == 0) {
            val = 0;
        } else {
            val = (float) Math.pow(10F, dBConvert * (100 - volume));
        }
        return val;
    }

    public static void mixAsShort(byte[] buffer, ByteBuffer byteBuffer) {
        // Position and limit are reset so the short view covers the whole buffer.
        byteBuffer.position(0);
        byteBuffer.limit(byteBuffer.capacity());
        ShortBuffer s1Buffer = ByteBuffer.wrap(buffer).order(ByteOrder.nativeOrder()).asShortBuffer();
        ShortBuffer s2Buffer = byteBuffer.order(ByteOrder.nativeOrder()).asShortBuffer();
        // The loop runs over the array's sample count, so byteBuffer must hold at least as many
        // bytes as buffer.
        for (int i = 0; i < s1Buffer.capacity(); i++) {
            short val1 = s1Buffer.get(i);
            short val2 = s2Buffer.get(i);
            // Sums the two samples minus their product over 65536, then clamps to the 16-bit
            // range. For example, 16000 and 16000 give 32000 - 3906 = 28094.
            long origin = val1 + val2 - ((val1 * val2) >> 16);
            if (origin > 32767) {
                origin = 32767;
            }
            if (origin < (- 32768)) {
                origin = -32768;
            }
            s2Buffer.put(i, (short) origin);
        }
    }

    public static void append(byte[] buffer, float speaking2Volum, ByteBuffer byteBuffer) {
        byteBuffer.position(0);
        byteBuffer.limit(byteBuffer.capacity());
        ShortBuffer s1Buffer = ByteBuffer.wrap(buffer).order(ByteOrder.nativeOrder()).asShortBuffer();
        ShortBuffer s2Buffer = byteBuffer.order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int i = 0; i < s1Buffer.capacity(); i++) {
            short val1 = s1Buffer.get(i);
            short val2 = s2Buffer.get(i);
            // The scaled sample is added without clamping, so the cast wraps on overflow. For
            // example, 30000 + 10000*0.5 = 35000 becomes -30536.
            s2Buffer.put(i, (short) (val2 + val1 * speaking2Volum));
        }
    }

    public static void mixAsByte(byte[] buffer, ByteBuffer byteBuffer) {
        // Averages byte by byte over byteBuffer's full capacity with absolute indexing, so buffer
        // must be at least that long. For example, 100 and 50 give 75.
        for (int i = 0; i < byteBuffer.capacity(); i++) {
            byte val1 = buffer[i];
            byte val2 = byteBuffer.get(i);
            byteBuffer.put(i, (byte) ((val1 + val2) / 2));
        }

    }

    public static void adjustVolumeAsByte(byte[] pcm, float volum) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(pcm);
        for (int i = 0; i < byteBuffer.capacity(); i++) {
            byte val = byteBuffer.get(i);
            // Scales each signed byte and clamps to -128..127; for example, 100 at gain 2 becomes
            // 127.
            byteBuffer.put(i, (byte) Math.max(-128f, Math.min(127f, val * volum)));
        }
    }

    public static void adjustVolumeAsByte(ByteBuffer byteBuffer, float volum) {
        for (int i = 0; i < byteBuffer.capacity(); i++) {
            byte val = byteBuffer.get(i);
            byteBuffer.put(i, (byte) Math.max(-128f, Math.min(127f, val * volum)));
        }
    }

    public static void adjustVolumeAsShort(byte[] pcm, float volum) {
        // A gain within 1e-6 of 1.0 leaves the data untouched and skips the loop.
        if (Math.abs(DEFAULT_VOLUME - volum) < DEFAULT_DELTA) {
            return;
        }
        ShortBuffer shortBuffer = ByteBuffer.wrap(pcm).order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int i = 0; i < shortBuffer.capacity(); i++) {
            short val = shortBuffer.get(i);
            // Clamping happens in float before the cast, so loud gains saturate instead of
            // wrapping. For example, 20000 at gain 2 becomes 32767.
            shortBuffer.put(i, (short) Math.max(-32768f, Math.min(32767f, val * volum)));
        }
    }


    public static void adjustVolumeAsShort(ByteBuffer byteBuffer, float volum) {
        if (Math.abs(DEFAULT_VOLUME - volum) < DEFAULT_DELTA) {
            return;
        }
        byteBuffer.position(0);
        byteBuffer.limit(byteBuffer.capacity());
        ShortBuffer shortBuffer = byteBuffer.order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int i = 0; i < shortBuffer.capacity(); i++) {
            // Samples are normalized by 32767 and clamped to ±1, so -32768 can come out as -32767.
            // For example, 32767 at gain 2 clamps to 1 and stays 32767.
            double val = (shortBuffer.get(i) / 32767d) * volum;
            if (val < -1) val = -1;
            else if (val > 1) val = 1;
            shortBuffer.put(i, (short) (val * 32767d));
        }
    }

    public static AudioTrack createAudioTrack(int sampleRate, int channelCount, int format, int streamType) {
        int channelConfig;
        // Counts other than 1 and 2 fall back to stereo, so a 6-channel stream gets a stereo mask.
        switch (channelCount) {
            case 1 : {
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            }
            case 2 : {
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            }
            default : {
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            }
        }
        int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRate, channelConfig, format);
        AudioTrack audioTrack;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioTrack = createAudioTrackOnLollipopOrHigher(sampleRate, format, channelConfig, bufferSizeInBytes, streamType);
            } else {
                audioTrack = createAudioTrackOnLowerThanLollipop(sampleRate, format, channelConfig, bufferSizeInBytes, streamType);
            }
        } catch (Exception e) {
            // Any construction failure is reported with its parameters and yields null.
            ReportUtil.libError(
                    ReportUtil.TAG.CREATE_AUDIOTRACK,
                    "sampleRate|audioFormat|channelConfig|bufferSizeInBytes|streamType|desc",
                    sampleRate,
                    format,
                    channelConfig,
                    bufferSizeInBytes,
                    streamType,
                    e.getMessage()
            );
            return null;
        }
        try {
            // The track is returned already playing; a play failure returns null instead.
            audioTrack.play();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            return null;
        }
        return audioTrack;
    }

    private static AudioTrack createAudioTrackOnLollipopOrHigher(int sampleRateInHz, int audioFormat, int channelConfig, int bufferSizeInBytes, int streamType) {
        // A mismatch with the device's native rate is only logged; the track is still built at the
        // requested rate.
        if (sampleRateInHz != AudioTrack.getNativeOutputSampleRate(streamType)) {
            Log.w(TAG, "Unable to use fast mode since requested sample rate is not native");
        }
        int usage;
        int contentType;
        // Voice-call streams get voice-communication usage with speech content; every other stream
        // type is treated as media with music content.
        if (streamType == AudioManager.STREAM_VOICE_CALL) {
            usage = AudioAttributes.USAGE_VOICE_COMMUNICATION;
        } else {
            usage = AudioAttributes.USAGE_MEDIA;
        }
        if (streamType == AudioManager.STREAM_VOICE_CALL) {
            contentType = AudioAttributes.CONTENT_TYPE_SPEECH;
        } else {
            contentType = AudioAttributes.CONTENT_TYPE_MUSIC;
        }
        AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder()
                .setUsage(usage)
                .setContentType(contentType);
        AudioAttributes audioAttributes = audioAttributesBuilder.build();
        AudioFormat.Builder formatBuilder = new AudioFormat.Builder()
                .setEncoding(audioFormat)
                .setSampleRate(sampleRateInHz)
                .setChannelMask(channelConfig);
        AudioFormat trackFormat = formatBuilder.build();
        // Builds a streaming-mode track with a session id generated by the system.
        AudioTrack audioTrack = new AudioTrack(audioAttributes, trackFormat, bufferSizeInBytes, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
        return audioTrack;
    }

    private static AudioTrack createAudioTrackOnLowerThanLollipop(int sampleRateInHz, int audioFormat, int channelConfig, int bufferSizeInBytes, int streamType) {
        // Uses the stream-type constructor for releases before API 21.
        return new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, AudioTrack.MODE_STREAM);
    }

    public static AudioTrack createAudioTrack(MediaFormat info, int streamType) {
        // Sample rate and channel count are required; a null format or one missing either key
        // yields null.
        if (info == null || !info.containsKey(MediaFormat.KEY_SAMPLE_RATE) || !info.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            return null;
        }
        int sampleRate = info.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = info.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // The PCM encoding defaults to 16-bit when the format does not name one.
        int audioFormat = info.containsKey(KEY_PCM_ENCODING) ? info.getInteger(KEY_PCM_ENCODING) : AudioFormat.ENCODING_PCM_16BIT;
        return createAudioTrack(sampleRate, channelCount, audioFormat, streamType);
    }

    /**
     * Returns the duration in milliseconds, or -1 on an IO error; the player is released afterwards.
     */
    public static int durationOfMediaFile(String path) {
        // prepare runs synchronously, so this call blocks while the file is opened. Exceptions
        // other than IOException still propagate after the finally release.
        MediaPlayer tmp = new MediaPlayer();
        try {
            tmp.setDataSource(path);
            tmp.prepare();
            return tmp.getDuration();
        } catch (IOException e) {
            return - 1;
        } finally {
            tmp.release();
        }
    }

    /**
     * Gives bytes per single-channel sample for 8-bit, 16-bit and float PCM; any other encoding
     * throws.
     */
    public static int bytesPerSample(int audioFormat) {
        switch (audioFormat) {
            case AudioFormat.ENCODING_PCM_8BIT: {
                return 1;
            }
            case AudioFormat.ENCODING_PCM_16BIT: {
                return 2;
            }
            case AudioFormat.ENCODING_PCM_FLOAT: {
                return 4;
            }
            default: {
                throw new IllegalArgumentException("not supported audio format: " + audioFormat);
            }
        }
    }
}
