package cn.rongcloud.rtc.api.stream.view;

/**
 * 视图渲染事件
 */
public interface RCRTCRendererEventsListener {

    /** 渲染出第一帧 */
    void onFirstFrame();
}
