/*
 * Bundles what a session description exchange returns: the SDP; the published, MCU-published and
 * SEI-related media resource lists; live info; the resources whose subscription failed; and HTTP
 * and signalling request statistics. Only the full constructor derives the CDN pull URL, push mode
 * and broadcast value from liveInfo. The two shorter constructors leave these at null and -1.
 * Lists are stored as given, not copied, and some values can be filled in later through setters.
 */
package cn.rongcloud.rtc.proxy.message.messagebeans;

import android.text.TextUtils;

import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.utils.StatisticsUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeSDPDataResult {

    private SessionDescription sdp;
    private List<MediaResourceInfo> publishList;
    private JSONObject liveInfo;
    private List<MediaResourceInfo> mcuPublishList;
    private List<MediaResourceInfo> mSeiPublishes;
    private List<MediaResourceInfo> mSeiMcuPublishes;
    private String mPullUrl;
    /**
     * -1 means no push_mode value was found. Like mBroadcast, it stays -1 unless parsingCDNFields
     * reads a value.
     */
    private int mPushMode = -1;
    private int mBroadcast = -1;
    private List<StatisticsUtils.HTTPRequestInfo> requestInfos = null;
    private List<StatisticsUtils.SignalRequestInfo> signalRequestInfos = null;

    public ExchangeSDPDataResult(SessionDescription sdp,
                                 List<MediaResourceInfo> publishList,
                                 JSONObject liveInfo,
                                 List<MediaResourceInfo> mPublishList,
                                 List<MediaResourceInfo> mSeiPublishes,
                                 List<MediaResourceInfo> mSeiMcuPublishes,
                                 List<StatisticsUtils.HTTPRequestInfo> requestInfos, List<MediaResourceInfo> subscribeErrorMediaList) {
        this.sdp = sdp;
        this.publishList = publishList;
        this.liveInfo = liveInfo;
        // The mPublishList argument is the MCU list, so it is returned by getMcuPublishList and
        // not by getPublishList.
        this.mcuPublishList = mPublishList;
        this.mSeiPublishes = mSeiPublishes;
        this.mSeiMcuPublishes = mSeiMcuPublishes;
        this.requestInfos = requestInfos;
        this.subscribeErrorMediaList = subscribeErrorMediaList;
        // Runs last so that it sees the liveInfo just assigned.
        parsingCDNFields();
    }

    public ExchangeSDPDataResult(List<StatisticsUtils.HTTPRequestInfo> requestInfos) {
        this.requestInfos = requestInfos;
    }

    public ExchangeSDPDataResult() {

    }

    public SessionDescription getSdp() {
        return sdp;
    }

    /**
     * This setter, like setPublishList and setMcuPublishList, has package access, so only classes
     * in this package can replace these values.
     */
    void setSdp(SessionDescription sdp) {
        this.sdp = sdp;
    }

    public List<MediaResourceInfo> getPublishList() {
        return publishList;
    }

    void setPublishList(List<MediaResourceInfo> publishList) {
        this.publishList = publishList;
    }

    public JSONObject getLiveInfo() {
        return liveInfo;
    }

    public List<MediaResourceInfo> getMcuPublishList() {
        return mcuPublishList;
    }

    public List<MediaResourceInfo> getSeiMcuPublishes() {
        return mSeiMcuPublishes;
    }

    void setMcuPublishList(List<MediaResourceInfo> mcuPublishList) {
        this.mcuPublishList = mcuPublishList;
    }

    public List<MediaResourceInfo> getSeiPublishes() {
        return mSeiPublishes;
    }

    /**
     * The pull_url value in liveInfo is itself JSON text and is parsed a second time. For example,
     * pull_url holding {"push_mode":1} sets mPullUrl to that text, mPushMode to 1, and leaves
     * mBroadcast at -1. mPullUrl is kept even when its text is not valid JSON; in that case push
     * mode and broadcast stay -1.
     */
    private void parsingCDNFields() {
        if (liveInfo != null && liveInfo.has("pull_url")) {
            try {
                mPullUrl = liveInfo.optString("pull_url");
                if (!TextUtils.isEmpty(mPullUrl)) {
                    JSONObject jsonObject = new JSONObject(mPullUrl);
                    if (jsonObject.has("push_mode")) {
                        mPushMode = jsonObject.optInt("push_mode");
                    }
                    if (jsonObject.has("broadcast")) {
                        mBroadcast = jsonObject.optInt("broadcast");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getPullUrl() {
        return mPullUrl;
    }

    public int getPushMode() {
        return mPushMode;
    }

    public int getBroadcast() {
        return mBroadcast;
    }

    public List<StatisticsUtils.HTTPRequestInfo> getRequestInfos() {
        return requestInfos;
    }

    public void setRequestInfos(List<StatisticsUtils.HTTPRequestInfo> requestInfos) {
        this.requestInfos = requestInfos;
    }

    /**
     * Set by the full constructor or the setter, and null otherwise.
     */
    private List<MediaResourceInfo> subscribeErrorMediaList = null;

    public void setSubscribeErrorMediaList(List<MediaResourceInfo> subscribeErrorMediaList) {
        this.subscribeErrorMediaList = subscribeErrorMediaList;
    }

    public List<MediaResourceInfo> getSubscribeErrorMediaList() {
        return subscribeErrorMediaList;
    }

    /**
     * Filled only through setSignalRequestInfos; no constructor sets it.
     */
    public List<StatisticsUtils.SignalRequestInfo> getSignalRequestInfos() {
        return signalRequestInfos;
    }

    public void setSignalRequestInfos(List<StatisticsUtils.SignalRequestInfo> signalRequestInfos) {
        this.signalRequestInfos = signalRequestInfos;
    }
}
