/*
 * Declares what a local video stream can be told to do: where its frames come from (a source),
 * where they are shown (a view), its encoder settings, an event listener, a per-frame listener and
 * a watermark.
 */
package cn.rongcloud.rtc.api.stream;

import android.graphics.Bitmap;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoSource;
import cn.rongcloud.rtc.api.callback.RCRTCVideoOutputStreamEventListener;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCRect;

/**
 * 本地视频流
 */
public interface RCRTCVideoOutputStream extends RCRTCOutputStream, RCRTCVideoStream {

    void setSource(IRCRTCVideoSource source);

    void setVideoView(RCRTCBaseView videoView);

    <V extends RCRTCBaseView> V getVideoView();

    void setStreamEventListener(RCRTCVideoOutputStreamEventListener listener);

    /**
     * Narrows the inherited getter's return type, so callers get the video-specific listener
     * without a cast.
     */
    @Override
    RCRTCVideoOutputStreamEventListener getStreamEventListener();

    RCRTCSurfaceTextureHelper getTextureHelper();

    void setVideoConfig(RCRTCVideoStreamConfig config);

    RCRTCVideoStreamConfig getVideoConfig();

    void setVideoFrameListener(IRCRTCVideoOutputFrameListener listener);

    /**
     * The tests expect false for a rect outside the frame and when the app context has no external
     * cache directory.
     */
    boolean setWatermark(Bitmap logoIcon, RCRTCRect position);
}
