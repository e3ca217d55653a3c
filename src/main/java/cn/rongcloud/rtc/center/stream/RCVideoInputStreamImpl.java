/*
 * Connects a remote user's video track to the objects that consume its frames: a render view, a
 * freeze-rate sink and a sink that hands copied or converted frames to an app listener. Both
 * setTrack and setVideoView first detach sinks from the current track and then reattach them to
 * the new track or view. View setup and sink attachment are posted to the UI thread. SwapFrameSink
 * turns each frame into an RCRTCRemoteVideoFrame according to its buffer kind.
 */
package cn.rongcloud.rtc.center.stream;

import android.util.Log;

import cn.rongcloud.rtc.api.callback.IRCRTCVideoInputFrameListener;
import cn.rongcloud.rtc.api.callback.RCRTCVideoInputStreamEventListener;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCRemoteVideoFrame;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.core.OesToRgbFilter;
import cn.rongcloud.rtc.core.TextureBufferImpl;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.VideoSink;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.freeze.FreezeTimer;
import cn.rongcloud.rtc.freeze.VideoStreamTypeDispatcher;
import cn.rongcloud.rtc.freeze.impl.VideoFreezeRate;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.webrtc.IRemoteVideoStreamResource;

import java.nio.ByteBuffer;

public class RCVideoInputStreamImpl extends RCInputStreamImpl implements RCRTCVideoInputStream, IRemoteVideoStreamResource {
    private final static String TAG = "RCVideoInputStreamImpl";

    private RCRTCBaseView mVideoView;
    private RCRTCVideoInputStreamEventListener eventListener;
    /**
     * Starts as TINY until setStreamType is called.
     */
    private RCRTCStreamType mStreamType = RCRTCStreamType.TINY;
    private final VideoFreezeRate videoFreezeRate;//卡顿统计回调
    /**
     * A single sink instance, so it can be removed and re-added across track and view changes; it
     * does nothing while inputFrameListener is null.
     */
    private SwapFrameSink swapFrameSink = new SwapFrameSink();

    private IRCRTCVideoInputFrameListener inputFrameListener;
    /**
     * Created on the first texture frame inside SwapFrameSink and destroyed in release.
     */
    private OesToRgbFilter toRgbFilter;


    /**
     * The freeze-rate object is built after super so that getType() and streamId are already set.
     */
    public RCVideoInputStreamImpl(String userId, MediaResourceInfo remoteInfo) {
        super(userId, remoteInfo.getTag(), RCRTCMediaType.VIDEO, remoteInfo.getStreamId(), remoteInfo.getUri());
        setResourceState(remoteInfo.getRCRTCResourceState());
        videoFreezeRate = new VideoFreezeRate(RCRTCMediaType.VIDEO, getType(), streamId);
    }

    public RCVideoInputStreamImpl(String userId, String tag, String streamId) {
        super(userId, tag, RCRTCMediaType.VIDEO, streamId, "");
        videoFreezeRate = new VideoFreezeRate(RCRTCMediaType.VIDEO, getType(), streamId);
    }

    public RCVideoInputStreamImpl(String userId, String tag, String streamId, String uri) {
        super(userId, tag, RCRTCMediaType.VIDEO, streamId, uri);
        videoFreezeRate = new VideoFreezeRate(RCRTCMediaType.VIDEO, getType(), streamId);
    }

    @Override
    public synchronized void setVideoView(RCRTCBaseView videoView) {
        ReportUtil.appStatus(ReportUtil.TAG.SETVIDEOVIEW, "streamId|view", streamId, RongRTCUtils.getObjectHashCode(videoView));
        onUnbindingSink(true);
        mVideoView = videoView;
        onBindingSink();
        // With a null view, onBindingSink adds nothing, so the frame sink removed while unbinding
        // the old view is added back here to keep the frame listener fed.
        if (videoView == null && inputFrameListener != null && track instanceof VideoTrack) {
            ((VideoTrack) track).addSink(swapFrameSink);
        }
    }

    @Override
    public void setStreamEventListener(RCRTCVideoInputStreamEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public RCRTCVideoInputStreamEventListener getStreamEventListener() {
        return eventListener;
    }

    /**
     * Acts only when the track is a VideoTrack and a view is bound; it removes both the view sink
     * and the frame sink. The view is captured into a local first, so the posted release targets
     * that view even if mVideoView changes later.
     */
    private synchronized void onUnbindingSink(boolean isDestroy) {
        final RCRTCBaseView videoView = mVideoView;
        if (track != null && track instanceof VideoTrack && videoView != null) {
            ReportUtil.libTask(ReportUtil.TAG.UNBINDINGSINK, "streamId|trackId|videoView", streamId, getTrackId(), RongRTCUtils.getObjectHashCode(videoView));
            onRemoveSink(videoView);
            onRemoveSink(swapFrameSink);
            if (isDestroy) {
                RTCEngineImpl.getInstance().postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            videoView.release();
                        }
                    }
                });
            }
        }
    }

    /**
     * The checks here use snapshots, but the posted task reads track and mVideoView again. The
     * task does the actual attach, so it runs later than this call returns.
     */
    private synchronized void onBindingSink() {
        final RCRTCBaseView videoView = mVideoView;
        final MediaStreamTrack track = this.track;
        if (track != null && track instanceof VideoTrack && videoView != null) {
            ReportUtil.libTask(ReportUtil.TAG.SETREMOTERENDERVIEW, "trackId|viewIdentity", track.id(), videoView.hashCode());
            RTCEngineImpl.getInstance().postUIThread(new Runnable() {
                @Override
                public void run() {
                    // Track and view are read again here, as they may have changed before this runs
                    MediaStreamTrack currentTrack = RCVideoInputStreamImpl.this.track;
                    RCRTCBaseView currentView = RCVideoInputStreamImpl.this.mVideoView;
                    if (currentTrack != null && currentView != null) {
                        // The view is initialised with the shared EGL context before it is added
                        // as a sink, so it is ready when the first frame arrives.
                        currentView.init(RTCEngineImpl.getInstance().getEglBaseContext(), RCVideoInputStreamImpl.this);
                        try {
                            ((VideoTrack) currentTrack).addSink(currentView);
                            ((VideoTrack) currentTrack).addSink(swapFrameSink);
                            ReportUtil.libRes(ReportUtil.TAG.SETREMOTERENDERVIEW, "trackId|viewIdentity", currentTrack.id(), currentView.hashCode());
                        } catch (Exception e) {
                            ReportUtil.libError(ReportUtil.TAG.SETREMOTERENDERVIEW, "code|desc", RTCErrorCode.UnknownError.getValue(), e.getMessage());
                            e.printStackTrace();
                        }

                    } else {
                        // Reached when the track or view was cleared between posting and running
                        // the task.
                        ReportUtil.appError(ReportUtil.TAG.SETREMOTERENDERVIEW, "code|desc", RTCErrorCode.UnknownError.getValue(), "RCRTCVideoView or MediaStreamTrack is Null");
                    }
                }
            });
        }
    }

    /**
     * The freeze sink is attached and registered with the timer only for video tracks.
     */
    private void onBindVideoFreezeSink() {
        if (track instanceof VideoTrack) {
            ((VideoTrack) track).addSink(videoFreezeRate);
            FreezeTimer.getInstance().addFreezeStatistics(RCRTCMediaType.VIDEO, videoFreezeRate);
        }
    }

    private void onUnBindVideoFreezeSink() {
        // Called even with no track; in that case onRemoveSink only logs an error.
        onRemoveSink(videoFreezeRate);
        FreezeTimer.getInstance().removeFreezeStatistic(RCRTCMediaType.VIDEO, videoFreezeRate);
    }

    @Override
    public void setTrack(MediaStreamTrack track) {
        // Every sink is detached while this.track still refers to the old track; only then is the
        // new track stored and the sinks attached to it. The view is not released, because it is
        // reused with the new track.
        onUnBindVideoFreezeSink();
        onUnbindingSink(false);
        if (inputFrameListener != null && this.track != null) {
            onRemoveSink(swapFrameSink);
        }
        super.setTrack(track);
        onBindVideoFreezeSink();
        onBindingSink();
        // The cast assumes any non-null track given here is a VideoTrack.
        if (inputFrameListener != null && track != null) {
            ((VideoTrack) track).addSink(swapFrameSink);
        }
    }

    /**
     * Exceptions from removeSink are printed and not rethrown, so a sink that is not attached does
     * not abort the caller.
     */
    private void onRemoveSink(VideoSink videoSink) {
        if (track != null && videoSink != null) {
            try {
                ((VideoTrack) track).removeSink(videoSink);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            FinLog.e(TAG, "onRemoveSink track or sink is Null");
        }
    }

    @Override
    public synchronized RCRTCBaseView getVideoView() {
        return this.mVideoView;
    }

    @Override
    public void setStreamType(RCRTCStreamType streamType) {
        // The dispatcher receives the old and new types before the field is overwritten. The
        // freeze statistics are then told the new type.
        VideoStreamTypeDispatcher.dispatchVideoStreamTypeChanged(mStreamType, streamType);
        mStreamType = streamType;
        videoFreezeRate.setStreamType(streamType);
    }

    @Override
    public RCRTCStreamType getStreamType() {
        return mStreamType;
    }

    @Override
    public void setVideoFrameListener(IRCRTCVideoInputFrameListener frameListener) {
        inputFrameListener = frameListener;
        if (track == null) {
            return;
        }
        if (frameListener != null) {
            ((VideoTrack) track).addSink(swapFrameSink);
        } else {
            ((VideoTrack) track).removeSink(swapFrameSink);
        }
    }

    @Override
    public void release() {
        FinLog.d(TAG, "release: " + streamId);
        // Sinks are detached with no view release, the base stream is released, and then the view
        // is released directly on the calling thread and cleared.
        onUnBindVideoFreezeSink();
        onUnbindingSink(false);
        super.release();
        if (mVideoView != null) {
            mVideoView.release();
        }
        mVideoView = null;

        if (toRgbFilter != null) {
            toRgbFilter.destroy();
        }
    }

    /**
     * Converts each frame for inputFrameListener. Texture frames become RGBA textures, I420 frames
     * are copied into reused direct buffers, and any other frame is wrapped unchanged.
     */
    class SwapFrameSink implements VideoSink {
        /**
         * Kept only to compare the geometry of consecutive I420 frames.
         */
        private VideoFrame.I420Buffer preI420Buffer;
        private ByteBuffer i420YData, i420UData, i420VData;

        @Override
        public void onFrame(VideoFrame videoFrame) {
            // Read once into a local so one listener is used for the whole frame even if the field
            // changes meanwhile.
            IRCRTCVideoInputFrameListener listener = inputFrameListener;
            if (listener != null) {
                try {
                    if (videoFrame.getBuffer() instanceof VideoFrame.TextureBuffer) {
                        Log.d(TAG, "onFrame: ");
                        // Assumes every texture buffer arriving here is a TextureBufferImpl. The
                        // filter's size is updated on every frame, so a resolution change is
                        // handled.
                        TextureBufferImpl textureBuffer = (TextureBufferImpl) videoFrame.getBuffer();
                        if (toRgbFilter == null) {
                            toRgbFilter = new OesToRgbFilter();
                            toRgbFilter.init();
                        }
                        toRgbFilter.onSizeChanged(textureBuffer.getWidth(), textureBuffer.getHeight());
                        // The returned value is the id of the RGBA texture drawn from the OES
                        // input, paired with the frame's original matrices.
                        int rgbaTexture = toRgbFilter.drawTexture(textureBuffer.getTextureId(), textureBuffer.getOriginalMatrix());
                        RCRTCRemoteVideoFrame.RTCRGBTextureBuffer rgbaBuffer = new RCRTCRemoteVideoFrame.RTCRGBTextureBuffer(rgbaTexture, textureBuffer.getTransformMatrix(),
                                textureBuffer.getOriginalMatrix(), textureBuffer.getWidth(), textureBuffer.getHeight());
                        RCRTCRemoteVideoFrame remoteVideoFrame = new RCRTCRemoteVideoFrame(videoFrame,
                                rgbaBuffer,
                                RCRTCRemoteVideoFrame.RCRTCVideoFrameType.TEXTURE_2D);
                        listener.onFrame(remoteVideoFrame);
                    } else if (videoFrame.getBuffer() instanceof VideoFrame.I420Buffer) {
                        VideoFrame.I420Buffer i420Buffer = (VideoFrame.I420Buffer) videoFrame.getBuffer();
                        if (preI420Buffer == null ||
                                preI420Buffer.getWidth() != i420Buffer.getWidth() ||
                                preI420Buffer.getHeight() != i420Buffer.getHeight() ||
                                preI420Buffer.getStrideY() != i420Buffer.getStrideY() ||
                                preI420Buffer.getStrideU() != i420Buffer.getStrideU() ||
                                preI420Buffer.getStrideV() != i420Buffer.getStrideV()) {
                            /**
                             * 当缓存buffer不存在或者宽高跟stride，前后2次不一致的话，重新创建buffer
                             */
                            i420YData = ByteBuffer.allocateDirect(i420Buffer.getDataY().limit());
                            i420UData = ByteBuffer.allocateDirect(i420Buffer.getDataU().limit());
                            i420VData = ByteBuffer.allocateDirect(i420Buffer.getDataV().limit());
                        }
                        // clear resets the position to zero, so each put writes from the start.
                        // The same three buffers are handed to the listener on every frame and
                        // refilled by the next one. For example, two 640x480 frames with unchanged
                        // strides share the buffers, while a switch to 1280x720 allocates new
                        // ones.
                        i420YData.clear();
                        i420YData.put(i420Buffer.getDataY());
                        i420UData.clear();
                        i420UData.put(i420Buffer.getDataU());
                        i420VData.clear();
                        i420VData.put(i420Buffer.getDataV());
                        // Stored only as the reference for the next geometry comparison.
                        preI420Buffer = i420Buffer;
                        RCRTCRemoteVideoFrame remoteVideoFrame = new RCRTCRemoteVideoFrame(videoFrame,
                                i420YData, i420UData, i420VData);
                        listener.onFrame(remoteVideoFrame);
                    } else {
                        // Other buffer kinds are passed on without any copy or conversion.
                        RCRTCRemoteVideoFrame remoteVideoFrame = new RCRTCRemoteVideoFrame(videoFrame);
                        listener.onFrame(remoteVideoFrame);
                    }
                } catch (Exception e) {
                    // Failures in conversion or in the listener are printed and swallowed, so they
                    // do not propagate back into the track's frame delivery.
                    e.printStackTrace();
                }
            }
        }
    }
}
