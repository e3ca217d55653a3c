package cn.rongcloud.rtc.api.stream.view;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.VideoSink;

/**
 * RTC渲染视图基类
 * @hide
 */
public interface RCRTCBaseView extends VideoSink {
    /**
     * <p/>
     * 初始化流渲染任务
     *
     * @param sharedContext EGL 共享上下文
     */
    void init(EglBase.Context sharedContext, RCRTCVideoStream videoStream);

    /**
     * <p>
     *     设置 RCRTCVideoStream 渲染事件监听器
     * </p>
     * @param listener 渲染事件监听器
     */
    void setRendererEventsListener(RCRTCRendererEventsListener listener);

    /**
     * <p>
     *     设置渲染镜像
     * </p>
     * @param mirror true 镜像 false 不镜像
     */
    void setMirror(boolean mirror);


    /**
     * <p>设置流渲染模式</p>
     * @param mode 渲染模式。详情见 {@link RendererCommon.ScalingType}
     */
    void setScalingType(RendererCommon.ScalingType mode);

    /**
     * <p>
     * 释放资源，并停止渲染
     */
    void release();
}
