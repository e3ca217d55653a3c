/*
 * Entry point for audio and video calls. There is one engine, from RTCEngineImpl, configured by
 * init with an RCRTCConfig and released by unInit. After init, joinRoom enters the main room,
 * joinOtherRoom adds rooms beside it, and getRoom returns the main room; results arrive through
 * callbacks. The engine also provides the default camera and microphone streams, creates extra
 * video streams, and subscribes to live streams without joining a room. It also handles speaker
 * routing, playback volume, sound effects, echo and probe tests, and the event and status
 * listeners.
 */
package cn.rongcloud.rtc.api;

import android.content.Context;
import android.opengl.EGLContext;

import cn.rongcloud.rtc.api.callback.IRCRTCEngineEventListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.callback.RCRTCLiveCallback;
import cn.rongcloud.rtc.api.probe.IRCRTCProbeTestListener;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCScreenShareOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.base.RCRTCJoinedRoomInfo;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.engine.RTCEngineImpl;

/**
 * 音视频引擎入口：先 init，再 joinRoom。
 */
public abstract class RCRTCEngine {

    /**
     * Fixed string that getVersion returns unchanged.
     */
    private static final String VERSION = "5.8.0";

    /**
     * 引擎单例
     */
    public static RCRTCEngine getInstance() {
        return RTCEngineImpl.getInstance();
    }

    /**
     * SDK 版本号，前两段需与 IM SDK 一致
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * Reports failure through the returned error code rather than by throwing, so callers check it
     * before joining a room.
     */
    public abstract RTCErrorCode init(Context context, RCRTCConfig config);

    public abstract void unInit();

    /**
     * The three overloads describe the room differently: by id alone, with a room type, or with a
     * full room config.
     */
    public abstract void joinRoom(String roomId, IRCRTCResultDataCallback<RCRTCRoom> callback);

    public abstract void joinRoom(String roomId, RCRTCRoomType roomType, IRCRTCResultDataCallback<RCRTCRoom> callback);

    public abstract void joinRoom(String roomId, RCRTCRoomConfig config, IRCRTCResultDataCallback<RCRTCRoom> callback);

    public abstract void leaveRoom(IRCRTCResultCallback callback);

    public abstract RCRTCRoom getRoom();

    public abstract void joinOtherRoom(String otherRoomId, IRCRTCResultDataCallback<RCRTCOtherRoom> callback);

    public abstract void leaveOtherRoom(String otherRoomId, boolean notifyFinished, IRCRTCResultCallback callback);

    public abstract void queryJoinedRoom(IRCRTCResultDataCallback<RCRTCJoinedRoomInfo[]> callback);

    public abstract RCRTCCameraOutputStream getDefaultVideoStream();

    public abstract RCRTCMicOutputStream getDefaultAudioStream();

    public abstract RCRTCScreenShareOutputStream getScreenShareVideoStream();

    public abstract RCRTCVideoOutputStream createVideoStream(String tag, RCRTCVideoStreamConfig config);

    /**
     * Sends a local file as a video stream, optionally looping and carrying its audio, identified
     * by a tag in the same way as createVideoStream.
     */
    public abstract RCRTCFileVideoOutputStream createFileVideoOutputStream(String fileName, boolean repeat,
        boolean hasAudio, String tag, RCRTCVideoStreamConfig config);

    /** 不加入房间，直接订阅直播合流 */
    public abstract void subscribeLiveStream(String liveUrl, RCRTCAVStreamType expectType, RCRTCLiveCallback callback);

    public abstract void unsubscribeLiveStream(String liveUrl, IRCRTCResultCallback callback);

    public abstract void enableSpeaker(boolean enable);

    public abstract void setDefaultAudioRouteToSpeakerphone(boolean defaultToSpeakerphone);

    public abstract void adjustRemotePlaybackVolume(int volume);

    public abstract int getRemotePlaybackVolume();

    public abstract void pauseAudioModule();

    public abstract void resumeAudioModule();

    public abstract IAudioEffectManager getAudioEffectManager();

    public abstract void registerStatusReportListener(IRCRTCStatusReportListener listener);

    public abstract void unregisterStatusReportListener();

    public abstract void registerEventListener(IRCRTCEngineEventListener listener);

    public abstract void unregisterEventListener();

    /**
     * Both getters expose the engine's GL context, one as the EglBase wrapper and one as the
     * platform EGLContext.
     */
    public abstract EglBase.Context getEglBaseContext();

    public abstract EGLContext getEglContext();

    /** 回声测试：说话后 internalInSeconds 秒听到自己的声音 */
    public abstract void startEchoTest(int internalInSeconds);

    public abstract void stopEchoTest();

    public abstract void setRTCProbeTestListener(IRCRTCProbeTestListener listener);

    public abstract void startRTCProbeTest(IRCRTCResultCallback callback);

    public abstract void stopRTCProbeTest(IRCRTCResultCallback callback);

    /** 指定媒体服务器地址，替代导航下发的地址 */
    public abstract void setMediaServerUrl(String url);
}
