/*
 * Publishes the local microphone as an audio output stream by handing almost every call to an
 * AudioDeviceManager, plus an AudioEffectManager and an optional EarMonitorManager. The
 * constructor points the device manager's raw and mixed frame callbacks at listener fields
 * inherited from the superclass, which are read again on every frame. A config given by
 * setAudioConfig is held behind the needUpdateConfig flag until both the device manager and a
 * track exist, and setTrack retries it. resetStream and switchToAudienceResetStream must run on
 * the engine thread. After release the managers are null, so most methods do nothing or return
 * defaults.
 */
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.api.IAudioEffectManager;
import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.audioroute.RCAudioRouteChangeListener;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCSyncCallBack;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.core.audio.AudioEffectManager;
import cn.rongcloud.rtc.core.audio.AudioSourceEventListener;
import cn.rongcloud.rtc.core.audio.OnAudioBufferAvailableListener;
import cn.rongcloud.rtc.earmonitor.EarMonitorManager;
import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.module.AudioDeviceManager;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.PermissionManager;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class RCMicOutputStreamImpl extends RCAudioOutputStreamImpl
    implements RCRTCMicOutputStream, RCDefaultStream {
  private static final String TAG = "RCMicOutputStreamImpl";
  private RCRTCAudioStreamConfig audioConfig;
  /**
   * Set by setAudioConfig and cleared only once the config has really been applied to a track; the
   * flag object also serves as the lock in onUpdateAudioConfig.
   */
  private AtomicBoolean needUpdateConfig = new AtomicBoolean(false);
  private AudioDeviceManager mAudioDeviceManager;
  private EarMonitorManager mEarMonitorManager;
  /**
   * Both defaults are restored by release, so a released stream reports SPEECH and DEFAULT again.
   */
  private RCRTCParamsType.AudioQuality audioQuality = RCRTCParamsType.AudioQuality.SPEECH;
  private RCRTCParamsType.AudioScenario audioScenario = RCRTCParamsType.AudioScenario.DEFAULT;

  private AudioEffectManager mAudioEffectManager;

  public RCMicOutputStreamImpl(
      String userId, AudioDeviceManager mAudioDeviceManager, AudioEffectManager audioEffectManager) {
    super("RongCloudRTC", userId);
    this.mAudioEffectManager = audioEffectManager;
    this.mAudioDeviceManager = mAudioDeviceManager;
    // The effect manager is registered as a buffer listener of the device manager, so it receives
    // audio buffers from the moment the stream exists.
    this.mAudioDeviceManager.registerAudioBufferListener(audioEffectManager);
    mAudioDeviceManager.setAudioDataListener(
        new IRCRTCAudioDataListener() {
          @Override
          public byte[] onAudioFrame(RCRTCAudioFrame frame) {
            // The field is copied to a local once per frame, so a reset to null between the check
            // and the call cannot throw; with no listener the frame callback returns null.
            IRCRTCAudioDataListener listener = mAudioDataListener;
            if (listener != null) {
              return listener.onAudioFrame(frame);
            }
            return null;
          }
        });
    mAudioDeviceManager.setMixedAudioDataListener(new IRCRTCAudioDataListener() {
        @Override
        public byte[] onAudioFrame(RCRTCAudioFrame frame) {
            IRCRTCAudioDataListener mixedAudioDataListener = mMixedAudioDataListener;
            if (mixedAudioDataListener != null) {
                return mixedAudioDataListener.onAudioFrame(frame);
            }
            return null;
        }
    });

    // The ear monitor is only built when the engine already has an RTC config; otherwise it stays
    // null and the ear-monitoring methods silently do nothing.
    if (RTCEngineImpl.getInstance().getRTCConfig() != null) {
      mEarMonitorManager = new EarMonitorManager();
      mEarMonitorManager.init(RTCEngineImpl.getInstance().getContext(), mAudioDeviceManager);
    }
  }

  @Override
  public void adjustRecordingVolume(int volume) {
      ReportUtil.appTask(ReportUtil.TAG.ADJUSTRECORDINGVOLUME, "volume", volume);
    // The report ends with code 0 on success, or with the released-manager error when release has
    // already run.
    if (mAudioDeviceManager != null) {
      mAudioDeviceManager.adjustRecordingVolume(volume);
      ReportUtil.appRes(ReportUtil.TAG.ADJUSTRECORDINGVOLUME, "code", Integer.valueOf(0));
    } else {
      ReportUtil.appError(ReportUtil.TAG.ADJUSTRECORDINGVOLUME, RTCErrorCode.AUDIO_MANAGER_IS_RELEASED);
    }
  }

  @Override
  public int getRecordingVolume() {
    // Reports 0 once the stream has been released.
    return mAudioDeviceManager != null ? mAudioDeviceManager.getRecodVolume() : 0;
  }


  @Override
  public void release() {
    // Order matters: resetStream still needs the device manager and ear monitor, so it runs before
    // they are released and nulled. Because resetStream checks the engine thread, release must
    // also be called there.
    super.release();
    resetStream();
    if (mAudioDeviceManager != null) {
      mAudioDeviceManager.setAudioDataListener(null);
      mAudioDeviceManager.release();
      mAudioDeviceManager = null;
    }

    if (mAudioEffectManager != null) {
      mAudioEffectManager.release();
      mAudioEffectManager = null;
    }

    if (mEarMonitorManager != null) {
      mEarMonitorManager.release();
      mEarMonitorManager = null;
    }
    audioQuality = RCRTCParamsType.AudioQuality.SPEECH;
    audioScenario = RCRTCParamsType.AudioScenario.DEFAULT;
  }

  @Override
  public void resetStream() {
    RTCEngineImpl.getInstance().checkIsOnEngineThread();
    AudioDeviceManager mAudioDeviceManager = this.mAudioDeviceManager;
    setResourceState(RCRTCResourceState.NORMAL);
    // Buffered data is cleared only while the microphone is muted; an unmuted device is left as it
    // is.
    if (mAudioDeviceManager != null && isMicrophoneDisable()) {
      mAudioDeviceManager.resetData();
    }
    setRemoteAudioPCMBufferListener(null);
    track = null;
    mAudioDataListener = null;
    // 停止 自动混音 任务
    RCRoomImpl room = (RCRoomImpl) RTCEngineImpl.getInstance().getRoom();
    if (room != null) {
      RCRTCRoomConfig config = room.getRoomConfig();
      // Effects and the global mixer are stopped only when the room config asks for it; with no
      // room or no config they keep running.
      if (config != null && config.isStopAudioMixer()) {
        if (mAudioEffectManager != null) {
          mAudioEffectManager.stopAllEffects();
        }
        RCRTCAudioMixer.getInstance().stop();
      }
    }
    // 停止 耳返 任务
    if (mEarMonitorManager != null) {
      mEarMonitorManager.reclaim();
    }
  }

  /**
   * 切换到观众时重置流
   */
  public void switchToAudienceResetStream() {
    RTCEngineImpl.getInstance().checkIsOnEngineThread();
    AudioDeviceManager mAudioDeviceManager = this.mAudioDeviceManager;
    // Unlike resetStream, this keeps the resource state and the remote PCM listener, and mutes the
    // device instead of clearing its data.
    if (mAudioDeviceManager != null && isMicrophoneDisable()) {
      mAudioDeviceManager.muteAudio(true);
    }
    track = null;
    mAudioDataListener = null;
    // 停止 自动混音 任务
    RCRoomImpl room = (RCRoomImpl) RTCEngineImpl.getInstance().getRoom();
    if (room != null) {
      RCRTCRoomConfig config = room.getRoomConfig();
      if (config != null && config.isStopAudioMixer()) {
        if (mAudioEffectManager != null) {
          mAudioEffectManager.stopAllEffects();
        }
        RCRTCAudioMixer.getInstance().stop();
      }
    }
    // 停止 耳返 任务
    if (mEarMonitorManager != null) {
      mEarMonitorManager.reclaim();
    }
  }

  @Override
  public void setAudioConfig(RCRTCAudioStreamConfig config) {
    if (config == null) {
      FinLog.e(TAG, "setAudioConfig: RCRTCAudioStreamConfig is Null");
      return;
    }
    audioConfig = config;
    ((RCAudioStreamConfigImpl) config).updateServerConfig();
    needUpdateConfig.set(true);
    ReportUtil.libStatus(ReportUtil.TAG.RTCAUDIOCONFIG, "config", ((RCAudioStreamConfigImpl) config).formatLogString());
    // Applies at once when a track exists; if not, the flag stays set and the next setTrack call
    // applies it.
    onUpdateAudioConfig();
  }

  @Override
  public void setTrack(MediaStreamTrack track) {
    super.setTrack(track);
    onUpdateAudioConfig();
  }

  private void onUpdateAudioConfig() {
    // Locking on the flag means setAudioConfig and setTrack, called from different threads, apply
    // a pending config only once.
    synchronized (needUpdateConfig) {
      if (!needUpdateConfig.get()) {
        return;
      }
      AudioDeviceManager audioDeviceManager = mAudioDeviceManager;
      AudioTrack audioTrack = (AudioTrack) getTrack();
      if (audioDeviceManager != null && audioTrack != null) {
        audioDeviceManager.updateAudioConfig(audioConfig, audioTrack);
        needUpdateConfig.set(false);
      } else {
        FinLog.w(
            TAG, "onUpdateAudio Failed: AudioDeviceManager or AudioTrack is Null");
      }
    }
  }

  @Override
  public void setMicrophoneDisable(boolean disable) {
    // Only enabling needs RECORD_AUDIO and MODIFY_AUDIO_SETTINGS; when either is missing, the
    // permission problem is reported and neither the status nor the mute state changes. Disabling
    // skips the check.
    if (!disable && !PermissionManager.checkPermissions(RTCEngineImpl.getInstance().getContext(),  new String[]{"android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"})) {
      // 缺少录音权限
      PermissionManager.report(RTCEngineImpl.getInstance().getContext(), PermissionManager.PermissionType.AUDIO);
      return;
    }
    ReportUtil.appStatus(ReportUtil.TAG.SETMICROPHONEDISABLE, "disable", disable);
    // When the state already matches, only an enable request still posts engine message EVENT_REGAIN_AUDIO_RECORDER_FOCUS; a
    // repeated disable does nothing.
    if (isMicrophoneDisable() == disable) {
      if (!disable) {
        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_REGAIN_AUDIO_RECORDER_FOCUS);
      }
      return;
    }
    if (mAudioDeviceManager != null) {
      // The device is muted first, then the engine is told the resource changed; with no device
      // manager only an error is logged.
      mAudioDeviceManager.muteAudio(disable);
      RTCEngineImpl.getInstance().modifyResource(this, disable);
    } else {
      FinLog.e(TAG, "setMicrophoneDisable Failed: AudioDeviceManager is Null");
    }
  }

  @Override
  public boolean isMicrophoneDisable() {
    if (mAudioDeviceManager != null) {
      return mAudioDeviceManager.isAudioMute();
    } else {
      // A released stream always reads as not disabled.
      return false;
    }
  }

  @Override
  public void changeAudioScenario(RCRTCParamsType.AudioScenario scenario, RCRTCSyncCallBack callback) {
      ReportUtil.appStatus(ReportUtil.TAG.CHANGEAUDIOSCENARIO, "mode", scenario.getValue());
      // The scenario is stored before the device check, so getAudioScenario reflects it even when
      // the switch cannot be made.
      audioScenario = scenario;
    if (mAudioDeviceManager != null) {
      mAudioDeviceManager.switchSpeechMusicMode((AudioTrack) getTrack(), scenario, callback);
    } else {
      FinLog.e(TAG, "changeAudioScenario Failed: AudioDeviceManager is Null");
    }
  }

  @Override
  public void setAudioQuality(RCRTCParamsType.AudioQuality quality, RCRTCParamsType.AudioScenario scenario) {
    ReportUtil.appStatus(ReportUtil.TAG.SETAUDIOQUALITY, "quality|scenario", quality, scenario);
    // A null quality keeps the current one. For example, setAudioQuality(null, scenario) leaves
    // SPEECH in place, yet the bitrate message at the end is still sent with SPEECH's bitrate.
    if (quality != null) {
      audioQuality = quality;
      RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_CHANGE_AUDIO_BITRATE, quality);
    }
    // The speech/music switch runs only when the scenario actually changes, and it runs without a
    // callback.
    if (null != scenario && scenario != audioScenario) {
      audioScenario = scenario;
      if (mAudioDeviceManager != null) {
        mAudioDeviceManager.switchSpeechMusicMode((AudioTrack) getTrack(), scenario, null);
      }
    }
    RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_AUDIO_QUALITY_BITRATE, audioQuality.getBitrate());
  }

  public void setRemoteAudioPCMBufferListener(IRCRTCAudioDataListener listener) {
    FinLog.i(TAG, "setRemoteAudioPCMBufferListener listener = " + listener);
    if (mAudioDeviceManager != null) {
      mAudioDeviceManager.setRemoteAudioPCMBufferListener(listener);
    }
  }

  public RCAudioRouteChangeListener getAudioRouteChangeListener() {
    // The device manager itself serves as the route-change listener; after release this returns
    // null.
    return mAudioDeviceManager;
  }

  public void muteAllRemoteAudio(boolean isMuteAllRemoteAudio) {
    if (mAudioDeviceManager != null) {
      mAudioDeviceManager.muteAllRemoteAudio(isMuteAllRemoteAudio);
    }
  }

  public void resetAudioInput() {
    if (mAudioDeviceManager != null) {
      mAudioDeviceManager.resetAudioInput();
    }
  }

  public void registerAudioBufferListener(OnAudioBufferAvailableListener listener) {
    if (mAudioDeviceManager != null) {
      mAudioDeviceManager.registerAudioBufferListener(listener);
    }
  }

  public void unregisterAudioBufferListener(OnAudioBufferAvailableListener listener) {
    if (mAudioDeviceManager != null) {
      mAudioDeviceManager.unregisterAudioBufferListener(listener);
    }
  }

  public boolean isRecording() {
    return mAudioDeviceManager != null ? mAudioDeviceManager.isRecording() : false;
  }

  public IAudioEffectManager getAudioEffectManager() {
    return mAudioEffectManager;
  }

  @Override
  public void enableEarMonitoring(boolean enable) {
    EarMonitorManager manager = this.mEarMonitorManager;
    if (manager != null) {
      // The toggle is posted to the engine through message EVENT_SWITCH_ECHO rather than applied on the
      // caller's thread.
      RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_SWITCH_ECHO, manager, enable);
    }
  }

  @Override
  public void setEarMonitoringVolume(int volume) {
    if (mEarMonitorManager != null) {
      mEarMonitorManager.adjustVolume(volume);
    }
  }

  @Override
  public RCRTCParamsType.AudioScenario getAudioScenario() {
    return audioScenario;
  }

  @Override
  public RCRTCParamsType.AudioQuality getAudioQuality() {
    return audioQuality;
  }

  public void addAudioSourceEventListener(AudioSourceEventListener audioSourceEventListener) {
    if (mAudioDeviceManager != null) {
      mAudioDeviceManager.addAudioSourceEventListener(audioSourceEventListener);
    }
  }

  public void removeAudioSourceEventListener(AudioSourceEventListener audioSourceEventListener) {
    if (mAudioDeviceManager != null) {
      mAudioDeviceManager.removeAudioSourceEventListener(audioSourceEventListener);
    }
  }

  public boolean audioDeviceIsRecording() {
    // The local copy keeps a concurrent release from nulling the field between the check and the
    // call.
    AudioDeviceManager adm = this.mAudioDeviceManager;
    if (null != adm) {
      return adm.audioDeviceIsRecording();
    }
    return false;
  }

  /** 调整远端音频播放音量 */
  public void adjustRemotePlaybackVolume(int volume) {
    AudioDeviceManager adm = this.mAudioDeviceManager;
    if (null != adm) {
      adm.adjustRemotePlaybackVolume(volume);
    }
  }

  /** 获取远端音频播放音量 */
  public int getRemotePlaybackVolume() {
    AudioDeviceManager adm = this.mAudioDeviceManager;
    if (null != adm) {
      return adm.getRemotePlaybackVolume();
    }
    // Returns 100 once released.
    return 100;
  }
}
