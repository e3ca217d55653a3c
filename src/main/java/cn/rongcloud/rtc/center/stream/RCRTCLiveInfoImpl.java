/*
 * Holds a live room's identifiers and its list of CDN push URLs, and turns URL edits, inner-CDN
 * switches and mix layouts into JSON requests. These requests go through the engine singleton to
 * the config URL. Add and remove calls change the local URL list first, serialize the whole list
 * as a mix config, send it with EVENT_SET_MCU_CONFIG, and undo the local change if the request
 * fails. Callbacks for add and remove receive a snapshot array of the list, taken when the
 * callback runs. The object is Parcelable and carries the URL list with it.
 */
package cn.rongcloud.rtc.center.stream;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.ReportUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RCRTCLiveInfoImpl implements RCRTCLiveInfo, Parcelable {
  private static final String TAG = "RongRTCLiveInfo";
  private final String roomId;
  private final String liveUrl;
  private final String userId;
  private final String configUrl;
  /**
   * Upper bound on push URLs: an add is rejected once the list already holds five, so the fifth
   * add (size 4) succeeds and the sixth fails with RongRTCCodeCDNCountReachToLimit.
   */
  private static final int CDN_PUSHURL_LIMIT = 5;

  /**
   * Current push URLs, changed before each request and rolled back if it fails; as a copy-on-write
   * list, iterating it while a callback changes it never throws ConcurrentModificationException,
   * because each iterator sees a fixed snapshot.
   */
  private CopyOnWriteArrayList<String> mPubStreamUrls;

  /**
   * Used by Parcel to rebuild instances through the protected Parcel constructor below.
   */
  public static final Creator<RCRTCLiveInfoImpl> CREATOR =
      new Creator<RCRTCLiveInfoImpl>() {
        @Override
        public RCRTCLiveInfoImpl createFromParcel(Parcel source) {
          return new RCRTCLiveInfoImpl(source);
        }

        @Override
        public RCRTCLiveInfoImpl[] newArray(int size) {
          return new RCRTCLiveInfoImpl[size];
        }
      };

  public RCRTCLiveInfoImpl(String roomId, String liveUrl, String userId, String configUrl) {
    this.roomId = roomId;
    this.liveUrl = liveUrl;
    this.userId = userId;
    this.configUrl = configUrl;
    mPubStreamUrls = new CopyOnWriteArrayList<>();
  }

  @Override
  public String getRoomId() {
    return roomId;
  }

  @Override
  public String getLiveUrl() {
    return liveUrl;
  }

  @Override
  public String getUserId() {
    return userId;
  }

  public String getConfigUrl() {
    String urlTmp;
    if (!TextUtils.isEmpty(configUrl) && !configUrl.startsWith("http")) {
      urlTmp = "http://" + configUrl;
    } else {
      urlTmp = configUrl;
    }

    return urlTmp;
  }

  @Override
  public void addPublishStreamUrl(String url, IRCRTCResultDataCallback<String[]> callBack) {
    onSetPubStreamUrl(url, true, callBack);
  }

  @Override
  public void enableInnerCDN(boolean isOpen, IRCRTCResultCallback callBack) {
    String jsonBody;
    try {
      JSONObject jsonObj = new JSONObject();
      // Open maps to 1 and closed to 2, so enabling produces the body
      // {"output":{"inCDNModel":1},"version":2}.
      jsonObj.putOpt("inCDNModel", isOpen ? 1 : 2);

      JSONObject json = new JSONObject();
      json.putOpt("output", jsonObj);
      json.putOpt("version", 2);
      jsonBody = json.toString();
    } catch (JSONException e) {
      e.printStackTrace();
      ReportUtil.appError(
          ReportUtil.TAG.ENABLE_INNER_CDN,
          "code|desc",
          RTCErrorCode.RongRTCCodeParameterError.getValue(),
          e.getMessage());
      if (callBack != null) {
        callBack.onFailed(RTCErrorCode.RongRTCCodeParameterError);
      }
      return;
    }

    ReportUtil.appTask(ReportUtil.TAG.ENABLE_INNER_CDN, "roomId|json", roomId, jsonBody);
    if (TextUtils.isEmpty(jsonBody)) {
      ReportUtil.appError(
          ReportUtil.TAG.ENABLE_INNER_CDN,
          "code|desc",
          RTCErrorCode.RongRTCCodeParameterError.getValue(),
          RTCErrorCode.RongRTCCodeParameterError.getReason());
      if (callBack != null) {
        callBack.onFailed(RTCErrorCode.RongRTCCodeParameterError);
      }
      return;
    }

    // The isOpen flag is passed with the message next to the body; the engine's result is logged
    // here and then relayed to the caller's callback.
    RTCEngineImpl.getInstance()
        .sendMessage(
            RCEvent.EVENT_ENABLE_INNER_CDN,
            getConfigUrl(),
            jsonBody,
            isOpen,
            new IRCRTCResultCallback() {
              @Override
              public void onSuccess() {
                ReportUtil.appRes(
                    ReportUtil.TAG.ENABLE_INNER_CDN, "roomId", RCRTCLiveInfoImpl.this.roomId);
                if (callBack != null) {
                  callBack.onSuccess();
                }
              }

              @Override
              public void onFailed(RTCErrorCode errCode) {
                ReportUtil.appError(
                    ReportUtil.TAG.ENABLE_INNER_CDN,
                    "code|desc",
                    errCode.getValue(),
                    errCode.getReason());
                if (callBack != null) {
                  callBack.onFailed(errCode);
                }
              }
            });
  }

  @Override
  public void removePublishStreamUrl(String url, IRCRTCResultDataCallback<String[]> callBack) {
    onSetPubStreamUrl(url, false, callBack);
  }

  private void onSetPubStreamUrl(
      final String url, final boolean isAdd, final IRCRTCResultDataCallback<String[]> callBack) {

    final ReportUtil.TAG tag =
        isAdd ? ReportUtil.TAG.ADDPUBLISHSTREAMURL : ReportUtil.TAG.REMOVEPUBLISHSTREAMURL;
    // An empty or null URL fails at once with a parameter error, and the caller gets the unchanged
    // list.
    if (TextUtils.isEmpty(url)) {
      ReportUtil.appError(
          tag,
          3,
          "code|desc",
          RTCErrorCode.RongRTCCodeParameterError.getValue(),
          "PubStreamUrl is Null");
      if (callBack != null) {
        callBack.onFailed(copyPublishStreamUrlArray(), RTCErrorCode.RongRTCCodeParameterError);
      }
      return;
    }
    ReportUtil.appTask(tag, "url", url);

    if (isAdd) {
      // Duplicates are not filtered: adding the same URL twice stores it twice, and both copies
      // count toward the limit.
      if (mPubStreamUrls.size() >= CDN_PUSHURL_LIMIT) {
        ReportUtil.appError(tag, RTCErrorCode.RongRTCCodeCDNCountReachToLimit);
        if (callBack != null) {
          callBack.onFailed(
              copyPublishStreamUrlArray(), RTCErrorCode.RongRTCCodeCDNCountReachToLimit);
        }
        return;
      } else {
        mPubStreamUrls.add(url);
      }
    } else {
      // Removing a URL that is not in the list counts as success: no request is sent and the
      // caller gets the current list; remove drops only the first matching entry.
      if (mPubStreamUrls.contains(url)) {
        mPubStreamUrls.remove(url);
      } else {
        ReportUtil.appRes(
            tag,
            "code|desc",
            0,
            "removePublishStreamUrl Success");
        if (callBack != null) {
          callBack.onSuccess(copyPublishStreamUrlArray());
        }
        return;
      }
    }

    // The whole list after the change is sent, not just the edited URL; for example, with two URLs
    // stored and a third added, three CDNPushUrl entries go out.
    ArrayList<RCRTCMixConfig.MediaConfig.CDNPushUrl> urls = new ArrayList<>(mPubStreamUrls.size());
    for (String urlItem : mPubStreamUrls) {
      urls.add(new RCRTCMixConfig.MediaConfig.CDNPushUrl(urlItem));
    }
    RCRTCMixConfig cdnConfig = new RCRTCMixConfig(urls);
    String jsonBody = new Gson().toJson(cdnConfig);
    ReportUtil.appStatus(tag, "cdnConfig", jsonBody);

    ReportUtil.TAG finalTag = tag;
    onRequestMCUConfig(
        tag,
        jsonBody,
        new IRCRTCResultCallback() {
          @Override
          public void onSuccess() {
            ReportUtil.appRes(
                finalTag,
                "code|desc",
                0,
                finalTag.getTag() + " Success");
            if (callBack != null) {
              callBack.onSuccess(copyPublishStreamUrlArray());
            }
          }

          @Override
          public void onFailed(RTCErrorCode errCode) {
            // Roll back the local change when the server rejects it
            if (isAdd) {
              mPubStreamUrls.remove(url);
            } else {
              // A failed remove appends the URL back at the end, so its position in the list can
              // change.
              mPubStreamUrls.add(url);
            }
            ReportUtil.appError(finalTag, errCode);
            if (callBack != null) {
              callBack.onFailed(copyPublishStreamUrlArray(), errCode);
            }
          }
        });
  }

  /**
   * Returns a new array of the current URLs, so changing it does not affect the stored list; an
   * empty list gives a zero-length array.
   */
  public String[] copyPublishStreamUrlArray() {
    return mPubStreamUrls.toArray(new String[mPubStreamUrls.size()]);
  }

  @Override
  public void setMixConfig(RCRTCMixConfig mixConfig, IRCRTCResultCallback callBack) {
    if (mixConfig == null) {
      ReportUtil.appError(
          ReportUtil.TAG.SETMIXCONFIG,
          3,
          "code|desc",
          RTCErrorCode.RongRTCCodeParameterError.getValue(),
          "mixConfig or rtcRoom or rtcRoom.getSessionId() is Null");
      if (callBack != null) {
        callBack.onFailed(RTCErrorCode.RongRTCCodeParameterError);
      }
      return;
    }

    // The caller's config is serialized as given; the URL list held here is not merged into it.
    String jsonBody = new Gson().toJson(mixConfig);
    ReportUtil.appTask(
        ReportUtil.TAG.SETMIXCONFIG, "roomId|configUrl|config", roomId, configUrl, jsonBody);
    onRequestMCUConfig(
        ReportUtil.TAG.SETMIXCONFIG,
        jsonBody,
        new IRCRTCResultCallback() {
          @Override
          public void onSuccess() {
            if (callBack != null) {
              callBack.onSuccess();
            }
          }

          @Override
          public void onFailed(RTCErrorCode errCode) {
            if (callBack != null) {
              callBack.onFailed(errCode);
            }
          }
        });
  }

  /**
   * Sends the mix or CDN config to the config URL with engine message EVENT_SET_MCU_CONFIG. Failures are always
   * logged under SETMIXCONFIG, whatever tag the caller passed.
   */
  private void onRequestMCUConfig(
      final ReportUtil.TAG tag, String jsonBody, IRCRTCResultCallback callBack) {
    RTCEngineImpl.getInstance()
        .sendMessage(
            RCEvent.EVENT_SET_MCU_CONFIG,
            getConfigUrl(),
            jsonBody,
            new IRCRTCResultCallback() {
              @Override
              public void onSuccess() {
                // Success is logged under the caller's tag together with the room id.
                ReportUtil.appRes(tag, RCRTCLiveInfoImpl.this.roomId);
                if (callBack != null) {
                  callBack.onSuccess();
                }
              }

              @Override
              public void onFailed(RTCErrorCode errCode) {
                ReportUtil.appError(
                    ReportUtil.TAG.SETMIXCONFIG,
                    "code|desc",
                    errCode.getValue(),
                    errCode.getReason());
                if (callBack != null) {
                  callBack.onFailed(errCode);
                }
              }
            });
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor must read the fields in this same order, so adding a field means
    // changing both methods.
    dest.writeString(this.roomId);
    dest.writeString(this.liveUrl);
    dest.writeString(this.userId);
    dest.writeString(this.configUrl);
    dest.writeStringList(this.mPubStreamUrls);
  }

  protected RCRTCLiveInfoImpl(Parcel in) {
    this.roomId = in.readString();
    this.liveUrl = in.readString();
    this.userId = in.readString();
    this.configUrl = in.readString();
    // A fresh list is filled by readStringList, so the rebuilt object has the same URLs in the
    // same order.
    this.mPubStreamUrls = new CopyOnWriteArrayList<>();
    in.readStringList(this.mPubStreamUrls);
  }
}
