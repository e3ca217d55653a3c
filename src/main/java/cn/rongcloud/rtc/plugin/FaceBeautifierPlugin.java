/*
 * Contract for a video beauty plugin that PluginUtils creates by reflection, with setup,
 * start/stop and per-frame processing calls.
 */
package cn.rongcloud.rtc.plugin;

import android.content.Context;

import cn.rongcloud.rtc.api.stream.RCRTCVideoFrameType;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;

public interface FaceBeautifierPlugin {

    void init(Context context);

    void unInit();

    void start();

    void stop();

    void processFrame(RCRTCVideoFrame frame,
                      RCRTCVideoFrameType type,
                      int outTextTargetType);
}
