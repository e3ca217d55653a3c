/*
 * Carries the outcome of a live-data subscription request: the session description, a list of
 * media resources, a room id and HTTP request records. Two error lists are attached after
 * construction through setters.
 */
package cn.rongcloud.rtc.proxy.message.messagebeans;

import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.utils.StatisticsUtils;

import java.util.List;

public class SubscribeLiveDataResult {
    private final SessionDescription sdp;
    private final List<MediaResourceInfo> mccPublishList;
    private final String roomId;
    private List<StatisticsUtils.HTTPRequestInfo> requestInfos;
    /**
     * Stays null until setSubscribeErrorMediaResourceList is called, so callers must handle null.
     */
    List<SubscribeErrorMediaResource> subscribeErrorMediaResourceList = null;
    /**
     * Also null until its setter runs; it holds error entries as MediaResourceInfo rather than as
     * raw error records.
     */
    private List<MediaResourceInfo> subscribeErrorMediaList;

    public SubscribeLiveDataResult(
            SessionDescription sdp,
            List<MediaResourceInfo> mccPublishList,
            String roomId,
            List<StatisticsUtils.HTTPRequestInfo> requestInfos
    ) {
        this.sdp = sdp;
        this.mccPublishList = mccPublishList;
        this.roomId = roomId;
        this.requestInfos = requestInfos;
    }

    /**
     * Used when only request records are available; sdp, mccPublishList and roomId are fixed to
     * null and cannot be set later because they are final.
     */
    public SubscribeLiveDataResult(
            List<StatisticsUtils.HTTPRequestInfo> requestInfos
    ) {
        this.requestInfos = requestInfos;
        this.sdp = null;
        this.mccPublishList = null;
        this.roomId = null;
    }

    public SessionDescription getSdp() {
        return sdp;
    }

    public List<MediaResourceInfo> getMccPublishList() {
        return mccPublishList;
    }

    public String getRoomId() {
        return roomId;
    }

    public List<StatisticsUtils.HTTPRequestInfo> getRequestInfos() {
        return requestInfos;
    }

    public void setSubscribeErrorMediaResourceList(List<SubscribeErrorMediaResource> list) {
        this.subscribeErrorMediaResourceList = list;
    }

    public List<SubscribeErrorMediaResource> getSubscribeErrorMediaResourceList() {
        return subscribeErrorMediaResourceList;
    }

    public void setSubscribeErrorMediaList(List<MediaResourceInfo> subscribeErrorMediaList) {
        this.subscribeErrorMediaList = subscribeErrorMediaList;
    }

    public List<MediaResourceInfo> getSubscribeErrorMediaList() {
        return subscribeErrorMediaList;
    }
}
