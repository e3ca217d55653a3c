package cn.rongcloud.rtc.webrtc;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.core.MediaStreamTrack;

/**
 * 流资源对象接口
 */
public interface IStreamResource {

    /**
     * 获取资源的 id
     *
     * @return 资源的 id
     */
    String getStreamId();

    /**
     * 获取资源的 tag
     *
     * @return 资源的 tag
     */
    String getTag();

    /**
     * 获取 streamResourceId, 此 id 是当前资源在当前 RTC 房间中的唯一标识
     *
     * @return 资源的 id
     */
    String getUri();

    /**
     * 获取 SSRC
     *
     * @return 当前资源的 SSRC
     */
    long getSsrc();

    /**
     * 获取当前流资源对应的 MediaStreamTrack, 可能为 null
     *
     * @return 当前流资源对应的 {@link MediaStreamTrack} 对象
     */
    MediaStreamTrack getTrack();

    /**
     * Replaces the track returned by getTrack; null is allowed, as getTrack may return null.
     */
    void setTrack(MediaStreamTrack track);

    /**
     * 获取当前流资源是否活跃
     *
     * @return 是否活跃
     */
    boolean isLive();

    /**
     * 当前流资源类型
     *
     * @return 当前资源类型
     */
    RCRTCMediaType getMediaType();

    /**
     * 当前资源状态
     *
     * @return 当前资源的状态
     */
    RCRTCResourceState getResourceState();

}
