/*
 * Contract for an audio processing plugin that PluginUtils builds by reflection through its public
 * no-argument constructor.
 */
package cn.rongcloud.rtc.plugin;

import android.content.Context;

import java.nio.ByteBuffer;

public interface HwVqePlugin {

    void initVqe(int sampleRate, int channelNum);

    int vqeApply(ByteBuffer buf, int frame, ByteBuffer out, int headLen);

    int setMusicMode(int isOpen);

    int setRouteMode(int routeMode);

    void engineDestroyVqe();

    void loadHwAiModel(Context mContext);
}
