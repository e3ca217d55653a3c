/*
 * Builds log tags and levels for RTC events, then hands each entry to one of the logging
 * libraries. Each public helper picks an app ("A-") or library ("L-") prefix, a TAG string and a
 * suffix, and joins them into a tag such as "A-joinRoom-E". The message is a "|"-separated key
 * list, and its values follow in objs in the same order. The level is 4 by default and 2 for the
 * "-E" suffix. It becomes 3 when degradeLogLevel finds an HTTP timeout or HTTP error code, or when
 * the caller passes a level directly. Entries leave through write (LogSplitUtil, exceptions
 * caught), writeNotSplit (FwLog or RTCLogSplitUtil) or reportPrint (FwLog.printLog).
 * getCommonParams appends an RTCErrorCode's value and reason, and two list formatters build
 * message text.
 */
package cn.rongcloud.rtc.utils;

import android.text.TextUtils;
import android.util.Pair;

import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.webrtc.IStreamResource;

import io.rong.common.fwlog.FwLog;
import io.rong.common.fwlog.LogSplitUtil;

import java.util.Arrays;
import java.util.List;

public class ReportUtil {
  /**
   * The prefix, tag string and suffix are joined directly, so "A-" plus "joinRoom" plus "-T" gives
   * "A-joinRoom-T". The dashes live in these constants, not in the enum strings.
   */
  public static final String PREFIX_APP = "A-";
  public static final String PREFIX_LIB = "L-";
  public static final String SUFFIX_TASK = "-T";
  public static final String SUFFIX_RESULT = "-R";
  /**
   * Besides naming the entry, this suffix is what the level-less report, reportNotSplit and
   * reportPrint compare against to choose level 2 instead of 4.
   */
  public static final String SUFFIX_ERROR = "-E";
  public static final String SUFFIX_OPERATE = "-O";
  public static final String SUFFIX_STATUS = "-S";
  /**
   * Logged as the code value of a success, e.g. libRes(tag) writes key "code" with value 0.
   */
  public static final int CODE_SUCCESS = 0;
  /**
   * Two keys in one message: callers pass the room id first and the code second, matching the key
   * order.
   */
  public static final String KEY_ROOMIDCODE = "roomId|code";
  public static final String KEY_ROOMID = "roomId";
  public static final String KEY_CODE = "code";
  /**
   * A third prefix in the same slot before the tag string, alongside the app and library prefixes.
   */
  public static final String PREFIX_PROTOCOL = "P-";

  /**
   * Logged at level 4 because the suffix is not "-E". msg names the keys and objs carries their
   * values in the same order.
   */
  public static void appTask(TAG tag, String msg, Object... objs) {
    report(PREFIX_APP, tag, SUFFIX_TASK, msg, objs);
  }

  /**
   * Logs keys "roomId|code" with the room id and 0 under "A-<tag>-R" at level 4.
   */
  public static void appRes(TAG tag, String roomId) {
    appRes(tag, KEY_ROOMIDCODE, roomId, CODE_SUCCESS);
  }

  public static void appRes(TAG tag, String msg, Object... objs) {
    report(PREFIX_APP, tag, SUFFIX_RESULT, msg, objs);
  }

  /**
   * The level depends only on the error code: its value is turned into a string and checked by
   * degradeLogLevel, giving 3 for an HTTP timeout or HTTP error code and 2 otherwise, whatever
   * objs holds. The message gets "code|desc" appended, with the code's value and reason as the
   * last two values. code must be non-null, since getCommonParams dereferences it.
   */
  public static void appError(TAG tag, RTCErrorCode code, String msg, Object... objs) {
    Pair<String, Object[]> param = getCommonParams(code, msg, objs);
    report(PREFIX_APP, tag, SUFFIX_ERROR, degradeLogLevel(code.getValue() + ""), param.first, param.second);
  }

  /**
   * Builds the message like the overload above but uses the caller's level as given. The call
   * resolves to the (TAG, int, String, Object...) overload, which performs no HTTP check.
   */
  public static void appError(TAG tag, int logLevel, RTCErrorCode code, String msg, Object... objs) {
    Pair<String, Object[]> param = getCommonParams(code, msg, objs);
    appError(tag, logLevel, param.first, param.second);
  }

  /**
   * The message is just "code|desc" with the code's numeric value and reason. The level comes from
   * degradeLogLevel on that value.
   */
  public static void appError(TAG tag, RTCErrorCode code) {
    appError(tag, code.getValue(), code.getReason());
  }

  public static void appError(TAG tag, int logLevel,RTCErrorCode code) {
    appError(tag, logLevel, code.getValue(), code.getReason());
  }

  /**
   * Only the code is checked for the HTTP levels; desc is not part of the check.
   */
  public static void appError(TAG tag, int code, String desc) {
    report(PREFIX_APP, tag, SUFFIX_ERROR, degradeLogLevel(code + ""), "code|desc", code, desc);
  }

  public static void appError(TAG tag, int logLevel, int code, String desc) {
    report(PREFIX_APP, tag, SUFFIX_ERROR, logLevel, "code|desc", code, desc);
  }

  /**
   * Every non-null value in objs is stringified and compared. An HTTP code anywhere among the
   * values, as an int or a string, gives level 3: objs ("room1", <HTTP timeout value>) yields 3,
   * while ("room1", 0) yields 2.
   */
  public static void appError(TAG tag, String msg, Object... objs) {
    report(PREFIX_APP, tag, SUFFIX_ERROR, degradeLogLevel(objs), msg, objs);
  }

  /**
   * Both branches end in report with the level from degradeLogLevel(objs); the false branch gets
   * there through appError(tag, msg, objs).
   */
  public static void appError(TAG tag, boolean checkCode, String msg, Object... objs) {
    if (!checkCode) {
      appError(tag, msg, objs);
      return;
    }
    report(PREFIX_APP, tag, SUFFIX_ERROR, degradeLogLevel(objs), msg, objs);
  }

  // HTTP timeout and HTTP error codes are logged at level 3 instead of 2
  private static int degradeLogLevel(Object... objs) {
    // Starts at the error level 2, and the loop can only raise it.
    int logLevel = 2;
    for (Object obj : objs) {
      // Null values are skipped so toString cannot throw. A null objs array itself would throw
      // when the for loop starts.
      if (obj == null) {
        continue;
      }
      // The match is by string, so an Integer or a String holding the same digits as the code
      // value both match.
      String des = obj.toString();
      boolean isWarn = des.equals(RTCErrorCode.RongRTCCodeHttpTimeoutError.getValue() + "")
          || des.equals(RTCErrorCode.RongRTCCodeHttpError.getValue() + "");
      if (isWarn) {
        logLevel = 3;
        // One match is enough, since the result can only be 2 or 3.
        break;
      }
    }
    return logLevel;
  }

  /**
   * The level is passed straight through to report with no HTTP check.
   */
  public static void appError(TAG tag, int logLevel, String msg, Object... objs) {
    report(PREFIX_APP, tag, SUFFIX_ERROR, logLevel, msg, objs);
  }

  public static void appOperate(TAG tag, String msg, Object... objs) {
    report(PREFIX_APP, tag, SUFFIX_OPERATE, msg, objs);
  }

  public static void appStatus(TAG tag, String msg, Object... objs) {
    report(PREFIX_APP, tag, SUFFIX_STATUS, msg, objs);
  }

  /**
   * Logs key "code" with value 0 under "L-<tag>-T" at level 4.
   */
  public static void libTask(TAG tag) {
    report(PREFIX_LIB, tag, SUFFIX_TASK, KEY_CODE, CODE_SUCCESS);
  }

  public static void libTask(TAG tag, String msg, Object... objs) {
    report(PREFIX_LIB, tag, SUFFIX_TASK, msg, objs);
  }

  /**
   * Logs key "code" with value 0 under "L-<tag>-R" at level 4.
   */
  public static void libRes(TAG tag) {
    report(PREFIX_LIB, tag, SUFFIX_RESULT, KEY_CODE, CODE_SUCCESS);
  }

  /**
   * Delegates to the varargs overload, giving keys "roomId|code" with the room id and 0.
   */
  public static void libRes(TAG tag, String roomId) {
    libRes(tag, KEY_ROOMIDCODE, roomId, CODE_SUCCESS);
  }

  public static void libRes(TAG tag, String msg, Object... objs) {
    report(PREFIX_LIB, tag, SUFFIX_RESULT, msg, objs);
  }

  /**
   * Uses the fixed level 3, the warn level named below, with "code|desc" and the code's value and
   * reason appended like the other RTCErrorCode overloads.
   */
  public static void libErrorW(TAG tag, RTCErrorCode code, String msg, Object... objs) {
    Pair<String, Object[]> commonParams = getCommonParams(code, msg, objs);
    libError(tag, 3, commonParams.first, commonParams.second);
  }

  /**
   * warn log
   */
  public static void libErrorW(TAG tag, String msg, Object... objs) {
    report(PREFIX_LIB, tag, SUFFIX_ERROR, 3, msg, objs);
  }

  /**
   * Appends the code and reason, then goes through the level-less report. The level is therefore
   * always 2, even for HTTP codes, unlike appError with an RTCErrorCode.
   */
  public static void libError(TAG tag, RTCErrorCode code, String msg, Object... objs) {
    Pair<String, Object[]> param = getCommonParams(code, msg, objs);
    libError(tag, param.first, param.second);
  }

  public static void libError(TAG tag, String msg, Object... objs) {
    report(PREFIX_LIB, tag, SUFFIX_ERROR, msg, objs);
  }

  public static void libError(TAG tag, int level, String msg, Object... objs) {
    report(PREFIX_LIB, tag, SUFFIX_ERROR, level, msg, objs);
  }

  /**
   * The HTTP check runs only when checkCode is true; otherwise the error is logged at 2.
   */
  public static void libError(TAG tag, boolean checkCode, String msg, Object... objs) {
    if (!checkCode) {
      libError(tag, msg, objs);
      return;
    }
    report(PREFIX_LIB, tag, SUFFIX_ERROR, degradeLogLevel(objs), msg, objs);
  }

  public static void libStatus(TAG tag, String msg, Object... objs) {
    report(PREFIX_LIB, tag, SUFFIX_STATUS, msg, objs);
  }

  /**
   * The level follows the suffix alone: 2 for "-E" and 4 for everything else, including "-O" and
   * "-S".
   */
  public static void report(
      String prefix, TAG tag, String suffix, String msg, Object... objs) {
    int logLevel = 4;
    if (SUFFIX_ERROR.equals(suffix)) {
      logLevel = 2;
    }
    write(logLevel, prefix + tag.tag + suffix, msg, objs);
  }

  /**
   * Used where the caller or degradeLogLevel has already picked the level.
   */
  public static void report(
      String prefix, TAG tag, String suffix, int logLevel, String msg, Object... objs) {
    write(logLevel, prefix + tag.tag + suffix, msg, objs);
  }

  /**
   * Both report overloads funnel into LogSplitUtil through this method.
   */
  private static void write(int logLevel, String tag, String msg, Object... objs) {
    try {
      // objs is null only when a caller passes a null array explicitly, because omitted varargs
      // arrive as an empty array. In that case an empty string is passed as the single value.
      if (objs == null) {
        LogSplitUtil.write(logLevel, tag, msg, "");
      } else {
        LogSplitUtil.write(logLevel, tag, msg, objs);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static Pair<String, Object[]> getCommonParams(
      RTCErrorCode code, String msg, Object... objs) {
    // Joins the caller's keys and the two error keys with exactly one "|". Null or "" gives
    // "code|desc", "roomId" gives "roomId|code|desc", and "roomId|" also gives "roomId|code|desc"
    // without doubling the separator.
    msg = TextUtils.isEmpty(msg) ? KEY_CODE + "|desc"
        : (msg + (msg.endsWith("|") ? "" : "|") + KEY_CODE + "|desc");
    // Copies into a new array two slots longer, leaving the caller's array unchanged: objs ["r1"]
    // becomes ["r1", null, null] before the last two slots are filled. A null objs gives just the
    // two slots.
    Object[] objNews = objs != null ? Arrays.copyOf(objs, objs.length + 2) : new Object[2];
    // The value and reason take the last two positions so they line up with the "code|desc" keys
    // added at the end of msg.
    objNews[objNews.length - 2] = code.getValue();
    objNews[objNews.length - 1] = code.getReason();
    return Pair.create(msg, objNews);
  }

  /**
   * Returns "" for a null or empty list. Elements must be non-null, because each one is
   * dereferenced for toString.
   */
  public static String streamToString(List<? extends RCRTCStream> streams) {
    if (streams == null || streams.isEmpty()) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    for (RCRTCStream stream : streams) {
      builder.append(stream.toString()).append(" , ");
    }
    // Each stream is followed by " , " and only the last character is cut, so two streams give "s1
    // , s2 ,": the trailing space is removed but the comma stays.
    return builder.toString().substring(0, builder.length() - 1);
  }

  public static String resourceToString(List<? extends IStreamResource> resources) {
    if (resources == null || resources.isEmpty()) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    for (IStreamResource resource : resources) {
      // Unlike streamToString, null entries are skipped here. A list of only nulls leaves the
      // builder empty and reaches the else branch.
      if (resource == null) {
        continue;
      }
      builder.append(resource.toString()).append(" , ");
    }
    // The guard is needed because substring(0, -1) on an empty builder would throw.
    if (builder.length() > 0) {
      // Cuts only the trailing space, as in streamToString, so the output ends with " ,".
      return builder.toString().substring(0, builder.length() - 1);
    } else {
      return "";
    }
  }

  /**
   * Logs under an "L-<tag>-T" tag at level 4 through the not-split path.
   */
  public static void libStatusNotSplit(TAG tag, String msg, Object... objs) {
    reportNotSplit(PREFIX_LIB, tag, SUFFIX_TASK, msg, objs);
  }

  /**
   * Logs under "A-<tag>-T" at level 4 through writeNotSplit.
   */
  public static void appTaskNotSplit(TAG tag, String msg, Object... objs) {
    reportNotSplit(PREFIX_APP, tag, SUFFIX_TASK, msg, objs);
  }

  public static void libTaskNotSplit(TAG tag, String msg, Object... objs) {
    reportNotSplit(PREFIX_LIB, tag, SUFFIX_TASK, msg, objs);
  }

  /**
   * Logs under "L-<tag>-R" at level 4 through writeNotSplit.
   */
  public static void libResNotSplit(TAG tag, String msg, Object... objs) {
    reportNotSplit(PREFIX_LIB, tag, SUFFIX_RESULT, msg, objs);
  }

  /**
   * Logs at level 2 because of the "-E" suffix, with no HTTP check on this path.
   */
  public static void libErrorNotSplit(TAG tag, String msg, Object... objs) {
    reportNotSplit(PREFIX_LIB, tag, SUFFIX_ERROR, msg, objs);
  }

  /**
   * Uses the same level rule as report but routes to writeNotSplit instead of LogSplitUtil.
   */
  public static void reportNotSplit(
      String prefix, TAG tag, String suffix, String msg, Object... objs) {
    int logLevel = 4;
    if (SUFFIX_ERROR.equals(suffix)) {
      logLevel = 2;
    }
    writeNotSplit(logLevel, prefix + tag.tag + suffix, msg, objs);
  }

  /**
   * No try/catch surrounds these calls, so unlike write, exceptions from either logger reach the
   * caller.
   */
  private static void writeNotSplit(int logLevel, String tag, String msg, Object... objs) {
    if (objs == null) {
      // With a null objs the message goes straight to FwLog, with an empty string as the argument.
      FwLog.write(logLevel, 1, tag, msg, "");
    } else {
      // Non-null objs, including an empty array, go to RTCLogSplitUtil with the joined tag.
      RTCLogSplitUtil.write(logLevel, tag, msg, objs);
    }
  }

  /**
   * Logs under "L-<tag>-S" at level 4 through FwLog.printLog.
   */
  public static void libStatusPrint(TAG tag, String msg, Object... objs) {
    reportPrint(PREFIX_LIB, tag, SUFFIX_STATUS, msg, objs);
  }

  public static void appStatusPrint(TAG tag, String msg, Object... objs) {
    reportPrint(PREFIX_APP, tag, SUFFIX_STATUS, msg, objs);
  }

  /**
   * Uses the same level rule as report. FwLog.printLog receives the joined tag, msg and objs as
   * they are, with no null check or catch here.
   */
  public static void reportPrint(
      String prefix, TAG tag, String suffix, String msg, Object... objs) {
    int logLevel = 4;
    if (SUFFIX_ERROR.equals(suffix)) {
      logLevel = 2;
    }
    FwLog.printLog(logLevel, 1, prefix + tag.tag + suffix, msg, objs);
  }

  public static void libTaskPrint(TAG tag, String msg, Object... objs) {
    reportPrint(PREFIX_LIB, tag, SUFFIX_TASK, msg, objs);
  }

  /**
   * Each constant carries the string placed between prefix and suffix. That string, not the
   * constant name, appears in the log, so a constant whose name differs from its string is logged
   * under the string.
   */
  public enum TAG {
    JOINROOM("joinRoom"),
    JOINRTCROOMANDGETDATA("joinRTCRoomAndGetData"),
    VIEWERJOINROOM("viewerJoinRoom"),
    CHATROOMKVSYNC("ChatRoomKVSync"),
    HATROOMKVUPDATE("ChatRoomKVUpdate"),
    CHATROOMKVREMOVE("ChatRoomKVRemove"),
    VIEWERQUITROOM("viewerQuitRoom"),
    REJOINROOM("rejoinRoom"),
    USERREJOINROOM("userRejoinRoom"),
    RELEASEROOM("releaseRoom"),
    LEAVEROOM("leaveRoom"),
    LEAVELIVE("leaveLive"),
    CREATEOFFER("createOffer"),
    SETLOCALSDP("setLocalSDP"),
    CREATEANSWER("createAnswer"),
    SETREMOTESDP("setRemoteSDP"),
    PUBLISHAVSTREAM("publishAVStream"),
    PUBLISHLIVEAVSTREAM("publishLiveAVStream"),
    UNPUBLISHLIVEAVSTREAM("unpublishLiveAVStream"),
    SDPEXCHANGE("SDPExchange"),
    RTCPUTINNERDATA("RTCPutInnerData"),
    RTCPUTOUTERDATA("RTCPutOuterData"),
    ENGINESUBSCRIBESTREAMS("engineSubscribeStreams"),
    SUBSCRIBEAVSTREAM("subscribeAVStream"),
    SUBSCRIBELIVEURL("subscribeLiveUrl"),
    GETRTCTOKEN("getRtcToken"),
    ENGINESUBSCRIBELIVESTREAM("engineSubscribeLiveStream"),
    SUBSCRIBELIVESTREAM("subscribeLiveStream"),
    UNSUBSCRIBEAVSTREAM("unsubscribeAVStream"),
    UNSUBSCRIBELIVESTREAM("unsubscribeLiveStream"),
    UNPUBLISHAVSTREAM("unpublishAVStream"),
    SETMICROPHONEDISABLE("setMicrophoneDisable"),
    REGAINAUDIORECORDERFOCUS("regainAudioRecorderFocus"),
    STARTCAPTURE("startCapture"),
    STOPCAPTURE("stopCapture"),
    SWITCHCAMERA("switchCamera"),
    USESPEAKER("useSpeaker"),
    CREATEHDVIDEODECODER("createHDVideoDecoder"),
    FIRSTDECODEDFRAME("firstDecodedFrame"),
    DECODER("decoder"),
    DECODER_FORMAT_CHANGED("DecoderFormatChanged"),
    CREATEHDVIDEOENCODER("createHDVideoEncoder"),
    RTCCONFIG("RTCConfig"),
    RTCAUDIOCONFIG("RTCAudioConfig"),
    RTCVIDEOCONFIG("RTCVideoConfig"),
    RTCINIT("RTCInit"),
    RTCUNINIT("RTCUnInit"),
    CHANGEAUDIOSCENARIO("changeAudioScenario"),
    SETAUDIOQUALITY("setAudioQuality"),
    ONREMOTEUSERPUBLISHRESOURCE("onRemoteUserPublishResource"),
    ONREMOTEUSERUNPUBLISHRESOURCE("onRemoteUserUnpublishResource"),
    ONPUBLISHLIVERESOURCE("onPublishLiveStreams"),
    ONPUBLISHCDNSTREAM("onPublishCDNStream"),
    ONUNPUBLISHCDNSTREAM("onUnpublishCDNStream"),
    ONUNPUBLISHLIVERESOURCE("onUnpublishLiveStreams"),
    ONREMOTEUSERMODIFYRESOURCE("onRemoteUserModifyResource"),
    ONREMOTEUSERJOINED("onRemoteUserJoined"),
    ONREMOTEUSERLEFT("onRemoteUserLeft"),
    ONREMOTEUSEROFFLINE("onRemoteUserOffline"),
    ONADDTRACK("onAddTrack"),
    ONFIRSTFRAME("onFirstFrame"),
    ONFIRSTAUDIOFRAMERECEIVED("onFirstAudioFrameReceived"),
    ONRECORDCAPTUREEVENT("onRecordCaptureEvent"),
    AUDIORECORDMONITOR("audioRecordMonitor"),
    AUDIORECORDSTATUS("audioRecordStatus"),
    CAMERASTATUS("cameraStatus"),
    RECORDCALLBACKMANGERLOCKER("RecordCallBackMangerLocker"),
    PINGFAILED4TIMESLEAVEROOM("pingFailed4TimesLeaveRoom"),
    IMLOGOUT("IMLogout"),
    KICKEDBYOTHERCLIENT("kickedByOtherClient"),
    RESETICE("resetICE"),
    ONICECONNECTIONCHANGE("onICEConnectionChange"),
    ONREMOVEREMOTESTREAM("onRemoveRemoteStream"),
    SETMIXCONFIG("setMixConfig"),
    SETAUDIOQUALITYMIXCONFIG("setAudioQualityMixConfig"),
    SETMIXINPUTFILTERBYSTREAMS("setMixInputFilterByStreams"),
    SETMIXINPUTFILTERBYROOMIDS("setMixInputFilterByRoomIds"),
    MCUCONFIGREQUEST("mCUConfigRequest"),
    ADDPUBLISHSTREAMURL("addPublishStreamUrl"),
    REMOVEPUBLISHSTREAMURL("removePublishStreamUrl"),
    MONITORRECEIVESTAT("monitorReceiveStat"),
    MONITORLOSSSTAT("monitorLossStat"),
    MODIFYRESOURCE("modifyResource"),
    DIFFDATA("diffData"),
    RTCNAVIDATA("RTCNaviData"),
    MUTEALLREMOTEAUDIO("muteAllRemoteAudio"),
    KICKEDFROMSERVER("kickedFromServer"),
    SETROOMATTRIBUTEVALUE("setRoomAttributeValue"),
    DELETEROOMATTRIBUTE("deleteRoomAttribute"),
    PUT_INNER_DATA("putInnerData"),
    GETROOMATTRIBUTE("getRoomAttribute"),
    SETATTRIBUTEVALUE("setAttributeValue"),
    DELETEATTRIBUTE("deleteAttribute"),
    GETATTRIBUTE("getAttribute"),
    SETMEDIASERVERURL("setMediaServerUrl"),
    INITVIDEOVIEW("initVideoView"),
    BINDVIDEOVIEW("bindVideoView"),
    DESTROYVIDEOVIEW("destroyVideoView"),
    SETREMOTERENDERVIEW("setRemoteRenderView"),
    SETLOCALRENDERVIEW("setLocalRenderView"),
    CREATEVIDEOVIEW("createVideoView"),
    HTTP_REQUEST("httpRequest"),
    GETRTCUSERDATA("getRTCUserData"),
    REMOTEUSERTOTALCONTENTTAG("remoteUserTotalContent"),
    SENDEVENTMESSAGE("sendEventMessage"),
    UNHANDLEDMESSAGE("unhandledMessage"),
    TRANSITIONTOSTATE("transitionToState"),
    STATEMACHINE("stateMachine"),
    IMLOGIN("IMLogin"),
    PUBSUBQUEUEOFFER("PubSubQueueOffer"),
    PUBSUBQUEUECANCEL("PubSubQueueCancel"),
    PUBSUBQUEUEPOLL("PubSubQueuePoll"),
    RESUBSCRIBESTREAMS("resubscribeStreams"),
    SWITCHSTREAMTINYORNORMAL("switchStreamTinyOrNormal"),
    CREATEFILEVIDEOOUTSTREAM("createFileVideoOutStream"),
    SETUSERRESOURCESIGNAL("setUserResourceSignal"),
    EXCHANGEVIDEOSIZE("exchangeVideoSize"),
    RESOLUTIONCHANGED("resolutionChanged"),
    ADJUST_EAR_MONITOR_VOLUME("adjustEarMonitorVolume"),
    ENABLE_EAR_MONITOR("enableEarMonitor"),
    RECLAIM_EAR_MONITOR("reclaimEarMonitor"),
    OPENSLES_DEVICE_ERR("OpenSLESDeviceError"),
    JOINOTHERROOM("joinOtherRoom"),
    LEAVEOTHERROOM("leaveOtherRoom"),
    REQUESTJOINOTHERROOM("requestJoinOtherRoom"),
    RESPONSEJOINOTHERROOM("responseJoinOtherRoom"),
    FINISHOTHERROOM("finishOtherRoom"),
    CANCELREQUESTJOINOTHERROOM("cancelRequestJoinOtherRoom"),
    INVITETIMEOUT("inviteTimeout"),
    INVITE("invite"),
    ANSWER_INVITE("answerInvite"),
    CANCEL_INVITE("cancelInvite"),
    PINGFAILED4TIMESLEAVEOTHERROOM("pingFailed4TimesLeaveOtherRoom"),
    END_INVITE("endInvite"),
    INVALID_PROTOCOL("InvalidProtocol"),
    SIGNAL_NOTIFY_MSG("RtcNotifyMsg"),
    PULL_KV("PullKV"),
    PULL_ROOM_STATUS("pullRoomStatus"),
    SAVE_PULL_ROOM_STATUS("savePullRoomStatusVersion"),
    UNSUB_CDN_STREAM("unSubCDNStream"),
    GET_CDN_URI("getCDNUri"),
    PLAYER_STATE("playerState"),
    PLAYER_MUTE("playerMute"),
    MCU_CONFIG("mcuConfig"),
    BROADCAST_CDN_SERVER("broadcastCDNServer"),
    ENABLE_INNER_CDN("enableInnerCDN"),
    CHANGE_CDN_VIDEO_SIZE("changeCDNVideoSize"),
    PLAYER_RECONNECT("playerReconnect"),
    EXECUTE_TASK("executeTask"),
    SETWATERMARK("setWatermark"),
    INITWATERMARKENV("initWatermarkEnv"),
    REINITWATERMARKENV("reInitWatermarkEnv"),
    DESTROYWATERMARKENV("destroyWatermarkEnv"),
    HARDWARE_ENCODE("hardwareEncode"),
    HARDWARE_DECODE("hardwareDecode"),
    SOFT_ENCODE("softEncode"),
    SOFT_DECODE("softDecode"),
    ENCODER_SELECTED("encoderSelected"),
    DECODER_SELECTED("decoderSelected"),
    STARTMIX("startMix"),
    VIDEOVIEW_STATUS("VideoViewStatus"),
    SETMIXINGVOLUME("setMixingVolume"),
    SETPLAYBACKVOLUME("setPlaybackVolume"),
    SETPLAYBACK("setMixingPlayback"),
    SEEKTO("setMixingSeekTo"),
    UPDATE_MIX_MODE("updateMixMode"),
    STOPMIX("stopMix"),
    RESUMEMIX("resumeMix"),
    PAUSEMIX("pauseMix"),
    MIXLOOPCOUNT("setMixLoopCount"),
    MIXINGSTATECHANGED("mixingStateChanged"),
    MIXWRITE("mixWrite"),
    SETAUDIODUALMONOMODE("setAudioDualMonoMode"),
    INITSWICTHAUDIOCHANNEL("initSwitchAudioChannel"),
    DESTROYSWICTHAUDIOCHANNEL("destroySwitchAudioChannel"),
    FACE_BEAUTY_LOAD("face_bueaty_load"),
    FACE_BEAUTY_INIT("face_beauty_init"),
    FACE_BEAUTY_UNINIT("face_beauty_unInit"),
    FACE_BEAUTY_SUPPORT("face_beauty_support"),
    FACE_BEAUTY_SET_BEAUTY_OPTION("face_beauty_setBeautyOptions"),
    FACE_BEAUTY_SET_FILTER_INTENSITY("face_beauty_setFilterIntensity"),
    FACE_BEAUTY_SET_BEAUTY_FILTER("face_beauty_setBeautyFilter"),
    FU_FACE_BEAUTY_LOAD("fu_face_beauty_load"),
    FU_FACE_BEAUTY_INIT("fu_face_beauty_init"),
    FU_FACE_BEAUTY_ENABLE("fu_face_beauty_enable"),
    FU_FACE_BEAUTY_DISPLAY("fu_face_display"),
    FU_FACE_FRONT_CAMERA("fu_face_front_camera"),
    FU_FACE_BEAUTY_REGISTER("fu_face_beauty_register"),
    FU_FACE_BEAUTY_START("fu_face_beauty_start"),
    FU_FACE_BEAUTY_PROCESS("fu_face_beauty_process"),
    FU_FACE_BEAUTY_STOP("fu_face_beauty_stop"),
    FU_FACE_BEAUTY_UNINIT("fu_face_beauty_unInit"),
    FU_FACE_BEAUTY_SUPPORT("fu_face_beauty_support"),
    FU_FACE_BEAUTY_SET_BEAUTY_OPTION("fu_face_beauty_setBeautyOptions"),
    FU_FACE_BEAUTY_SET_FILTER_INTENSITY("fu_face_beauty_setFilterIntensity"),
    FU_FACE_BEAUTY_SET_BEAUTY_FILTER("fu_face_beauty_setBeautyFilter"),
    FU_FACE_BEAUTY_EXECUTE_TASK("fu_face_beauty_execute_Task"),
    VOICE_BEAUTIFIER_LOAD("voice_beautifier_load"),
    VOICE_BEAUTIFIER_INIT("voice_beautifier_init"),
    VOICE_BEAUTIFIER_INIT_INTERNAL("voice_beautifier_init_internal"),
    VOICE_BEAUTIFIER_START("voice_beautifier_start"),
    VOICE_BEAUTIFIER_START_INTERNAL("voice_beautifier_start_internal"),
    VOICE_BEAUTIFIER_STOP("voice_beautifier_stop"),
    VOICE_BEAUTIFIER_UNINIT("voice_beautifier_uninit"),
    VOICE_BEAUTIFIER_ENBALE("voice_beautifier_enable"),
    VOICE_BEAUTIFIER_PROCESS("voice_beautifier_process"),
    VOICE_BEAUTIFIER_PRESET("voice_beautifier_preset"),
    VOICE_BEAUTIFIER_RESET("voice_beautifier_reset"),
    VOICE_BEAUTIFIER_PITCH("voice_change_pitch"),
    VOICE_BEAUTIFIER_REPORT("voice_beautifier_report"),
    HW_VQE_LOAD("hw_vqe_load"),
    NETSTARTMIX("netstartMix"),
    NETSTOPMIX("netstopMix"),
    NETPAUSEMIX("netpauseMix"),
    NETRESUMEMIX("netresumeMix"),
    NETSEEKTO("netsetMixingSeekTo"),
    NETSETMIXINGVOLUME("netsetMixingVolume"),
    NETSETPLAYBACKVOLUME("netsetPlaybackVolume"),
    NETMIXINGSTATECHANGED("netmixingStateChanged"),
    NETPLAYERPLAY("netplayerplay"),
    NETPLAYERSTOP("netplayerstop"),
    NETPLAYERPAUSE("netplayerpause"),
    NETPLAYERRESUME("netplayerresume"),
    NETPLAYERSETVOLUME("netplayersetvolume"),
    NETPLAYERSEEK("netplayerseek"),
    NETPLAYREPORTPROGRESS("netplayreportprogress"),
    FFMPEGAUDIOMIXINIT("ffmpegAudioMixInit"),
    FFMPEGAUDIOMIXDATAINVALID("ffmpegAudioMixDataInvalid"),
    FFMPEGAUDIOMIXUNINIT("ffmpegAudioMixUninit"),
    SOUND_EFFECT_INIT("sound_effect_int"),
    SOUND_EFFECT_PROCESS("sound_effect_process"),
    SOUND_EFFECT_PITCH("sound_effect_pitch"),
    SOUND_EFFECT_TEMPO("sound_effect_tempo"),
    SOUND_EFFECT_RATE("sound_effect_rate"),
    SOUND_EFFECT_RELEASE("sound_effect_release"),
    AUDIO_ROUTE("audioRoute"),
    AUDIO_DEVICE_STATUS("audioRouteDeviceStatus"),
    AUDIO_ROUTE_TYPE("audioRouteType"),
    AUDIO_ROUTE_RESET("audioRouteReset"),
    AUDIO_ROUTE_STATE("audioRouteState"),
    AUDIO_ROUTE_HEADSET_CHANGE("audioRouteHeadsetChange"),
    AUDIO_ROUTE_BT_CHANGE("audioRouteBTChange"),
    AUDIO_ROUTE_BT_DEVICE("audioRouteDevice"),
    UNLOADALLEFFECTS("unloadAllEffects"),
    UNLOADEFFECT("unloadEffect"),
    EFFECTFINISHED("effectFinished"),
    PRELOADEFFECT("preloadEffect"),
    PLAYEFFECT("playEffect"),
    PAUSEEFFECT("pauseEffect"),
    PAUSEALLEFFECTS("pauseAllEffects"),
    RESUMEEFFECT("resumeEffect"),
    RESUMEALLEFFECTS("resumeAllEffects"),
    STOPEFFECT("stopEffect"),
    STOPALLEFFECTS("stopAllEffects"),
    SETEFFECTSVOLUME("setEffectsVolume"),
    SETEFFECTVOLUMEBYID("setEffectVolumeById"),
    AUDIO_REC_STATE("audioRecState"),
    SET_STREAM_MUTE("setStreamMute"),
    SETCAMERAPREVIEWMIRROR("setCameraPreviewMirror"),
    SETVIDEOVIEW("setVideoView"),
    SETTRACK("setTrack"),
    UNBINDINGSINK("unbindingSink"),
    CREATEEGLFAILED("CreateEglFailed"),
    GLAPIERROR("glapierror"),
    SETVIDEOCONFIG("setVideoConfig"),
    SETCAMERADISPLAYORIENTATION("setCameraDisplayOrientation"),
    GET_CAMERA_CAPTURE_STATUS("getCameraCaptureStatus"),
    SETFRAMEORIENTATION("setFrameOrientation"),
    ENABLETINYSTREAM("enableTinyStream"),
    SETTINYVIDEOCONFIG("setTinyVideoConfig"),
    SETCAMERAEXPOSUREPOSITIONINPREVIEW("setCameraExposurePositionInPreview"),
    SETCAMERAFOCUSPOSITIONINPREVIEW("setCameraFocusPositionInPreview"),
    ADJUSTRECORDINGVOLUME("adjustRecordingVolume"),
    ADJUSTREMOTEPLAYBACKVOLUME("adjustRemotePlaybackVolume"),
    SETCAMERAPARAMS("setCameraParams"),
    CAMERARUNNABLE("cameraRunnable"),
    START_SCREEN_CAPTURE("startScreenCapture"),
    STOP_SCREEN_CAPTURE("stopScreenCapture"),
    SCREEN_CAPTURE_CONFIG("screenCaptureConfig"),
    START_SCREEN_CAPTURE_ACTIVITY("startScreenCaptureActivity"),
    STOP_SCREEN_CAPTURE_ACTIVITY("stopScreenCaptureActivity"),
    RELEASERTCENGINE("ReleaseRTCEngine"),
    SWITCH_TO_AUDIENCE("switchToAudience"),
    SWITCH_TO_BROADCASTER("switchToBroadcaster"),
    SWITCH_ROLE("onSwitchRole"),
    RESETAUDIOINPUT("resetAudioInput"),
    CHANGEAUDIOINPUT("changeAudioInput"),
    AUDIOINPUTSTATUS("audioinputStatus"),
    MCU_CLIENT_ACTION("mcuClientAction"),
    QUERY_JOINED_ROOM("QueryJoinedRoom"),
    START_AUDIO_CAPTURE("startAudioCapture"),
    STOP_AUDIO_CAPTURE("stopAudioCapture"),
    SETDEFAULTTOSPEAKER("setDefaultToSpeaker"),
    PAUSEAUDIOMODULE("pauseAudioModule"),
    RESUMEAUDIOMODULE("resumeAudioModule"),
    EARPHONE_ENABLE("earphone_enable"),
    EARPHONE_MUSIC_MODE("earphone_music_mode"),
    EARPHONE_AUDIO_SOURCE("earphone_audio_source"),
    STARTPROBEFORENGINE("startProbeForEngine"),
    GETPROBERTCTOKEN("getProbeRTCToken"),
    STARTPROBEFORIMPL("startProbeForImpl"),
    STARTPROBEMEDIASERVER("startProbeForMediaServer"),
    STOPPROBEMEDIASERVER("stopProbeForMediaServer"),
    STOPPROBEFORIMPL("stopProbeForImpl"),
    STOPPROBEFORENGINE("stopProbeForEngine"),
    DETECTOR_MEDIA_SERVER("detectorMediaServer"),
    START_STATE_MACHINE("start_state_machine"),
    TIMERHEARTBEAT("TimerHeartBeat"),
    PRECONNECT("preconnect"),
    SYNC_ROOM_RESOURCES("syncRoomResources"),
    SEIENABLE("seiEnable"),
    SENDSEI("sendSEI"),
    PUBLISHSEISTREAM("publishSeiStream"),
    UNPUBLISHSEISTREAM("unPublishSeiStream"),
    SUBSCRIBESEISTREAM("subscribeSeiStream"),
    UNSUBSCRIBESEISTREAM("unSubscribeSeiStream"),
    HUAWEI_AI_VAD_LOADED("huaweiAiVadLoaded"),
    SUB_UNSUB_STREAMS("subscribeAndUnsubscribeStreams"),
    POLARIS_QUALITY_REPORT("polarisQualityReport"),
    QUIC_NET_LOG("quicNetLog"),
    SURFACE_TEXTURE_HELPER("surfaceTextureHelper"),
    RESOURCE_TOOLS("resourceTools"),
    CREATE_AUDIOTRACK("createAudiotrack"),
    RECREATE_AUDIOTRACK("recreateAudiotrack"),
    INIT_AUDIOTRACK("initAudiotrack"),
    CAMERA2_CREATE("camera2Create"),
    CAMERA2_STATUS("camera2Status"),
    CAMERA2_STOP("camera2Stop"),
    SET_CAMERA2_REQUEST("setCamera2Request"),
    CHECK_PERMISSION("checkPermission"),
    RETRY_TASK("retryTask"),
    YUV_CONVERTER("YuvConverter"),
    AUDIO_EFFECT_PLAY_THREAD("AudioEffectPlayThread"),
    ROOM_DESTROY_BY_SERVER("roomDestroyByServer"),
    INTERNAL_ERROR("internalError"),
    SET_REMOTE_AUDIO_DATA_LISTENER("setRemoteAudioDataListener"),
    PROCESS_MESSAGE("processMessage"),
    GENERATE_TEXTURE("generateTexture");

    /**
     * Set only in the constructor and read directly as tag.tag by ReportUtil when it builds log
     * tags.
     */
    private String tag;

    TAG(String tag) {
      this.tag = tag;
    }

    /**
     * Returns the same string that report, reportNotSplit and reportPrint put into the log tag.
     */
    public String getTag() {
      return tag;
    }
  }
}
