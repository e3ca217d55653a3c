/*
 * Lifecycle of a custom video source: onInit hands over the consumer, onStart and onStop bracket
 * when frames should be written, and onDispose ends its use.
 */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.core.VideoFrame;

/**
 * 自定义视频源：绑定到视频流后，通过 IRCVideoConsumer 写入画面
 */
public interface IRCRTCVideoSource {

    /**
     * 视频流接收画面的入口
     */
    interface IRCVideoConsumer {
        void writeFrame(VideoFrame frame);

        /**
         * Texture input takes an OES texture id with its transform matrix, rotation and timestamp,
         * while writeYuvData takes raw bytes with only size and rotation.
         */
        void writeTexture(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestamp);

        void writeYuvData(byte[] data, int width, int height, int rotation);
    }

    void onInit(IRCVideoConsumer consumer);

    void onStart();

    void onStop();

    void onDispose();
}
