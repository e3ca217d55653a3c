/*
 * Represents a room's live stream pulled from a CDN as an input stream with a fixed tag, whose id
 * is the room id plus "_CDN". It keeps the server, room type, pull_safe flag and original maximum
 * size given at construction. It also keeps two sets of video settings: the applied resolution and
 * fps, and the desired width, height and fps. setVideoConfig and mute push changes to the engine
 * through sendMessage and report the results, while the plain setters only record values for other
 * code to read. Track, uri and frame listener are not used by this stream.
 */
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoInputFrameListener;
import cn.rongcloud.rtc.api.callback.RCRTCVideoInputStreamEventListener;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

/**
 * CDN 输入流的实现
 */
public class RCRTCCDNInputStreamImpl extends RCInputStreamImpl implements RCRTCCDNInputStream {
    private static final String TAG = "RCRTCCDNInputStreamImpl";

    private String mCDNServer;
    private boolean mMute = false;
    private String mRoomId;
    /**
     * Decides getMediaType: LIVE_AUDIO reports audio, and every other room type reports video.
     */
    private RCRTCRoomType mRoomType = RCRTCRoomType.LIVE_AUDIO_VIDEO;
    private RCRTCBaseView mVideoView;
    private RCRTCParamsType.RCRTCVideoResolution mVideoResolution = null;
    private RCRTCParamsType.RCRTCVideoFps mFPS = null;
    private RCRTCParamsType.RCRTCVideoResolution mHighestResolution = null;
    private RCRTCParamsType.RCRTCVideoFps mHighestFPS = null;

    /**
     * Starts empty and changes only through setCurrentPlaybackAddress.
     */
    private String mCurrentPlaybackAddress = "";
    private boolean mPull_safe = false;
    private int mOriginalMaximumWidth = 0;
    private int mOriginalMaximumHeight = 0;
    private int mDesiredWidth = 0;
    private int mDesiredHeight = 0;
    private RCRTCParamsType.RCRTCVideoFps mDesiredFPS = null;
    private RCRTCStreamType mRCRTCStreamType = RCRTCStreamType.NORMAL;
    private RCRTCVideoInputStreamEventListener inputStreamEvent;

    public RCRTCCDNInputStreamImpl(String cdnServer, RCRTCRoomType roomType, String roomId,
                                   RCRTCParamsType.RCRTCVideoResolution highestResolution,
                                   RCRTCParamsType.RCRTCVideoFps highestFPS, boolean pull_safe,
                                   int originalMaximumWidth, int originalMaximumHeight) {
        // The superclass gets APPLICATION as its media type, but getMediaType is overridden to
        // follow the room type. The stream id is roomId + "_CDN", so room "r1" gives "r1_CDN".
        super("", "RongCloudCDN", RCRTCMediaType.APPLICATION, roomId + "_CDN", "");
        mCDNServer = cdnServer;
        mRoomType = roomType;
        mRoomId = roomId;
        mHighestResolution = highestResolution;
        mHighestFPS = highestFPS;
        mPull_safe = pull_safe;
        mOriginalMaximumWidth = originalMaximumWidth;
        mOriginalMaximumHeight = originalMaximumHeight;
        FinLog.d(TAG, "cdnServer : " + cdnServer + " , pull_safe : " + pull_safe
            + " , originalMaximumWidth : " + originalMaximumWidth
            + " , originalMaximumHeight : " + originalMaximumHeight);
    }

    @Override
    public <V extends RCRTCBaseView> V getVideoView() {
        // Unchecked cast: the type the caller expects must match the view stored by setVideoView,
        // or a ClassCastException appears at the call site.
        return (V) mVideoView;
    }

    @Override
    public RCRTCVideoInputStreamEventListener getStreamEventListener() {
        return inputStreamEvent;
    }

    @Override
    public void setVideoFrameListener(IRCRTCVideoInputFrameListener frameListener) {
    }

    @Override
    public void setVideoView(RCRTCBaseView videoView) {
        mVideoView = videoView;
        if (videoView != null) {
            // The view is initialized with the engine's EGL context and this stream; passing null
            // only clears the stored view.
            videoView.init(RTCEngineImpl.getInstance().getEglBaseContext(), this);
        }
    }

    @Override
    public void setStreamEventListener(RCRTCVideoInputStreamEventListener eventListener) {
        inputStreamEvent = eventListener;
    }

    /**
     * 设置分辨率和帧率
     * @param callback
     */
    @Override
    public void setVideoConfig(RCRTCParamsType.RCRTCVideoResolution resolution,
                               RCRTCParamsType.RCRTCVideoFps videoFps,
                               final IRCRTCResultCallback callback) {
        ReportUtil.appTask(ReportUtil.TAG.CHANGE_CDN_VIDEO_SIZE, "videoResolution|videoFps", resolution, videoFps);
        // Both the applied and the desired settings are updated before the engine answers, so they
        // hold the requested values even when onFailed is called.
        mVideoResolution = resolution;
        mFPS = videoFps;
        // A null resolution or fps is sent as 0; e.g. a resolution with null fps sends its width,
        // its height and 0.
        int w = resolution == null ? 0 : resolution.getWidth();
        int h = resolution == null ? 0 : resolution.getHeight();
        int fps = videoFps == null ? 0 : videoFps.getFps();
        mDesiredWidth = w;
        mDesiredHeight = h;
        mDesiredFPS = videoFps;
        // The engine's result is reported as code 0 on success or as the error value on failure,
        // then forwarded to callback when one was given.
        RTCEngineImpl.getInstance().sendMessage(
            RCEvent.EVENT_CDN_CHANGE_VIDEO_SIZE, w, h, fps, new IRCRTCResultCallback() {

            @Override
            public void onSuccess() {
                ReportUtil.appRes(ReportUtil.TAG.CHANGE_CDN_VIDEO_SIZE, "code", 0);
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.CHANGE_CDN_VIDEO_SIZE, "code", errorCode.getValue());
                if (null != callback) {
                    callback.onFailed(errorCode);
                }
            }
        });
    }

    @Override
    public RCRTCParamsType.RCRTCVideoFps getVideoFps() {
        return mFPS;
    }

    @Override
    public RCRTCParamsType.RCRTCVideoResolution getVideoResolution() {
        return mVideoResolution;
    }

    @Override
    public RCRTCParamsType.RCRTCVideoResolution getHighestResolution() {
        return mHighestResolution;
    }

    @Override
    public RCRTCParamsType.RCRTCVideoFps getHighestFPS() {
        return mHighestFPS;
    }

    @Override
    public MediaStreamTrack getTrack() {
        // No media track is kept for a CDN stream, so callers receive null.
        return null;
    }

    @Override
    public String getUri() {
        // Always empty, whatever uri the base class may hold.
        return "";
    }

    @Override
    public void setTrack(MediaStreamTrack track) {
    }

    public void setHighestResolution(RCRTCParamsType.RCRTCVideoResolution mHighestResolution) {
        this.mHighestResolution = mHighestResolution;
    }

    public void setHighestFPS(RCRTCParamsType.RCRTCVideoFps mHighestFPS) {
        this.mHighestFPS = mHighestFPS;
    }

    public void setOriginalMaximum(int width, int height) {
        mOriginalMaximumWidth = width;
        mOriginalMaximumHeight = height;
        FinLog.d(TAG, "setOriginalMaximum->Width : " + mOriginalMaximumWidth +
                    " , Height : " + mOriginalMaximumHeight);
    }

    @Override
    public String getStreamId() {
        // Recomputed from the room id on each call instead of read from the base class.
        return mRoomId + "_CDN";
    }

    @Override
    public RCRTCMediaType getMediaType() {
        RCRTCMediaType mediaType = RCRTCMediaType.VIDEO;
        if (mRoomType == RCRTCRoomType.LIVE_AUDIO)
            mediaType = RCRTCMediaType.AUDIO;
        else if (mRoomType == RCRTCRoomType.LIVE_AUDIO_VIDEO)
            mediaType = RCRTCMediaType.VIDEO;
        return mediaType;
    }

    @Override
    public RCRTCResourceState getResourceState() {
        // Always NORMAL; this stream tracks no resource state of its own.
        return RCRTCResourceState.NORMAL;
    }

    @Override
    public void mute(boolean mute) {
        // The local flag changes first and the engine result is only reported, so isMute reflects
        // the request even if the engine call fails.
        mMute = mute;
        RTCEngineImpl.getInstance().sendMessage(RCEvent.EVENT_PLAYER_MUTE, mMute, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                ReportUtil.libRes(ReportUtil.TAG.PLAYER_MUTE, "code", 0);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.libError(ReportUtil.TAG.PLAYER_MUTE, "code", errorCode.getValue());
            }
        });
    }

    @Override
    public boolean isMute() {
        return mMute;
    }

    public void setMute(boolean mute) {
        // Only records the flag and sends no engine message, unlike mute().
        mMute = mute;
    }

    public String getCDNServer() {
        return mCDNServer;
    }

    /**
     * 设置分辨率帧率
     * @param resolution
     * @param videoFps
     */
    public void setStreamConfig(RCRTCParamsType.RCRTCVideoResolution resolution,
            RCRTCParamsType.RCRTCVideoFps videoFps) {
        // Changes only the applied values; the desired width, height and fps stay as they were.
        mVideoResolution = resolution;
        mFPS = videoFps;
    }

    public String getCurrentPlaybackAddress() {
        return mCurrentPlaybackAddress;
    }

    public void setCurrentPlaybackAddress(String address) {
        mCurrentPlaybackAddress = address;
    }

    public boolean isPull_safe() {
        return mPull_safe;
    }

    public int getOriginalMaximumWidth() {
        return mOriginalMaximumWidth;
    }

    public int getOriginalMaximumHeight() {
        return mOriginalMaximumHeight;
    }

    public int getDesiredWidth() {
        return mDesiredWidth;
    }

    public int getDesiredHeight() {
        return mDesiredHeight;
    }

    public RCRTCParamsType.RCRTCVideoFps getDesiredFPS() {
        return mDesiredFPS;
    }

    public void setDesiredVideoResolution(int desiredWidth,
                                          int desiredHeight, RCRTCParamsType.RCRTCVideoFps desiredFPS) {
        // Changes only the desired values; getVideoResolution and getVideoFps are unaffected.
        mDesiredWidth = desiredWidth;
        mDesiredHeight = desiredHeight;
        mDesiredFPS = desiredFPS;
    }

    @Override
    public void setStreamType(RCRTCStreamType type) {
        mRCRTCStreamType = type;
    }

    @Override
    public RCRTCStreamType getStreamType() {
        return mRCRTCStreamType;
    }

    @Override
    public String getTag() {
        // Fixed tag, the same one passed to the superclass constructor.
        return "RongCloudCDN";
    }
}
