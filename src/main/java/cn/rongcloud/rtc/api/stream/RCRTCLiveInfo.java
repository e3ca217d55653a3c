package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;

/**
 * 主播发布直播流后得到的直播信息：观众订阅用的 liveUrl、CDN 推流地址和合流配置
 */
public interface RCRTCLiveInfo {

    String getRoomId();

    String getLiveUrl();

    String getUserId();

    /** 添加 CDN 推流地址，回调当前全部地址 */
    void addPublishStreamUrl(String url, IRCRTCResultDataCallback<String[]> callback);

    void removePublishStreamUrl(String url, IRCRTCResultDataCallback<String[]> callback);

    void enableInnerCDN(boolean enable, IRCRTCResultCallback callback);

    void setMixConfig(RCRTCMixConfig mixConfig, IRCRTCResultCallback callback);
}
