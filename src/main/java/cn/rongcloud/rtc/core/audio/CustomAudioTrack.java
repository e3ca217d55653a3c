package cn.rongcloud.rtc.core.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Process;

import cn.rongcloud.rtc.core.Logging;
import cn.rongcloud.rtc.core.ThreadUtils;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.AudioUtil;
import cn.rongcloud.rtc.utils.PCMFileWriter;

import java.nio.ByteBuffer;

/**
 * Plays audio pulled from native code through an AudioTrackProxy on its own thread. Playout setup
 * and teardown are private and check that they run on a single thread.
 */
public class CustomAudioTrack {
  private static final String TAG = "CustomAudioTrackExternal";

  private PCMFileWriter mRemoteFile;

  // Default audio data format is PCM 16 bit per sample.
  private static final int BITS_PER_SAMPLE = 16;

  // Requested size of each recorded buffer provided to the client.
  private static final int CALLBACK_BUFFER_SIZE_MS = 10;

  // Average number of callbacks per second.
  private static final int BUFFERS_PER_SECOND = 1000 / CALLBACK_BUFFER_SIZE_MS;

  // The AudioTrackThread is allowed to wait for successful call to join()
  // but the wait times out afther this amount of time.
  private static final long AUDIO_TRACK_THREAD_JOIN_TIMEOUT_MS = 2000;

  private final Context context;
  private final AudioManager audioManager;

  private AudioTrackProxy audioTrack;
  private AudioTrackThread audioThread;
  private final VolumeLogger volumeLogger;

  private final ThreadUtils.ThreadChecker threadChecker = new ThreadUtils.ThreadChecker();

  private volatile boolean speakerMute;
  private byte[] emptyBytes;
  private float playVolume = 1.0f;

  CustomAudioTrack(Context context, AudioManager audioManager, AudioTrackProxy aTrackProxy) {
    // Detached so that the checker is not bound to the constructing thread.
    threadChecker.detachThread();
    this.context = context;
    this.audioManager = audioManager;
    audioTrack = aTrackProxy;
    volumeLogger = new VolumeLogger(audioManager);
  }

  /**
   * Sets the native audio track instance used by the playout callbacks.
   * [Must] be invoked before {@code initPlayout}
   *
   * @param audioTrackPtr native instance of the audio track
   */
  public void setNativeAudioTrack(long audioTrackPtr) {
    nativeAudioTrack = audioTrackPtr;
  }

  private boolean initPlayout(int sampleRate, int channels) {
    threadChecker.checkIsOnValidThread();

    Logging.d(TAG, "initPlayout(sampleRate=" + sampleRate + ", channels=" + channels + ")");

    // One 10 ms chunk of 16-bit PCM. For example, 48000 Hz stereo gives 2 * 480 * 2 = 1920 bytes.
    // The sample rate is divided with integer division, so 22050 Hz gives 220 frames.
    byteBuffer = ByteBuffer.allocateDirect(
        channels * (sampleRate / BUFFERS_PER_SECOND) * (BITS_PER_SAMPLE / 8));
    Logging.d(TAG, "byteBuffer.capacity: " + byteBuffer.capacity());
    // A zero-filled block of the same size, copied into byteBuffer while the speaker is muted.
    emptyBytes = new byte[byteBuffer.capacity()];

    // Native code keeps this buffer's address and writes playout data into it. byteBuffer must
    // therefore stay the same object while playout runs.
    nativeCacheDirectBufferAddress(nativeAudioTrack, byteBuffer);

    // Check number of minimum buffer size, make sure it's valid.
    int minPlayoutBufferSize =
        AudioTrack.getMinBufferSize(sampleRate, channelCountToConfiguration(channels),
            AudioFormat.ENCODING_PCM_16BIT);
    Logging.d(TAG, "AudioTrack.getMinBufferSize: " + minPlayoutBufferSize);
    // The track must be able to hold at least one chunk. Negative error results from
    // getMinBufferSize also fail this check.
    if (minPlayoutBufferSize < byteBuffer.capacity()) {
      Logging.e(TAG, "AudioTrack.getMinBufferSize returns an invalid value.");
      return false;
    }

    if (audioTrack == null) {
      Logging.e(TAG, "AudioTrack is NULL when init.");
      return false;
    }
    // Rejects a second initPlayout before the track has been released.
    if (audioTrack.isInitialized()) {
      Logging.e(TAG, "AudioTrack is already initialized.");
      return false;
    }
    // Initialize the audio track and its associated audio buffer.
    try {
      audioTrack.init(sampleRate,
          channels,
          minPlayoutBufferSize);
    } catch (IllegalArgumentException e) {
      Logging.e(TAG, e.getMessage());
      releaseAudioResources();
      return false;
    }
    // init can fail without throwing, so the state is checked as well.
    if (!audioTrack.isInitialized()) {
      Logging.e(TAG, "Initialization of audio track failed.");
      releaseAudioResources();
      return false;
    }

    initPCMDumpFile(sampleRate,
        channels,
        AudioFormat.ENCODING_PCM_16BIT);

    return true;
  }

  /**
   * Requires a successful initPlayout and no running thread. assertTrue throws AssertionError
   * otherwise.
   */
  private boolean startPlayout() {
    threadChecker.checkIsOnValidThread();
    volumeLogger.start();
    Logging.d(TAG, "startPlayout");
    assertTrue(audioTrack != null);
    assertTrue(audioThread == null);
    try {
      audioTrack.play();
    } catch (IllegalStateException e) {
      Logging.e(TAG, "AudioTrack.play failed: " + e.getMessage());
      releaseAudioResources();
      return false;
    }
    // play() can return without the track playing. The track is then released and false is
    // returned.
    if (!audioTrack.isPlaying()) {
      releaseAudioResources();
      return false;
    }

    // Create and start new high-priority thread which calls AudioTrack.write()
    // and where we also call the native nativeGetPlayoutData() callback to
    // request decoded audio.
    audioThread = new AudioTrackThread("AudioTrackJavaThread");
    audioThread.start();
    return true;
  }

  private boolean stopPlayout() {
    threadChecker.checkIsOnValidThread();
    volumeLogger.stop();
    Logging.d(TAG, "stopPlayout");
    assertTrue(audioThread != null);
    // The order matters: clear keepAlive first, then interrupt, then wait up to 2000 ms. A timeout
    // is only logged, and teardown continues.
    audioThread.stopThread();
    Logging.d(TAG, "Stopping the AudioTrackThread...");
    audioThread.interrupt();
    if (!ThreadUtils.joinUninterruptibly(audioThread, AUDIO_TRACK_THREAD_JOIN_TIMEOUT_MS)) {
      Logging.e(TAG, "Join of AudioTrackThread timed out.");
      RongRtcAudioUtils.logAudioState(TAG, context, audioManager);
    }
    Logging.d(TAG, "AudioTrackThread has now been stopped.");
    audioThread = null;
    // Released after the join, so the thread's own stop() call normally runs first.
    releaseAudioResources();
    // Close PCM dump file
    closePCMFile(mRemoteFile);
    return true;
  }

  private int getStreamMaxVolume() {
    threadChecker.checkIsOnValidThread();
    Logging.d(TAG, "getStreamMaxVolume");
    return audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
  }

  private boolean setStreamVolume(int volume) {
    threadChecker.checkIsOnValidThread();
    Logging.d(TAG, "setStreamVolume(" + volume + ")");
    if (isVolumeFixed()) {
      Logging.e(TAG, "The device implements a fixed volume policy.");
      return false;
    }
    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
    return true;
  }

  private boolean isVolumeFixed() {
    // AudioManager.isVolumeFixed exists only from API 21. Older devices are treated as not fixed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;
    return audioManager.isVolumeFixed();
  }

  private int getStreamVolume() {
    threadChecker.checkIsOnValidThread();
    Logging.d(TAG, "getStreamVolume");
    return audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
  }

  private static void assertTrue(boolean condition) {
    if (!condition) {
      throw new AssertionError("Expected condition to be true");
    }
  }

  private long nativeAudioTrack;

  private ByteBuffer byteBuffer;

  private static native void nativeCacheDirectBufferAddress(long nativeAudioTrack, ByteBuffer byteBuffer);

  private static native void nativeGetPlayoutData(long nativeAudioTrack, int bytes);

  public void setSpeakerMute(boolean mute) {
    Logging.w(TAG, "setSpeakerMute(" + mute + ")");
    speakerMute = mute;
  }

  public boolean isSpeakerMute() {
    return speakerMute;
  }

  // Thread that pulls playout data from native code and writes it to the audio track.
  private class AudioTrackThread extends Thread {
    private volatile boolean keepAlive = true;

    public AudioTrackThread(String name) {
      super(name);
    }

    @Override
    public void run() {
      // Urgent audio priority, so writes keep pace with the 10 ms chunk cadence.
      Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
      Logging.d(TAG, "AudioTrackThread" + RongRtcAudioUtils.getThreadInfo());
      Logging.d(TAG, "audioTrack isPlaying: " + audioTrack.isPlaying());

      final int sizeInBytes = byteBuffer.capacity();

      while (keepAlive) {
        nativeGetPlayoutData(nativeAudioTrack, sizeInBytes);
        // The native call must fill the buffer without advancing its position. A full chunk must
        // still remain readable.
        assertTrue(sizeInBytes <= byteBuffer.remaining());
        // 扬声器静音时用 0 填充数据，仍然继续走下面写流的逻辑
        if (speakerMute) {
          // Zeros are written and the position is reset, so silence is still written and the track
          // keeps its timing.
          byteBuffer.clear();
          byteBuffer.put(emptyBytes);
          byteBuffer.position(0);
        } else {
          // playVolume is applied only when not muted. The default 1.0 is the starting level.
          AudioUtil.adjustVolumeAsShort(byteBuffer, playVolume);
        }

        // Dump PCM data
        dumpingPCMData(mRemoteFile, byteBuffer);

        int bytesWritten = audioTrack.write(byteBuffer, sizeInBytes);
        // A short write is only logged. A negative result ends the loop, which then stops the
        // track.
        if (bytesWritten != sizeInBytes) {
          Logging.e(TAG, "AudioTrack.write played invalid number of bytes: " + bytesWritten);
          // If a write() returns a negative value, an error has occurred.
          // Stop playing and report an error in this case.
          if (bytesWritten < 0) {
            keepAlive = false;
            Logging.e(TAG, "AudioTrack.write failed: " + bytesWritten);
          }
        }
        // The byte buffer must be rewinded since byteBuffer.position() is
        // increased at each call to AudioTrack.write(). If we don't do this,
        // next call to AudioTrack.write() will fail.
        byteBuffer.rewind();
      }

      // Stops playing the audio data.
      if (audioTrack != null) {
        Logging.d(TAG, "Calling AudioTrack.stop...");
        try {
          audioTrack.stop();
          Logging.d(TAG, "AudioTrack.stop is done.");
        } catch (IllegalStateException e) {
          Logging.e(TAG, "AudioTrack.stop failed: " + e.getMessage());
        }
      }
    }

    // Stops the inner thread loop which results in calling AudioTrack.stop().
    // Does not block the calling thread.
    public void stopThread() {
      Logging.d(TAG, "stopThread");
      keepAlive = false;
    }
  }

  /**
   * Assumes audioTrack is non-null.
   */
  private void releaseAudioResources() {
    Logging.d(TAG, "releaseAudioResources");
    audioTrack.release();
  }

  /**
   * A dump file is created only when dumping is enabled and no writer exists yet.
   */
  private void initPCMDumpFile(int sampleRate, int channel, int fmt) {
    if (RTCEngineImpl.getInstance().getRTCConfig().isDumpPCMEnabled() && mRemoteFile == null) {
      mRemoteFile = new PCMFileWriter("remote",
          sampleRate,
          channel,
          fmt);
    }
  }

  private void dumpingPCMData(PCMFileWriter writer, ByteBuffer data) {
    if (RTCEngineImpl.getInstance().getRTCConfig().isDumpPCMEnabled() && writer != null && data != null) {
      writer.write(data);
    }
  }

  private void closePCMFile(PCMFileWriter writer) {
    if (RTCEngineImpl.getInstance().getRTCConfig().isDumpPCMEnabled() && writer != null) {
      writer.close();
    }
  }

  public void setPlayVolume(float playVolume) {
    this.playVolume = playVolume;
  }

  /**
   * Any channel count other than 1 is configured as stereo.
   */
  private int channelCountToConfiguration(int channels) {
    return (channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO);
  }


  /**
   * Output sink driven by this class. write returns the bytes written, and a negative value ends
   * playout.
   */
  public interface AudioTrackProxy {
    void init(int sampleRate, int channels, int bufferSizeInBytes);

    void play();

    int write(ByteBuffer audioData, int sizeInBytes);

    void stop();

    void release();

    boolean isPlaying();

    boolean isInitialized();
  }
}
