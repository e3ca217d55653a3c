/*
 * Publishes a media file or network stream as a local video stream. A player plugin decodes the
 * source and renders its video into a surface backed by the stream's texture helper, and the
 * frames come back through screenFrameSink. Decoded PCM is copied and queued on a single-thread
 * executor that feeds AudioWriteHelper. start() rebuilds the executor and audio helper if an
 * earlier stop() or release() tore them down, then begins playback; stop() and release() both
 * clean up through interiorRelease(). mMediaInfo is filled by the player's onPrepared callback and
 * read on every frame.
 */
package cn.rongcloud.rtc.center.stream;

import android.content.Context;
import android.view.Surface;

import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.api.callback.IRCRTCOnStreamSendListener;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCSurfaceTextureHelper;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.core.audio.AudioWriteHelper;
import cn.rongcloud.rtc.plugin.PluginUtils;
import cn.rongcloud.rtc.plugin.player.INetPlayer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 流媒体文件输出流的实现
 */
public class RCNetFileVideoOutStreamImpl extends RCVideoOutStreamImpl implements
    RCRTCFileVideoOutputStream, INetPlayer.INetPlayerListener {
  public static final String VIDEO_TAG = "RCNetFileVideoOutStreamImpl";

  /**
   * 文件路径，播放地址或者是文件路径
   */
  private String filePath;
  /**
   * When true, file audio replaces the outgoing audio in onPcm; when false it is mixed with it.
   */
  private boolean replace = false;
  /**
   * Picks player volume 1 or 0 only when playback starts, so a later change through setPlayback
   * takes effect on the next start().
   */
  private boolean playback = true;
  /**
   * 播放器，用于解析文件
   */
  INetPlayer mPlayer;
  /**
   * 解析完成之后，将数据回调至结构体
   */
  volatile INetPlayer.MediaInfo mMediaInfo; // 媒体文件详细信息
  private IRCRTCOnStreamSendListener mOnSendListener;
  private RCRTCSurfaceTextureHelper.Sink
      screenFrameSink =
      new RCRTCSurfaceTextureHelper.Sink() {
        @Override
        public void onTexture(
            final int width,
            final int height,
            int oesTextureId,
            float[] transformMatrix,
            int rotation,
            long timestampNs) {
          if (mMediaInfo == null) {
            writeTexture(width, height, oesTextureId, transformMatrix, rotation, timestampNs);
          } else {
            // When the source media is wider than tall, width and height are swapped before
            // writing; e.g. media 1920x1080 with a 1280x720 frame is written as 720x1280. Frames
            // that arrive before onPrepared delivers media info pass through unchanged.
            if (mMediaInfo.mWidth > mMediaInfo.mHeight) {
              writeTexture(height, width, oesTextureId, transformMatrix, rotation, timestampNs);
            } else {
              writeTexture(width, height, oesTextureId, transformMatrix, rotation, timestampNs);
            }
          }
        }
      };
  /**
   * 音频的帮助类
   */
  private AudioWriteHelper audioWriteHelper;
  ExecutorService mPlayerThreadExecutor;
  /**
   * One worker thread, so PCM chunks are written in the same order onPcm queued them.
   */
  int poolSize = 1;
  /**
   * Kept as a field so interiorRelease can drop pending PCM tasks; start() replaces it together
   * with the executor.
   */
  private BlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();

  public RCNetFileVideoOutStreamImpl(
      Context context,
      String filePath,
      boolean replace,
      boolean playback,
      String tag,
      String userId,
      RCRTCConfigImpl config,
      RCMicOutputStreamImpl micOutputStream) {
    super(tag, userId);
    mPlayerThreadExecutor =
        new ThreadPoolExecutor(
            poolSize, poolSize, 0, TimeUnit.MILLISECONDS, mQueue);
    this.filePath = filePath;
    this.replace = replace;
    this.playback = playback;
    // Loads the player implementation by class name, and this object receives every player
    // callback.
    mPlayer =
        (INetPlayer) PluginUtils.loadPlayerPluginByName("cn.rongcloud.rtc.media.player.api.ImplNetPlayer");
    mPlayer.setListener(this);
    audioWriteHelper = new AudioWriteHelper(false);
  }

  /**
   * 判断路径是否是文件路径
   */
  private boolean isFileProtocol() {
    // Any path starting with http (so also https), rtmp or rtsp counts as a network source;
    // everything else is treated as a local file.
    if (filePath.startsWith("http")
        || filePath.startsWith("rtmp")
        || filePath.startsWith("rtsp")) {
      return false;
    }
    return true;
  }

  public void setPlayback(boolean playback) {
    this.playback = playback;
  }

  @Override
  public void setOnSendListener(IRCRTCOnStreamSendListener onSendListener) {
    this.mOnSendListener = onSendListener;
  }

  private void handleError() {
    if (null != mOnSendListener) {
      mOnSendListener.onFailed();
    }
  }

  @Override
  public synchronized void start() {
    // A shut-down executor accepts no tasks, so after stop() or release() a fresh queue and
    // executor are built before playback resumes.
    if (mPlayerThreadExecutor.isShutdown()) {
      mQueue = new LinkedBlockingQueue<>();
      mPlayerThreadExecutor =
          new ThreadPoolExecutor(
              poolSize, poolSize, 0, TimeUnit.MILLISECONDS, mQueue);
    }
    // interiorRelease nulls the helper, so a restart needs a new one.
    if (audioWriteHelper == null) {
      audioWriteHelper = new AudioWriteHelper(false);
    }
    startDecode();
  }

  /**
   * 开始解析
   */
  private void startDecode() {
    if (null != mOnSendListener) {
      mOnSendListener.onStart(this);
    }
    INetPlayer.Builder b = new INetPlayer.Builder();
    RCRTCSurfaceTextureHelper helper = getTextureHelper();
    // Without a texture helper there is no surface to render into, so playback is skipped,
    // although onStart has already been reported.
    if (helper == null) return;
    // The surface texture is sized to the stream's configured width and height, not to the media's
    // own size.
    helper.setTextureSize(getWidth(), getHeight());
    b.setSurface(new Surface(helper.getSurfaceTexture()));
    b.setUrl(filePath);
    if (playback)
      b.setVolume(1);
    else
      b.setVolume(0);
    mPlayer.play(b, true);
    helper.startListening(screenFrameSink);
  }

  @Override
  public synchronized void stop() {
    super.stop();
    interiorRelease();
  }

  private synchronized void interiorRelease() {
    if (mPlayer != null) {
      mPlayer.releaseSync();
    }
    // Pending PCM tasks are discarded and the executor stops taking new ones; the audio helper is
    // then released and nulled so tasks that run later skip the write.
    mQueue.clear();
    mPlayerThreadExecutor.shutdown();
    if (audioWriteHelper != null) {
      audioWriteHelper.release();
      audioWriteHelper = null;
    }
  }

  @Override
  public void release() {
    interiorRelease();
    super.release();
  }

  @Override
  public void onPlayReady(long id) {

  }

  @Override
  public void onPrepared() {

  }

  @Override
  public void onPrepared(INetPlayer.MediaInfo mediaInfo) {
    // Volatile write, so the frame callback sees the media size once it is known.
    mMediaInfo = mediaInfo;
  }

  @Override
  public void onSeekComplete() {

  }

  @Override
  public void onCompletion(int initId) {

  }

  @Override
  public void onError(int err) {
    // Every player error code is reported to the send listener as a plain failure; with no
    // listener, nothing happens.
    handleError();
  }

  @Override
  public void onPcm(
      byte[] buf, int offset, int length, int sampleRate, int channels, int bit, int serial) {
    // The slice is copied because the write runs later on the executor thread, after onPcm has
    // returned and buf is no longer under this object's control.
    byte[] newBuf = new byte[length];
    System.arraycopy(buf, offset, newBuf, 0, length);
    mPlayerThreadExecutor.execute(new Runnable() {
      @Override
      public void run() {
        RCRTCAudioMixer.Mode mode = RCRTCAudioMixer.Mode.NONE;
        RCRTCAudioMixer.Mode temp = replace ? RCRTCAudioMixer.Mode.REPLACE : RCRTCAudioMixer.Mode.MIX;
        // Read once into a local because interiorRelease may null the field while the task runs.
        AudioWriteHelper helper = audioWriteHelper;
        if (null != helper) {
          helper.write(newBuf, sampleRate, channels, bit, 100, temp);
        }
      }
    });
  }
}
