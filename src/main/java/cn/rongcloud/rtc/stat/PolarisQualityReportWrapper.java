/*
 * Holds the current PolarisQualityReport for the whole process and routes the R1 to R4 quality
 * reports through it. createPolarisQualityReport builds the report from the navigation preferences
 * logServer, dc and jwt. Each reportRn call checks its arguments and fails the callback when no
 * report exists. It then checks the token expiry before forwarding. Expiry tracking depends on
 * exp, which only setJwt writes; near expiry, one navigation request is made, and
 * mWaitingForJWTUpdate blocks repeats until setJwt or createPolarisQualityReport clears it.
 */
package cn.rongcloud.rtc.stat;

import android.text.TextUtils;
import android.util.Pair;

import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.media.http.HttpClient;
import cn.rongcloud.rtc.plugin.quic.AbstractQuic;
import cn.rongcloud.rtc.utils.PerformanceMonitoring;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;

import io.rong.imlib.IMLibRTCClient;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PolarisQualityReportWrapper {

  /**
   * Null until createPolarisQualityReport succeeds, and null again after release; every report
   * method checks it before forwarding.
   */
  private PolarisQualityReport mStatusReport;
  private AbstractQuic mAbstractQuic = null;
  /**
   * Token last stored by setJwt; while it is empty, createPolarisQualityReport skips parsing the
   * token from preferences.
   */
  private String mJwt = "";
  /**
   * Expiry in seconds since the epoch, written only by setJwt; 0 means no expiry is known, which
   * turns off checkJWTValidityTime.
   */
  private long exp = 0;

  // 是否等待获取jwt
  private AtomicBoolean mWaitingForJWTUpdate = new AtomicBoolean(false);
  /**
   * Kept here so that a report created later by createPolarisQualityReport starts with the same
   * debug setting.
   */
  private boolean mEnableDebugLogPrint = false;

  /**
   * The holder class is loaded on the first call, so the single instance is built lazily and
   * exactly once by class initialisation.
   */
  public static PolarisQualityReportWrapper getInstance() {
    return PolarisQualityReportWrapper.PolarisQualityReportWrapperHolder.instance;
  }

  private PolarisQualityReportWrapper(){
  }

  public void setAbstractQUIC(AbstractQuic abstractQUIC) {
    this.mAbstractQuic = abstractQUIC;
  }

  public void createPolarisQualityReport() {
    // A new report starts with no outstanding token request, so the next expiry check may request
    // one again.
    mWaitingForJWTUpdate.set(false);
    // Only logs when no QUIC plugin is set; construction below continues with whatever
    // mAbstractQuic holds.
    if (mAbstractQuic == null) {
      ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "desc",
          "createPolarisQualityReport.plugin cannot be found");
    }
    String logServer =
        IMLibRTCClient.getInstance().getNavPreferenceValue("logServer");
    String jwt = IMLibRTCClient.getInstance().getNavPreferenceValue("jwt");
    String signalDataCenter = IMLibRTCClient.getInstance().getNavPreferenceValue("dc");
    // If any of the three values is missing, nothing is created and any earlier report stays in
    // place.
    if (TextUtils.isEmpty(logServer)
        || TextUtils.isEmpty(signalDataCenter)
        || TextUtils.isEmpty(jwt)) {
      // A non-empty token is logged only by its length, never by its content.
      ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "logServer|signalDataCenter|jwt",
          logServer, signalDataCenter, TextUtils.isEmpty(jwt) ? jwt : "length:" + jwt.length());
      return;
    }

    // Runs only after setJwt has stored a token; on first creation mJwt is empty and exp stays 0.
    // A different token replaces the stored one only if its expiry is later: with a stored exp of
    // 1000, a parsed 1500 updates it and a parsed 900 does not. The setJwt call here reaches the
    // report that exists before the replacement below.
    if (!TextUtils.isEmpty(mJwt) && !TextUtils.equals(mJwt, jwt)) {
      Pair<String, Long> jwtPair = RongRTCUtils.parseJWT(jwt);
      if (jwtPair.second > exp) {
        setJwt(jwtPair.first, jwtPair.second);
      }
    }
    // The new report is built with the token read from preferences, not with mJwt.
    mStatusReport = new PolarisQualityReport(mAbstractQuic, logServer, signalDataCenter, jwt);
    mStatusReport.debugLogPrint(mEnableDebugLogPrint);
  }

  /**
   * mJwt and exp are kept, so expiry checks still apply to a report created later.
   */
  public void release() {
    mStatusReport = null;
    mEnableDebugLogPrint = false;
  }

  public boolean isEnableDebugLogPrint() {
    return mEnableDebugLogPrint;
  }

  /**
   * R1 上报
   *
   * @param roomId RoomId
   * @param userRole 用户角色
   * @param userJoinRoomTime 用户加入房间时间
   * @param roomCreateTime  房间创建时间
   */
  public void reportR1(String roomId, int userRole, long userJoinRoomTime, long roomCreateTime, String sessionId, HttpClient.ResultCallback callback) {
    // R1 needs both a created report and an app key; either failure answers with the parameter
    // error code.
    if (mStatusReport == null) {
      if (callback != null) {
        callback.onFailure(RTCErrorCode.RongRTCCodeParameterError.getValue());
      }
      return;
    }
    String appKey =  RTCEngineImpl.getInstance().getAppKey();
    if (TextUtils.isEmpty(appKey)) {
      ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "desc",
          "reportR1.appKey is empty");
      if (callback != null) {
        callback.onFailure(RTCErrorCode.RongRTCCodeParameterError.getValue());
      }
      return;
    }
    // Runs before forwarding so that a token close to expiry triggers a refresh request; this
    // report still goes out with the current token.
    checkJWTValidityTime();
    mStatusReport.reportR1(appKey,roomId, userRole, userJoinRoomTime, roomCreateTime, sessionId, callback);
  }

  /**
   * R2 上报
   *
   * @param isSubscribeOrPublish true-订阅 false-发布
   * @param beginOrEnd true-开始 false-结束
   * @param trackIds trackId
   */
  public void reportR2(boolean isSubscribeOrPublish, boolean beginOrEnd, List<String> trackIds, HttpClient.ResultCallback callback) {
    // An empty track list fails with the parameter error, but a missing report fails with the
    // unknown error, unlike reportR1.
    if (trackIds == null || trackIds.isEmpty()) {
      ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "desc",
          "reportR2.trackIds is empty");
      if (callback != null) {
        callback.onFailure(RTCErrorCode.RongRTCCodeParameterError.getValue());
      }
      return;
    }
    if (mStatusReport == null) {
      if (callback != null) {
        callback.onFailure(RTCErrorCode.UnknownError.getValue());
      }
      return;
    }
    checkJWTValidityTime();
    mStatusReport.reportR2(isSubscribeOrPublish, beginOrEnd, trackIds, callback);
  }

  /**
   * R3 上报
   *
   * @param statusReport 状态信息
   * @param rongRTCStats 统计信息
   */
  public void reportR3(
      StatusReport statusReport,
      Collection<RongRtcStatForm> rongRTCStats,
      boolean isCallbackSwitched,
      PerformanceMonitoring performanceMonitoring,
      HttpClient.ResultCallback callback) {

    // Both statusReport and performanceMonitoring must be present; rongRTCStats is passed on
    // unchecked.
    if (statusReport == null || performanceMonitoring == null) {
      ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "desc",
          "reportR3.StatusReport is empty");
      if (callback != null) {
        callback.onFailure(RTCErrorCode.RongRTCCodeParameterError.getValue());
      }
      return;
    }

    if (mStatusReport == null) {
      if (callback != null) {
        callback.onFailure(RTCErrorCode.UnknownError.getValue());
      }
      return;
    }

    checkJWTValidityTime();
    mStatusReport.reportR3(statusReport, rongRTCStats,isCallbackSwitched, performanceMonitoring, callback);
  }

  /**
   * R4 上报
   *
   * @param statusReport 状态信息
   * @param rongRTCStats 统计信息
   */
  public void reportR4(
      StatusReport statusReport,
      Collection<RongRtcStatForm> rongRTCStats,
      boolean isCallbackSwitched,
      PerformanceMonitoring performanceMonitoring,
      HttpClient.ResultCallback callback) {

    // Same checks as reportR3, except that a missing report fails with the parameter error instead
    // of the unknown error.
    if (statusReport == null || performanceMonitoring == null) {
      ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "desc",
          "reportR4.StatusReport is empty");
      if (callback != null) {
        callback.onFailure(RTCErrorCode.RongRTCCodeParameterError.getValue());
      }
      return;
    }

    if (mStatusReport == null) {
      if (callback != null) {
        callback.onFailure(RTCErrorCode.RongRTCCodeParameterError.getValue());
      }
      return;
    }

    checkJWTValidityTime();
    mStatusReport.reportR4(statusReport, rongRTCStats,
        isCallbackSwitched, performanceMonitoring,
        callback);
  }

  /**
   * mJwt and exp are stored even when there is no report, but the waiting flag is cleared only
   * once a report has taken the token. Without a report, no new navigation request follows until
   * createPolarisQualityReport resets the flag.
   */
  public void setJwt(String jwt, long exp) {
    mJwt = jwt;
    this.exp = exp;
    if (mStatusReport == null) {
      ReportUtil.libError(ReportUtil.TAG.POLARIS_QUALITY_REPORT, "desc",
          "setJwt().mStatusReport is empty");
      return;
    }
    mStatusReport.updateJwt(jwt);
    mWaitingForJWTUpdate.set(false);
  }

  /**
   * exp is in seconds, so now is converted to seconds as well. With exp 1000, at now 930 the gap
   * is 70 and nothing happens; at now 950 the gap is 50, so if no request is pending, a navigation
   * request goes out and the flag is set. An exp already in the past also gives a gap under 60 and
   * triggers the request.
   */
  private void checkJWTValidityTime() {
    if (exp == 0) {
      // 没有获取到jwt exp
      return;
    }
    long now = System.currentTimeMillis() / 1000;
    if (exp - now > 60) {
      // 当前时间距过期时间大于1分钟
      return;
    }
    if (mWaitingForJWTUpdate.get()) {
      // 正在等待jwt更新
      return;
    }
    // 主动请求更新jwt
    requestNav("navObserverReasonCheck");
    // 标记为等待jwt更新
    mWaitingForJWTUpdate.set(true);
  }

  /**
   * Starts a forced navigation fetch with the engine's app key and token; this method neither
   * waits for nor reads the result.
   */
  public void requestNav(String reason) {
    ReportUtil.libStatus(ReportUtil.TAG.POLARIS_QUALITY_REPORT,
        "reason|desc",
        reason,
        "start requesting JWT");
    IMLibRTCClient.getInstance().requestNav(RTCEngineImpl.getInstance().getAppKey(),
        RTCEngineImpl.getInstance().getToken(),true, reason);
  }

  /**
   * 北极星上报Debug信息打印
   *
   * @param enableDebugLogPrint true 开启 false 关闭
   */
  public void debugLogPrint(boolean enableDebugLogPrint) {
    // Stored first so it applies to reports created later, then passed to the current report if
    // one exists.
    this.mEnableDebugLogPrint = enableDebugLogPrint;
    if (mStatusReport == null) {
      return;
    }
    mStatusReport.debugLogPrint(enableDebugLogPrint);
  }


  /**
   * The JVM initialises instance on the first access to this class and does so once, even under
   * concurrent access.
   */
  private static class PolarisQualityReportWrapperHolder {
    private static PolarisQualityReportWrapper instance = new PolarisQualityReportWrapper();
  }
}
