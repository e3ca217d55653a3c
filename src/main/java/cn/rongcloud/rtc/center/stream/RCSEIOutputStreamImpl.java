/*
 * Provides a camera-less video output stream whose frames exist only to carry SEI messages.
 * startVideoProcess starts a dedicated HandlerThread that writes a blank 144x176 frame through the
 * inherited writeYuvData and queues the next one 33 ms after each tick. onFrameCaptured flags each
 * frame as SEI before passing it to the observer, and sendSei hands text to the WebRTC core for
 * this stream's track. stopVideoProcess posts a stop message, and the processing thread itself
 * releases the stream and quits its looper. getVideoView, setWatermark, mute and the listener
 * methods do nothing or return null or false.
 */
package cn.rongcloud.rtc.center.stream;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoSource;
import cn.rongcloud.rtc.api.callback.RCRTCVideoOutputStreamEventListener;
import cn.rongcloud.rtc.api.stream.RCRTCSEIOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCSurfaceTextureHelper;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCRect;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.VideoSourceObserver;
import cn.rongcloud.rtc.webrtc.IWebRTCCore;

public class RCSEIOutputStreamImpl extends RCVideoOutStreamImpl
    implements RCRTCSEIOutputStream {
  private final String TAG = "RCSEIOutputStreamImpl";
  /**
   * Written by start and stop and read by isStarted from any thread; volatile makes the latest
   * value visible without locking.
   */
  private volatile boolean mStarted = false;
  private ProcessHandler mHandler;
  private HandlerThread mProThread;
  private IWebRTCCore mWebRTCCore;
  private final int MSG_WHAT_PROCESS  = 1001;
  private final int MSG_WHAT_STOP = 1002;
  /**
   * Delay in milliseconds between generated frames, giving about 30 frames per second (1000 / 33 ≈
   * 30).
   */
  private final int WRITE_PCM_INTERVAL = 33;
  /**
   * 144 x 176 gives a 25344-byte Y plane and two 6336-byte chroma planes, so each frame buffer
   * holds 38016 bytes.
   */
  private final int SEI_WIDTH = 144;
  private final int SEI_HEIGHT = 176;

  public RCSEIOutputStreamImpl(String userId) {
    super("RongCloudSEI", userId);
  }

  @Override
  public boolean isMute() {
    return false;
  }

  @Override
  public void mute(boolean mute) {

  }

  @Override
  public boolean isPreserved() {
    return true;
  }

  @Override
  public boolean isStarted() {
    return mStarted;
  }

  @Override
  public void startVideoProcess(IWebRTCCore core) {
    Log.d(TAG, "- startVideoProcess()");
    mWebRTCCore = core;
    mProThread = new HandlerThread("ProcessThread");
    mProThread.start();
    mStarted = true;
    // The handler is bound to the new thread's looper, so frames are produced off the caller's
    // thread; mStarted is already true when the first tick is queued.
    mHandler = new ProcessHandler(mProThread.getLooper(), this);
    mHandler.sendEmptyMessageDelayed(MSG_WHAT_PROCESS, WRITE_PCM_INTERVAL);
  }

  @Override
  public void stopVideoProcess() {
    Log.d(TAG, "- stopVideoProcess()");
    mStarted = false;
    // The field is read once into a local, so if the processing thread sets it to null between the
    // check and the send, the send cannot hit a null.
    ProcessHandler handler = mHandler;
    if(handler != null) {
      // Teardown happens later on the processing thread when it handles this message, so this call
      // returns without waiting.
      handler.sendEmptyMessage(MSG_WHAT_STOP);
    }
  }

  @Override
  public RTCErrorCode sendSei(String sei) {
    RTCErrorCode code = RTCErrorCode.OK;
    IWebRTCCore core = mWebRTCCore;
    if(core != null) {
      // The stream's own track id routes the SEI to this stream; a false result from the core
      // becomes RCRTCCodeSEISendUnknownError.
      boolean ret = core.sendSei(getTrackId(), sei, true);
      if(!ret) {
        code = RTCErrorCode.RCRTCCodeSEISendUnknownError;
      }
    }
    Log.d(TAG, "- sendSei: sei:" + sei + ", code:" + code);
    return code;
  }

  @Override
  public boolean setWatermark(Bitmap logoIcon, RCRTCRect rcrtcRect) {
    return false;
  }

  @Override
  public void setVideoView(RCRTCBaseView view) {
    super.setVideoView(view);
  }

  @Override
  public <V extends RCRTCBaseView> V getVideoView() {
    return null;
  }

  @Override
  public void setVideoConfig(RCRTCVideoStreamConfig config) {
    super.setVideoConfig(config);
  }

  @Override
  public RCRTCVideoStreamConfig getVideoConfig() {
    return super.getVideoConfig();
  }

  @Override
  public void setSource(IRCRTCVideoSource source) {
    super.setSource(source);
  }

  @Override
  public String getStreamId() {
    return super.getStreamId();
  }

  @Override
  public void setTrack(MediaStreamTrack track) {
    super.setTrack(track);
  }

  @Override
  public MediaStreamTrack getTrack() {
    return super.getTrack();
  }

  @Override
  public RCRTCMediaType getMediaType() {
    return super.getMediaType();
  }

  @Override
  public String getUri() {
    return super.getUri();
  }

  @Override
  public String getTag() {
    return super.getTag();
  }

  @Override
  public RCRTCResourceState getResourceState() {
    return super.getResourceState();
  }

  @Override
  public long getSsrc() {
    return super.getSsrc();
  }

  @Override
  public RCRTCStream.RCRTCType getType() {
    return super.getType();
  }

  @Override
  public String getUserId() {
    return super.getUserId();
  }

  @Override
  public void onCapturerStarted(boolean success) {
    // do nothing
  }

  @Override
  public void onCapturerStopped() {
    // do nothing
  }

  @Override
  public boolean isLive() {
    return false;
  }

  @Override
  public void onFrameCaptured(VideoFrame frame) {
    // The observer is read once into a local; frames captured while no observer is set are
    // dropped.
    VideoSourceObserver observer = mVideoObserver;
    if(observer != null) {
      frame.setSei(true);
      observer.onFrameCaptured(frame);
    }
  }

  @Override
  public void switchToAudienceResetStream() {
    stopVideoProcess();
  }

  @Override
  public void setStreamEventListener(RCRTCVideoOutputStreamEventListener listener) {

  }

  @Override
  public RCRTCVideoOutputStreamEventListener getStreamEventListener() {
    return null;
  }

  @Override
  public void setVideoFrameListener(IRCRTCVideoOutputFrameListener listener) {

  }

  @Override
  public RCRTCSurfaceTextureHelper getTextureHelper() {
    return null;
  }

  private class ProcessHandler extends Handler {
    public ProcessHandler(Looper looper, RCSEIOutputStreamImpl stream) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // Runs on the processing thread at each tick and allocates a new zero-filled buffer every
        // time.
        case MSG_WHAT_PROCESS:
          // Feed a blank YUV420 frame so SEI data has frames to ride on
          byte[] data = new byte[(SEI_WIDTH * SEI_HEIGHT * 3)/2];
          writeYuvData(data, SEI_WIDTH, SEI_HEIGHT, 270);
          // Reschedules itself on this handler, which keeps the loop running until the stop
          // message removes it; a restarted stream's handler is never touched.
          sendEmptyMessageDelayed(MSG_WHAT_PROCESS, WRITE_PCM_INTERVAL);
          break;
        case MSG_WHAT_STOP:
          // Releases the stream first, then removes pending ticks and quits the looper. A tick
          // that has already run cannot post again after this point. A stop overtaken by a
          // restart leaves the stream to the new thread and only tears its own thread down.
          if(mHandler == this) {
            release();
            mHandler = null;
          }
          removeCallbacksAndMessages(null);
          getLooper().quitSafely();
          HandlerThread thread = mProThread;
          // The field is cleared only if it still points at this handler's thread, so a thread
          // started after this stop was posted stays referenced.
          if(thread != null && thread.getLooper() == getLooper()) {
            mProThread = null;
          }
          break;
        default:
          break;
      }
    }
  }
}
