/*
 * Holds the common state of one media stream: its id, tag, media type, uri, ssrc, liveness,
 * resource state and an optional track. Mute state is stored locally in enable and applied to the
 * track whenever one is set, so mute calls made before a track exists still take effect.
 */
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.ResourceTools;
import cn.rongcloud.rtc.webrtc.IStreamResource;

public class RCStreamImpl implements RCRTCStream, IStreamResource {
    /**
     * 资源类型
     */
    private RCRTCType type;

    /**
     * 媒体类型
     */
    private RCRTCMediaType mediaType;

    /**
     * 资源标识
     */
    protected String streamId;

    /**
     * These three are volatile so that updates from other threads are visible to readers without
     * locking.
     */
    private volatile boolean isLive;
    private volatile String uri;
    private volatile long ssrc;
    /**
     * 资源所属用户
     */
    private String userId;
    /**
     * 资源标签
     */
    private String tag;
    /**
     * 资源状态
     */
    private RCRTCResourceState resourceState = RCRTCResourceState.NORMAL;

    /**
     * 静默配置情况，没有 track 时该属性保存该状态，有 track 时静默以 track 状态为准
     */
    private boolean enable = true;

    /**
     * 流数据
     */
    protected MediaStreamTrack track;

    /**
     * @param tag 资源类型 label
     * @param mediaType 媒体类型
     * @param streamId 资源唯一标识
     */
    public RCStreamImpl(String tag, RCRTCMediaType mediaType, String streamId) {
        this.tag = tag;
        this.mediaType = mediaType;
        this.streamId = streamId;
    }

    /**
     * 流资源唯一 Id
     *
     * @return @nullable
     */
    @Override
    public String getStreamId() {
        return this.streamId;
    }

    @Override
    public RCRTCMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(RCRTCMediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * 资源数据流是否实时活动
     *
     * @return true:活动，false:无数据活动
     */
    @Override
    public boolean isLive() {
        return isLive;
    }

    /**
     * 资源数据流是否实时活动
     *
     * @param live 是否存在正在活动的数据
     */
    public void setIsLive(boolean live) {
        isLive = live;
    }

    /**
     * 资源标识
     *
     * @return @nullable
     */
    @Override
    public String getUri() {
        return uri;
    }

    /**
     * 设置流资源标识
     *
     * @param uri 资源 uri
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * 资源 SSRC
     */
    @Override
    public long getSsrc() {
        return ssrc;
    }

    public void setSsrc(long ssrc) {
        this.ssrc = ssrc;
    }

    /**
     * 资源状态
     *
     * @return 默认是 NORMAL
     */
    @Override
    public RCRTCResourceState getResourceState() {
        return resourceState;
    }

    /**
     * 静默或取消静默当前资源
     *
     * @param mute true:静默，false:取消静默
     */
    @Override
    public synchronized void mute(boolean mute) {
        ReportUtil.appOperate(ReportUtil.TAG.SET_STREAM_MUTE, "streamId|mute", streamId, mute);
        enable = !mute;
        // The stored flag is updated first, so a later setTrack also picks up this mute state.
        if (null != track) track.setEnabled(enable);
    }

    /**
     * 静默状态。true 代表当前处于静默状态，false 为正常状态。
     *
     * @return true:静默，false:取消静默
     */
    @Override
    public boolean isMute() {
        // With a track, the track's own enabled state wins over the stored flag.
        if (null != track) return !track.enabled();
        return !enable;
    }

    /**
     * 资源类型
     */
    @Override
    public RCRTCType getType() {
        // Computed once from the stream id and tag and then cached; a later setTag or setMediaType
        // does not recompute it.
        if (null == type) {
            type = ResourceTools.getSteamType(getStreamId(), getTag());
        }
        return type;
    }

    @Override
    public void setTrack(MediaStreamTrack track) {
        ReportUtil.libStatusPrint(ReportUtil.TAG.SETTRACK, "streamId|mediaType", streamId, mediaType.getDescription());
        // A null track is ignored, so any existing track is kept. A new track immediately takes
        // the stored mute state.
        if (null == track) return;
        this.track = track;
        this.track.setEnabled(enable);
    }

    protected String getTrackId() {
        // Returns an empty string both when there is no track and when id() throws.
        if (null == track) return "";
        try {
            return track.id();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public MediaStreamTrack getTrack() {
        return track;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    protected void setUserId(String userId) {
        this.userId = userId;
    }

    public void setResourceState(RCRTCResourceState resourceState) {
        this.resourceState = resourceState;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void release() {
        // Only the reference is dropped; the track itself is not disposed here.
        track = null;
    }

    public static String makeStreamId(String userId, String tag) {
        // For example, user "u1" and tag "cam" give "u1_cam".
        return String.format("%s_%s", userId, tag);
    }

    @Override
    public String toString() {
        // Reports the stored enable flag, which can differ from the track's actual state once a
        // track is attached.
        return "RCStreamImpl{" +
               "streamId='" + streamId + '\'' +
               ", type=" + mediaType +
               ", uri='" + uri + '\'' +
               ", ssrc='" + ssrc + '\'' +
               ", tag='" + tag + '\'' +
               ", userId='" + userId + '\'' +
               ", resourceState=" + resourceState +
               ", enable=" + enable +
               '}';
    }
}
