/*
 * Keeps per-track statistic forms for published and received streams and every two seconds asks
 * the connection holder for WebRTC stats, which come back through onComplete. That callback posts
 * the reports as a message, so parsing, form updates and reporting all run on this handler's
 * looper. Messages 1 to 4 add or remove forms, message 5 releases everything, and polls yield
 * nothing until a connection holder is set and at least one form exists. Parsed stats update the
 * matching forms and are then handed to PolarisManager, published forms before received ones.
 */
package cn.rongcloud.rtc.stat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.report.StatusReportParser;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCLocalUserImpl;
import cn.rongcloud.rtc.center.stream.RCTinyVideoOutStream;
import cn.rongcloud.rtc.core.StatsObserver;
import cn.rongcloud.rtc.core.StatsReport;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.signal.SignalManager;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.NetUtils;
import cn.rongcloud.rtc.utils.PerformanceMonitoring;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.webrtc.RTCConnectionHolder;

import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.RongCoreClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 收集音视频数据线程处理类
 */
public class StatHandler extends Handler implements StatsObserver {

  public static final String TAG = "StatHandler";
  /**
   * Message code for a stats array delivered by onComplete; it must stay distinct from the add,
   * remove and release codes 1 to 5 used in handleMessage.
   */
  public static final int WHAT_GET_STATUS = 100;

  /**
   * Stays null until setRTCConnectionHolder is called and is cleared on release; while null, each
   * poll does nothing.
   */
  private RTCConnectionHolder mConnectionHolder;

  /**
   * 上报的间隔时间
   */
  public static final int INTERVAL_TIME = 2;
  /**
   * Room id sent with every signaling report in setRTCUserState.
   */
  private String mRoomId;
  /**
   * 当前角色
   */
  private RCRTCLiveRole mRole;
  /**
   * 已发布的流
   */
  private Map<String, RongRtcStatForm> mPublishs = new HashMap<>();
  /**
   * 已接收的流
   */
  private Map<String, RongRtcStatForm> mReceives = new HashMap<>();

  /**
   * Polls once, then reposts itself, so polling repeats every INTERVAL_TIME seconds whether or not
   * the poll found anything to query.
   */
  private Runnable mSendStatRun = new Runnable() {

    @Override
    public void run() {
      onGetStatus();
      // INTERVAL_TIME of 2 gives a delay of 2 * 1000 = 2000 ms.
      postDelayed(mSendStatRun, INTERVAL_TIME * 1000);
    }
  };

  private StatusReportParser mParser = new StatusReportParser();
  /**
   * Sampled once per parsed report via countCpuData and passed to every report, so CPU figures
   * line up with the stats interval.
   */
  private PerformanceMonitoring mMonitoring;

  public StatHandler(Looper looper, String roomId, RCRTCLiveRole role) {
    super(looper);
    mRoomId = roomId;
    mRole = role;
    mMonitoring = new PerformanceMonitoring(android.os.Process.myPid());
    // The first poll fires one interval after construction, not immediately.
    postDelayed(mSendStatRun, INTERVAL_TIME * 1000);
  }
  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    // Codes 1 and 3 add published and received forms, 2 and 4 remove them by track id, and 5
    // releases all state.
    switch (msg.what) {
      case 1:
        onHandleAdd(true, msg.obj);
        break;
      case 3:
        onHandleAdd(false, msg.obj);
        break;
      case 2:
        onHandleRemove(true, msg.obj);
        break;
      case 4:
        onHandleRemove(false, msg.obj);
        break;
      case 5:
        onRelease();
        break;
      case WHAT_GET_STATUS:
        // Skips reports that arrive when there are no forms or after release, when the maps are
        // null.
        if (isEmpty()) {
          return;
        }
        sendRTCUserState(onParseStatusResult((StatsReport[]) msg.obj));
        break;
      default:
        break;
    }
  }

  private void sendRTCUserState(StatusReport mode) {
    // Published forms are reported before received ones, and each call returns at once on an empty
    // collection.
    onSendData(mode, mPublishs.values(), true);
    onSendData(mode, mReceives.values(), false);
  }

  private void onSendData(StatusReport mode,
      Collection<RongRtcStatForm> forms, boolean publish) {

    if (forms.isEmpty()) {
      return;
    }
    // Published forms go out as R3 reports and received forms as R4 reports.
    if (publish) {
      PolarisManager.getInstance().reportR3(mode, forms, publish, mMonitoring);
    } else {
      PolarisManager.getInstance().reportR4(mode, forms, publish, mMonitoring);
    }
  }

  public void onSendDataUsingTCP(StatusReport mode,Collection<RongRtcStatForm> forms, boolean
      publish,PerformanceMonitoring monitoring) {

    if (forms.isEmpty()) {
      return;
    }

    // Builds a tab-separated header, then "\r", then one form string per line joined by "\n", then
    // "\r" and the role type.
    StringBuilder builder = new StringBuilder();
    builder.append(publish ? "R3" : "R4" );
    builder.append("\t");
    builder.append(publish ? mode.bitRateSend : mode.bitRateRcv);
    builder.append("\t");
    // On Android O and above, the app and system rates are written as -1 and only the CPU rate is
    // filled in; below O, the app and proc rates fill the first two fields and the third is -1.
    if(monitoring.isAboveAndroidO()){
      builder.append( -1);//appRate
      builder.append("\t");
      builder.append( -1);//sysRate
      builder.append("\t");
      builder.append( monitoring.getCpuRate());//procRate
    }else {
      builder.append(monitoring.getAppRate());//appRate
      builder.append("\t");
      builder.append(monitoring.getProcRate());//sysRate
      builder.append("\t");
      builder.append(-1);//procRate
    }
    builder.append("\t");
    builder.append(RongRTCUtils.getNetWorkName(
        NetUtils.getNetworkState(RTCEngineImpl.getInstance().getContext())));//networkState
    builder.append("\t");
    builder.append(mode.rtt); //rtt
    builder.append("\t");
    builder.append(mode.ipAddress); //ipAddress
    builder.append("\t");
    builder.append(mode.availableReceiveBandwidth); //availableReceiveBandwidth
    builder.append("\t");
    builder.append(mode.availableSendBandwidth); //availableSendBandwidth
    builder.append("\t");
    builder.append(mode.packetsDiscardedOnSend); //packetsDiscardedOnSend
    builder.append("\r");

    for (RongRtcStatForm form : forms) {
      if (form == null)
        continue;
      builder.append(form.createFormStr());
      builder.append("\n");
    }
    // Drops the trailing "\n" after the last form, so two forms A and B end as "...\rA\nB". If
    // every form is null, this removes the "\r" at the end of the header instead.
    builder.deleteCharAt(builder.length() - 1);
    builder.append("\r").append(mRole.getType());
    setRTCUserState(builder.toString());
  }

  private StatusReport onParseStatusResult(StatsReport[] statsReports) {
    // Parser map keys carry no media suffix, so each loop below appends "_audio" or "_video" to
    // match the realTrackId keys used in the maps.
    StatusReport statusReport = mParser.getParseResult(statsReports);
    mMonitoring.countCpuData();

    for(String key : statusReport.statusAudioSends.keySet()){
      RongRtcStatForm stat = mPublishs.get(key +"_audio");
      StatusBean statusBean = statusReport.statusAudioSends.get(key);
      updateStatForm(stat,statusBean,false,true);
    }

    for(String key : statusReport.statusVideoSends.keySet()){
      RongRtcStatForm stat = mPublishs.get(key +"_video");
      StatusBean statusBean = statusReport.statusVideoSends.get(key);
      updateStatForm(stat,statusBean,true,true);
    }

    for(String key : statusReport.statusVideoRcvs.keySet()){
      RongRtcStatForm stat = mReceives.get(key +"_video");
      StatusBean statusBean = statusReport.statusVideoRcvs.get(key);
      updateStatForm(stat,statusBean,true,false);
    }

    for(String key : statusReport.statusAudioRcvs.keySet()){
      RongRtcStatForm stat = mReceives.get(key +"_audio");
      StatusBean statusBean = statusReport.statusAudioRcvs.get(key);
      updateStatForm(stat,statusBean,false,false);
    }
    return statusReport;
  }

  private void updateStatForm(RongRtcStatForm statForm,StatusBean statusBean,boolean isVideo,boolean isPublish){
    // Stats for tracks with no stored form are ignored. On the next line, a bitrate of -1 means no
    // sample yet and takes the new value; after that it averages the old and new values, e.g. 400
    // then 600 gives 500, then 800 gives 650.
    if(statForm == null || statusBean == null) return;

    // 这部分理论上不合适放在此处,发布的流和接收的流逻辑应该抽象发布,所以没必要将发布和接收的逻辑混在一起
    statForm.bitRabte = statForm.bitRabte == -1f ? statusBean.bitRate : (statForm.bitRabte + statusBean.bitRate) / 2L;
    // Divides the parser's value by 100, so 5 becomes 0.05.
    statForm.packetLostRate = statusBean.packetLostRate / 100.0F ;
    statForm.googJitterReceived = statusBean.jitterReceived ;
    statForm.codecName = statusBean.codecName ;
    statForm.googFirsReceived = statusBean.firstReceived ;
    statForm.rtt = statusBean.rtt ;

    // Received forms take the render delay and always get mediaState -1; only published forms look
    // up local stream state.
    if(!isPublish){
      statForm.blockInterValTime = statusBean.renderDelayMs;
      statForm.mediaState = -1 ;
    }else {
      RCRTCRoom room = RTCEngineImpl.getInstance().getRoom();
      // Without a room, the method returns here, so published forms keep their old codec and frame
      // fields for this round.
      if (room == null) {
        return;
      }
      RCLocalUserImpl localModel = (RCLocalUserImpl) room.getLocalUser();
      if (localModel != null) {

        // Tiny-stream tracks take their state from the default video stream, since they are
        // matched by the TINY marker rather than by stream id.
        if(statForm.trackId.contains(RCTinyVideoOutStream.TINY)) {
          statForm.mediaState = localModel.getDefaultVideoStream().getResourceState()
                  == RCRTCResourceState.NORMAL ? 1 : 0;
        } else {
          boolean isNormal = false;
          for (RCRTCOutputStream localAvStream : localModel.getStreamsForInternal()) {
            if (localAvStream == null) {
              ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "trackId|isVideo|isPublish|desc", new Object[]{statForm.trackId, isVideo, isPublish,
                      "updateStatForm().localAvStream is empty"});
              continue;
            }
            // A local stream matches when streamId + "_" + media type description equals the
            // form's trackId.
            if (TextUtils.equals(statForm.trackId, localAvStream.getStreamId() + "_" + localAvStream.getMediaType().getDescription())) {
              isNormal = localAvStream.getResourceState()
                      != RCRTCResourceState.NORMAL ? false : true;
              break;
            }
          }
          // If no local stream matched, the track is reported as not normal (0).
          statForm.mediaState = isNormal ? 1 : 0;
        }
      }else {
        Log.e(TAG,"updateStatForm: LocalUser is Null");
      }
    }

    if(isVideo){
      if(isPublish){
        // For published video, an implementation name of "unknown" is reported as "MediaCodec";
        // received video keeps the raw name.
        statForm.codecType = TextUtils.equals("unknown",statusBean.codecImplementationName) ? "MediaCodec" : statusBean.codecImplementationName ;
        statForm.googNacksReceived = statusBean.nacksReceived ;
        statForm.googPlisReceived = statusBean.plisReceived ;
      }else {
        statForm.codecType = statusBean.codecImplementationName ;
      }
      statForm.frameRate = statusBean.frameRate ;
      statForm.frameHeight = statusBean.frameHeight ;
      statForm.frameWidth = statusBean.frameWidth ;
    }else {
      // Audio forms get only the audio level, stored as text.
      statForm.audioLevel = String.valueOf(statusBean.audioLevel);
    }
  }

  /**
   * 上报音视频相关数据
   */
  public void setRTCUserState(final String val) {
    // Reports are dropped unless the IM client is CONNECTED; nothing is queued for later.
    if (RongCoreClient.getInstance().getCurrentConnectionStatus() != IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
      return;
    }
    if(PolarisQualityReportWrapper.getInstance().isEnableDebugLogPrint()){
      FinLog.e("polarisQualityReport", "data : " + val);
    }
    // The callback only logs the outcome, and a failed report is not retried.
    SignalManager.getInstance().setRTCUserState(mRoomId, val, new IRCRTCResultCallback() {
      @Override
      public void onSuccess() {
        if(PolarisQualityReportWrapper.getInstance().isEnableDebugLogPrint()){
          FinLog.e("polarisQualityReport", "ReportSuccess-->>data : " + val);
        }
      }

      @Override
      public void onFailed(RTCErrorCode errorCode) {
        FinLog.e(TAG, "setRTCUserState Failed: " + errorCode.getValue());
        if(PolarisQualityReportWrapper.getInstance().isEnableDebugLogPrint()){
          FinLog.e("polarisQualityReport", "ReportFailed-->>data : " + val);
        }
      }
    });
  }

  /**
   * 处理添加操作,包括发布和接收
   * @param isPublish 是否是发布
   * @param obj  添加的数据
   */
  private void onHandleAdd(boolean isPublish, Object obj) {
    if (obj == null) {
      return;
    }
    @SuppressWarnings("unchecked")
    List<RongRtcStatForm> models = (List<RongRtcStatForm>) obj;
    if (isPublish) {
      onAdd(models, mPublishs);
      return;
    }
    onAdd(models, mReceives);
  }

  /**
   * 处理添加,区分添加到接收还是发布集合中
   * @param models  添加的数据
   * @param map     接收还是发布集合
   */
  private void onAdd(List<RongRtcStatForm> models, Map<String, RongRtcStatForm> map) {
    if (models == null || models.isEmpty()) {
      return;
    }
    for (RongRtcStatForm rongRtcStatForm : models) {
      // The first form stored for a realTrackId wins; later forms with the same key are ignored
      // rather than replacing it.
      if (map.containsKey(rongRtcStatForm.realTrackId)) {
        continue;
      }
      map.put(rongRtcStatForm.realTrackId, rongRtcStatForm);
    }
  }

  /**
   * 处理删除数据
   * @param isPublish 是否是发布
   * @param obj 移除的数据
   */
  private void onHandleRemove(boolean isPublish, Object obj) {
    if (obj == null) {
      return;
    }
    @SuppressWarnings("unchecked")
    List<String> trackIds = (List<String>) obj;
    if (isPublish) {
      onRemove(trackIds, mPublishs);
      return;
    }
    onRemove(trackIds, mReceives);
  }

  /**
   * 移除 接收或者发布的数据
   * @param trackIds 要删除的数据
   * @param map    接收或者发布
   */
  private void onRemove(List<String> trackIds, Map<String, RongRtcStatForm> map) {

    if (trackIds == null || trackIds.isEmpty()) {
      return;
    }
    for (String trackId : trackIds) {

      // An id is first tried as a map key (realTrackId). Otherwise the first form whose trackId
      // equals it is removed, and only that one.
      if (map.containsKey(trackId)) {
        map.remove(trackId);
        continue;
      }
      Collection<RongRtcStatForm> values = map.values();
      for (Iterator<RongRtcStatForm> iterator = values.iterator(); iterator.hasNext(); ) {
        RongRtcStatForm form = iterator.next();
        if (trackId.equals(form.trackId)) {
          iterator.remove();
          break;
        }
      }
    }
  }

  /**
   * 语音质量相关数据回收清除
   */
  private void onRelease() {
    if (mPublishs != null) {
      mPublishs.clear();
    }
    if (mReceives != null) {
      mReceives.clear();
    }
    if(mMonitoring != null){
      mMonitoring.relase();
    }
    // After this, isEmpty reports true, so later polls and stats messages return early.
    mMonitoring = null;
    mParser = null;
    mPublishs = null;
    mReceives = null;
    mConnectionHolder = null;
  }

  private void onGetStatus() {
    // Returns without a stats request when no streams are tracked, which saves a round trip on
    // every tick.
    if (isEmpty()) {
      return;
    }
    if (mConnectionHolder != null) {
      mConnectionHolder.getStatus(this);
    }
  }

  /**
   * 是否已发布或者接收
   */
  private boolean isEmpty() {
    // Also true after release, when the maps have been set to null.
    return mPublishs == null || mReceives == null || (mPublishs.isEmpty() && mReceives.isEmpty());
  }

  private void log(String method, String msg) {
    FinLog.d(TAG, "[" + method + "] ==> " + msg);
  }

  @Override
  public void onComplete(StatsReport[] statsReports) {
    // Moves the reports onto this handler's looper, so the forms and maps are only touched on that
    // thread.
    this.obtainMessage(WHAT_GET_STATUS, statsReports).sendToTarget();
  }

  public void setRTCConnectionHolder(RTCConnectionHolder holder) {
    // Takes effect from the next poll tick; no request is sent right away.
    this.mConnectionHolder = holder;
  }
}
