/*
 * Represents the local participant in the current room. It keeps the list of output streams this
 * user has published and forwards publish, unpublish, subscribe, role-switch, attribute and
 * cross-room requests to the RTCEngineImpl singleton, usually after checking arguments and
 * reporting through ReportUtil. Within this class the published-stream list is changed only by
 * methods that first call checkIsOnEngineThread, while readers work on snapshots. An SEI flag
 * guarded by mSeiLock decides whether each publish call appends an SEI output stream to the
 * outgoing list, and setEnableSEI republishes or unpublishes that stream when the flag flips.
 * releaseOrRefresh clears the list and turns SEI off when the room is refreshed or re-entered.
 */
package cn.rongcloud.rtc.center;

import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleDataCallback;
import cn.rongcloud.rtc.api.callback.RCRTCLiveCallback;
import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCSEIOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCAttributeType;
import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.stream.RCAudioOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCSEIOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCStreamImpl;
import cn.rongcloud.rtc.center.stream.RCTinyVideoOutStream;
import cn.rongcloud.rtc.center.stream.RCVideoOutStreamImpl;
import cn.rongcloud.rtc.engine.RCEvent;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.freeze.FreezeTimer;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.utils.TimeUtil;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RCLocalUserImpl extends RCUserImpl implements RCRTCLocalUser {

  private static final String TAG = "RCLocalUserImpl";

  // sei
  private final Object mSeiLock = new Object();
  /**
   * Written by setEnableSEI and releaseOrRefresh, and read under mSeiLock by sendSEI and
   * whetherPublishSEIStream. It starts false, so no publish adds the SEI stream until
   * setEnableSEI(true) is called.
   */
  private boolean mEnableSei = false;

  /**
   * Set by the constructor and replaced by releaseOrRefresh on each refresh; it is only read back
   * through getUserJoinTime.
   */
  private long mUserJoinTime = 0;

  /**
   * Local copy of the value last passed to setRole. getRole returns it without waiting for the
   * engine to confirm the write.
   */
  private String role;
  /**
   * Each sendSEI call samples this before any other check, and the value it returns is treated as
   * the send rate and compared against 30.
   */
  TimeUtil.Frame mFrame = new TimeUtil.Frame("RCLocalUserImpl");

  /**
   * userId and extra go to RCUserImpl, which supplies getUserId(); only the join time is kept
   * here.
   */
  public RCLocalUserImpl(String userId, String extra, long userJoinTime) {
    super(userId, extra);
    mUserJoinTime = userJoinTime;
  }

  //已发布的流列表，用于流管理
  protected List<RCRTCOutputStream> mPublishStreams =
      new CopyOnWriteArrayList<>();

  /**
   * Returns a new list, so changes made by the caller never reach mPublishStreams. Only the first
   * RCTinyVideoOutStream found is dropped, because the loop breaks after one match; an empty
   * snapshot is returned as is.
   */
  @Override
  public List<RCRTCOutputStream> getStreams() {
    // Copying first lets the scan and the removal below work on a stable snapshot, even if the
    // CopyOnWriteArrayList changes at the same time.
    ArrayList<RCRTCOutputStream> outStreams = new ArrayList<>(mPublishStreams);
    if (outStreams.isEmpty()) {
      return outStreams;
    }


    RCRTCOutputStream tinyVideoStream = null;
    for (RCRTCOutputStream stream : outStreams) {
      // 暂不对外提供 小流纬度 stream
      if (stream instanceof RCTinyVideoOutStream) {
        tinyVideoStream = stream;
        break;
      }
    }
    if (tinyVideoStream != null) {
      outStreams.remove(tinyVideoStream);
    }

    return outStreams;
  }

  /**
   * 包含小流
   */
  public List<RCRTCOutputStream> getStreamsForInternal(){
    // Same snapshot as getStreams, but the tiny video stream is not filtered out.
    return new ArrayList<>(mPublishStreams);
  }

  /**
   * Appends each stream that is not already present, where contains() compares with equals().
   * Passing the same streams twice therefore leaves one entry each. A null or empty list is
   * ignored after the engine-thread check.
   */
  public void addPublishedStream(List<RCRTCOutputStream> streams) {
    RTCEngineImpl.getInstance().checkIsOnEngineThread();
    if (RongRTCUtils.isEmpty(streams)) return;
    for (RCRTCOutputStream stream : streams) {
      if (!mPublishStreams.contains(stream)) {
        mPublishStreams.add(stream);
      }
    }
  }

  /**
   * Single-stream form with the same engine-thread check and duplicate guard; a null stream is
   * ignored.
   */
  public void addPublishedStream(RCRTCOutputStream stream) {
    RTCEngineImpl.getInstance().checkIsOnEngineThread();
    if (stream == null) return;
    if (!mPublishStreams.contains(stream)) {
      mPublishStreams.add(stream);
    }
  }

  /**
   * Matches by stream id, tag and media type instead of by identity. A different object that
   * describes the same published track therefore removes the stored entry.
   */
  public void removePublishedStream(RCRTCOutputStream stream) {
    RTCEngineImpl.getInstance().checkIsOnEngineThread();
    if (stream == null) return;
    for (RCRTCOutputStream outputStream : mPublishStreams) {
        if (TextUtils.equals(outputStream.getStreamId(), stream.getStreamId())
                && (TextUtils.equals(stream.getTag(), outputStream.getTag()))
                && outputStream.getMediaType() == stream.getMediaType()) {
            // Removing during the for-each is allowed here because the CopyOnWriteArrayList
            // iterator walks a snapshot. The break limits removal to the first match.
            mPublishStreams.remove(outputStream);
            break;
        }
    }
  }

  /**
   * Searches getStreams(), so the tiny video stream is never reported as contained. A match is the
   * same object, an equal stream id with equal media type, or an equal tag with equal media type.
   * For example, two video streams with different ids but the same tag count as contained.
   * TextUtils.equals treats two null ids as equal.
   */
  @Override
  public boolean containsStream(RCRTCOutputStream outputStream) {
    if (outputStream == null) {
      return false;
    }
    List<RCRTCOutputStream> streams = getStreams();
    for (RCRTCOutputStream stream : streams) {
      if (stream == outputStream ||
              (TextUtils.equals(stream.getStreamId(), outputStream.getStreamId()) &&
                      stream.getMediaType()==outputStream.getMediaType())||
              (TextUtils.equals(outputStream.getTag(), stream.getTag())&&
                      stream.getMediaType()==outputStream.getMediaType())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Unpublishes the engine's default mic and camera streams, in that order, through the non-live
   * path.
   */
  @Override
  public void unpublishDefaultStreams(final IRCRTCResultCallback callback) {
    unpublishStreams(getDefaultStreams(), callback);
  }

  /**
   * Live-room counterpart of the method above: the same default pair goes to the engine's live
   * unpublish.
   */
  @Override
  public void unpublishDefaultLiveStreams(IRCRTCResultCallback callback) {
    RTCEngineImpl.getInstance().unpublishDefaultLiveStreams(getDefaultStreams(), callback);
  }

  /**
   * Checks the URL and the stream type, reports the task with the current room id, then posts
   * EVENT_SUBSCRIBE_LIVE_URL to the engine. The wrapper callback reports every outcome before
   * forwarding it, so reporting still happens when callBack is null.
   */
  @Override
  public void subscribeLiveUrl(String liveUrl,
      RCRTCAVStreamType avStreamType, RCRTCLiveCallback callBack) {
    // A null or empty URL fails at once with a parameter error through onFailedCallback, and
    // nothing is sent to the engine.
    if (TextUtils.isEmpty(liveUrl)) {
      ReportUtil
          .libError(ReportUtil.TAG.SUBSCRIBELIVEURL, 3, "code|desc",
              RTCErrorCode.RongRTCCodeParameterError.getValue(), "liveUrl is null !");
      RTCEngineImpl.getInstance().onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, callBack);
      return;
    }
    if (avStreamType == null) {
      ReportUtil.appError(ReportUtil.TAG.SUBSCRIBELIVEURL, 3, "code|desc",
          RTCErrorCode.RongRTCCodeParameterError.getValue(), "RCRTCAVStreamType is null ");
      RTCEngineImpl.getInstance().onFailedCallback(RTCErrorCode.RongRTCCodeParameterError, callBack);
      return;
    }

    RCRTCRoom room = RTCEngineImpl.getInstance().getRoom();
    // With no current room the task is reported with an empty room id rather than failing.
    String roomId = room != null ? room.getRoomId() : "";

    ReportUtil.appTask(ReportUtil.TAG.SUBSCRIBELIVEURL, "roomId|liveUrl|liveType|simulcast", roomId,
        liveUrl, avStreamType.getMediaType(), avStreamType.getSimulcast());

    RTCEngineImpl.getInstance().sendMessage(
        RCEvent.EVENT_SUBSCRIBE_LIVE_URL,
        liveUrl, avStreamType,
        new RCRTCLiveCallback() {
          @Override
          public void onSuccess() {
            ReportUtil.appRes(ReportUtil.TAG.SUBSCRIBELIVEURL, "code", 0);
            if (callBack != null) {
              callBack.onSuccess();
            }
          }

          @Override
          public void onVideoStreamReceived(RCRTCVideoInputStream videoInputStream) {
            // Reports the received stream id, or an empty string when the stream is null, before
            // forwarding the stream.
            ReportUtil.appStatus(ReportUtil.TAG.SUBSCRIBELIVEURL, "videoStreamId",
                videoInputStream != null ? videoInputStream.getStreamId() : "");

            if (callBack != null) {
              callBack.onVideoStreamReceived(videoInputStream);
            }
          }

          @Override
          public void onAudioStreamReceived(RCRTCAudioInputStream audioInputStream) {
            ReportUtil.appStatus(ReportUtil.TAG.SUBSCRIBELIVEURL, "audioStreamId",
                audioInputStream != null ? audioInputStream.getStreamId() : "");

            if (callBack != null) {
              callBack.onAudioStreamReceived(audioInputStream);
            }
          }

          @Override
          public void onFailed(RTCErrorCode errorCode) {
            ReportUtil.appError(ReportUtil.TAG.SUBSCRIBELIVEURL, errorCode);

            if (callBack != null) {
              callBack.onFailed(errorCode);
            }
          }
        });
  }

  /**
   * Runs local checks before asking the engine. No room config gives a parameter error, a room
   * type whose toString() lacks "LIVE" gives ROOM_TYPE_ERROR, and a current AUDIENCE role gives
   * SAME_ROLE_ERROR. UnknownError serves as the "no error yet" marker, so any other value after
   * the checks means failure.
   */
  @Override
  public void switchToAudience(IRCRTCSwitchRoleCallback callBack) {
    RCRoomImpl roomImpl = (RCRoomImpl) RTCEngineImpl.getInstance().getRoom();
    RTCErrorCode localCode = RTCErrorCode.UnknownError;
    RCRTCLiveRole liveRole = null;
    if (roomImpl.getRoomConfig() == null) {
      localCode = RTCErrorCode.RongRTCCodeParameterError;
    } else if (!roomImpl.getRoomConfig().getRoomType().toString().contains("LIVE")) {
      localCode = RTCErrorCode.ROOM_TYPE_ERROR;
    } else {
      liveRole = roomImpl.getRoomConfig().getLiveRole();
      if (liveRole == RCRTCLiveRole.AUDIENCE) {
        localCode = RTCErrorCode.SAME_ROLE_ERROR;
      }
    }
    // liveRole stays null when the config or room-type check failed, and the report then records
    // the string "null".
    ReportUtil.appTask(ReportUtil.TAG.SWITCH_TO_AUDIENCE, "roomId|userId|liveRole",
            roomImpl.getRoomId(), getUserId(), liveRole != null ? liveRole.name() : "null");

    if (localCode != RTCErrorCode.UnknownError) {
      ReportUtil.appError(ReportUtil.TAG.SWITCH_TO_AUDIENCE, "code", localCode.getValue());

      if (callBack != null) {
        callBack.onFailed(localCode);
      }
      return;
    }

    RTCEngineImpl.getInstance()
        .sendMessage(RCEvent.EVENT_SWITCH_TO_AUDIENCE, new IRCRTCSwitchRoleCallback() {
          @Override
          public void onKicked() {
            ReportUtil.appError(ReportUtil.TAG.SWITCH_TO_AUDIENCE, "desc", "onKicked");

            if (callBack != null) {
              callBack.onKicked();
            }
          }

          @Override
          public void onSuccess() {
            ReportUtil.appRes(ReportUtil.TAG.SWITCH_TO_AUDIENCE, "code", 0);

            // FreezeTimer is told about the server cut before the caller's onSuccess runs.
            FreezeTimer.getInstance().reportServerCut();

            if (callBack != null) {
              callBack.onSuccess();
            }
          }

          @Override
          public void onFailed(RTCErrorCode errorCode) {
            ReportUtil.appError(ReportUtil.TAG.SWITCH_TO_AUDIENCE, "code", errorCode.getValue());

            if (callBack != null) {
              callBack.onFailed(errorCode);
            }
          }
        });
  }

  /**
   * Uses the same local checks as switchToAudience except for the room-type test. Here only
   * MEETING is rejected, whereas switchToAudience requires "LIVE" in the type name.
   */
  @Override
  public void switchToBroadcaster(List<? extends RCRTCOutputStream> streams,
                                  IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo> callBack) {
    RCRoomImpl roomImpl = (RCRoomImpl) RTCEngineImpl.getInstance().getRoom();
    RTCErrorCode localCode = RTCErrorCode.UnknownError;
    RCRTCLiveRole liveRole = null;
    if (roomImpl.getRoomConfig() == null) {
      localCode = RTCErrorCode.RongRTCCodeParameterError;
    } else if (roomImpl.getRoomConfig().getRoomType() == RCRTCRoomType.MEETING) {
      localCode = RTCErrorCode.ROOM_TYPE_ERROR;
    } else {
      liveRole = roomImpl.getRoomConfig().getLiveRole();
      if (liveRole == RCRTCLiveRole.BROADCASTER) {
        localCode = RTCErrorCode.SAME_ROLE_ERROR;
      }
    }

    // A null stream list is reported as size 0 and still handed to the engine. This path does not
    // run whetherPublishSEIStream, so no SEI stream is appended.
    int size = streams != null ? streams.size() : 0;
    ReportUtil.appTask(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "roomId|userId|size|liveRole",
            roomImpl.getRoomId(), getUserId(), size, liveRole != null ? liveRole.name() : "null");

    if (localCode != RTCErrorCode.UnknownError) {
      ReportUtil.appError(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "code", localCode.getValue());

      if (callBack != null) {
        callBack.onFailed(localCode);
      }
      return;
    }

    RTCEngineImpl.getInstance().sendMessage(
        RCEvent.EVENT_SWITCH_TO_BROADCASTER, streams,
        new IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo>() {

          @Override
          public void onFailed(RTCErrorCode errorCode) {
            ReportUtil.appError(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "code", errorCode.getValue());

            if (callBack != null) {
              callBack.onFailed(errorCode);
            }
          }

          @Override
          public void onSuccess(RCRTCLiveInfo data) {
            ReportUtil.appRes(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "code", 0);

            FreezeTimer.getInstance().reportServerCut();

            if (callBack != null) {
              callBack.onSuccess(data);
            }
          }

          @Override
          public void onKicked() {
            ReportUtil.appError(ReportUtil.TAG.SWITCH_TO_BROADCASTER, "desc", "onKicked");

            if (callBack != null) {
              callBack.onKicked();
            }
          }
        });
  }

  /**
   * Acts only when the flag actually changes; repeating the current value reports success at once.
   * Enabling with streams published republishes the current list so that whetherPublishSEIStream
   * appends the SEI stream. Disabling unpublishes the published SEI stream. The flag stays changed
   * even when the engine call then fails. In that case the caller gets onFailed(false,
   * RCRTCCodeSEISendUnknownError), whatever code the engine gave.
   */
  @Override
  public void setEnableSEI(boolean enable, IRCRTCResultDataCallback<Boolean> callback) {
    if (enable != mEnableSei) {
      // set switch sei state
      synchronized (mSeiLock) {
        mEnableSei = enable;
      }
      Log.d(TAG, "- setEnableSEI: enable:" + enable);
      ReportUtil.appStatus(ReportUtil.TAG.SEIENABLE, "enable", enable);

      // enable sei, need to followup rtc room state, publishStreams() or publishLiveStreams()
      if (mEnableSei) {
        // With nothing published, enabling only sets the flag; the next publish call adds the SEI
        // stream through whetherPublishSEIStream.
        if (mPublishStreams == null || mPublishStreams.isEmpty()) {
          if (callback != null) {
            callback.onSuccess(true);
          }
          return;
        }

        RCRoomImpl roomImpl = (RCRoomImpl) RTCEngineImpl.getInstance().getRoom();
        // Live room types go through the live publish path; all other types use the plain publish.
        if (roomImpl.getRoomType() == RCRTCRoomType.LIVE_AUDIO_VIDEO ||
            roomImpl.getRoomType() == RCRTCRoomType.LIVE_AUDIO) {
          // mPublishStreams itself is passed, so the SEI stream is appended directly to the shared
          // published list before the engine publishes.
          publishLiveStreams(mPublishStreams, new IRCRTCResultDataCallback<RCRTCLiveInfo>() {
            @Override
            public void onSuccess(RCRTCLiveInfo data) {
              Log.d(TAG, "- setEnableSEI: publishLiveStreams onSuccess: ");

              if (callback != null) {
                callback.onSuccess(true);
              }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
              Log.d(TAG, "- setEnableSEI: publishLiveStreams onFailed: error:" + errorCode);

              if (callback != null) {
                callback.onFailed(false, RTCErrorCode.RCRTCCodeSEISendUnknownError);
              }
            }
          });
        } else {
          // Same as the live branch: the shared list is handed over and may gain the SEI stream.
          publishStreams(mPublishStreams, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
              Log.d(TAG, "- setEnableSEI: publishStreams onSuccess: ");

              if (callback != null) {
                callback.onSuccess(true);
              }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
              Log.d(TAG, "- setEnableSEI: publishStreams onFailed: error:" + errorCode);

              if (callback != null) {
                callback.onFailed(false, RTCErrorCode.RCRTCCodeSEISendUnknownError);
              }
            }
          });
        }
      } else { // disable sei, need to followup rtc room state, unpublishStreams() or
        // unpublishLiveStream()
        if (mPublishStreams == null || mPublishStreams.isEmpty()) {
          // Disabling with nothing published leaves nothing to unpublish, so it succeeds right
          // away.
          if (callback != null) {
            callback.onSuccess(true);
          }
          return;
        }

        // Only the first stream tagged for SEI is collected, because the loop breaks after one
        // match. If none is published, success is reported at once.
        List<RCRTCOutputStream> seiStreams = new LinkedList<>();
        for (RCRTCOutputStream stream : mPublishStreams) {
          // Needs every published stream to have a non-null tag. "RongCloudSEI" is the tag the SEI
          // stream is found by, here and in sendSEI.
          if (stream.getTag().equals("RongCloudSEI")) {
            seiStreams.add(stream);
            break;
          }
        }
        Log.d(TAG, "- setEnableSEI: close!!! seiStreams.size:" + seiStreams.size());

        if (!seiStreams.isEmpty()) {
          // current room state, LIVE or COMM.
          RCRoomImpl roomImpl = (RCRoomImpl) RTCEngineImpl.getInstance().getRoom();
          if (roomImpl.getRoomType() == RCRTCRoomType.LIVE_AUDIO_VIDEO ||
              roomImpl.getRoomType() == RCRTCRoomType.LIVE_AUDIO) {
            // live room unpublishes the sei stream as a live stream.
            unpublishLiveStream(seiStreams.get(0), new IRCRTCResultCallback() {
              @Override
              public void onSuccess() {
                Log.d(TAG, "- setEnableSEI: unpublishLiveStream onSuccess: ");

                if (callback != null) {
                  callback.onSuccess(true);
                }
              }

              @Override
              public void onFailed(RTCErrorCode errorCode) {
                Log.d(TAG, "- setEnableSEI: unpublishLiveStream onFailed: error:" + errorCode);

                if (callback != null) {
                  callback.onFailed(false, RTCErrorCode.RCRTCCodeSEISendUnknownError);
                }
              }
            });
          } else {
            // Non-live rooms use the list-based unpublish, and seiStreams holds exactly one stream
            // here.
            unpublishStreams(seiStreams, new IRCRTCResultCallback() {
              @Override
              public void onSuccess() {
                Log.d(TAG, "- setEnableSEI: unpublishStreams onSuccess: ");

                if (callback != null) {
                  callback.onSuccess(true);
                }
              }

              @Override
              public void onFailed(RTCErrorCode errorCode) {
                Log.d(TAG, "- setEnableSEI: unpublishStreams onFailed: error:" + errorCode);

                if (callback != null) {
                  callback.onFailed(false, RTCErrorCode.RCRTCCodeSEISendUnknownError);
                }
              }
            });
          }
        } else if (callback != null) {
          callback.onSuccess(true);
        }
      }
    } else {
      // current enable same with previous enableSei
      Log.d(TAG, "- setEnableSEI: enable is same with previous !");

      if (callback != null) {
        callback.onSuccess(true);
      }
    }
  }

  /**
   * Returns an error code synchronously instead of using a callback. The checks run in a fixed
   * order: send rate, empty message, UTF-8 length, SEI flag, audience role, then presence of the
   * SEI stream. The first failing check decides the code, and calls rejected later still went
   * through the rate sample.
   */
  @Override
  public RTCErrorCode sendSEI(String message) {

    int fps = mFrame.logFrame();
    if (fps > 30) {
      Log.e(TAG, "- sendSEI: fps > 30 ! fps:" + fps);
      ReportUtil.appError(ReportUtil.TAG.SENDSEI, "fps", fps);
      return RTCErrorCode.RCRTCCodeSEISendTimePerSecondReachToLimit;
    }

    if (TextUtils.isEmpty(message)) {
      Log.e(TAG, "- sendSEI() sei is empty !!!");
      ReportUtil.appError(ReportUtil.TAG.SENDSEI, "sei", message);
      return RTCErrorCode.RongRTCCodeParameterError;
    }

    // The limit is in bytes, not characters. 4096 ASCII characters are exactly at the limit and
    // pass. 2000 characters of three UTF-8 bytes each make 6000 bytes and are rejected.
    byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
    if (bytes == null || bytes.length > 4096) {
      ReportUtil.appError(ReportUtil.TAG.SENDSEI, "bytes", "sei bytes overflow 4096 !");
      return RTCErrorCode.RCRTCCodeSEILengthReachToLimit;
    }

    boolean bEnableSei;
    // Copies the flag under mSeiLock so the rest of the method uses one consistent value.
    synchronized (mSeiLock) {
      bEnableSei = mEnableSei;
    }
    if (!bEnableSei) {
      Log.e(TAG, "- sendSEI mEnableSei:false !!!");
      ReportUtil.appError(ReportUtil.TAG.SENDSEI, "desc", "enableSei = false !");
      return RTCErrorCode.RCRTCCodeSEIChannelNotExist;
    }

    RCRoomImpl roomImpl = (RCRoomImpl) RTCEngineImpl.getInstance().getRoom();
    // In any non-MEETING room an audience member cannot send; MEETING rooms skip the role check.
    if (roomImpl.getRoomConfig().getRoomType() != RCRTCRoomType.MEETING &&
        roomImpl.getRoomConfig().getLiveRole() == RCRTCLiveRole.AUDIENCE) {
      ReportUtil.appError(ReportUtil.TAG.SENDSEI, "desc", "current role: RCRTCLiveRole.AUDIENCE");
      return RTCErrorCode.RCRTCCodeSEISendUnknownError;
    }


    RCRTCOutputStream seiStream = null;
    // The SEI stream is looked up by tag in the published list. Sending therefore works only after
    // a publish has carried the SEI stream, not just after enabling SEI.
    for (RCRTCOutputStream outStream : mPublishStreams) {
      if (outStream.getTag().equals("RongCloudSEI")) {
        seiStream = outStream;
        break;
      }
    }
    if (seiStream == null) {
      Log.e(TAG, "- sendSEI: seiStream=null !");
      ReportUtil.appError(ReportUtil.TAG.SENDSEI, "desc", "- sendSEI: seiStream=null !");
      return RTCErrorCode.RCRTCCodeSEIChannelNotExist;
    }

    RTCErrorCode errorCode = RTCErrorCode.OK;
    // Whatever carries the SEI tag is cast to RCSEIOutputStreamImpl, and its sendSei result
    // becomes the return value.
    RCSEIOutputStreamImpl seiStreamImpl = (RCSEIOutputStreamImpl) seiStream;
    if (seiStreamImpl != null) {
      errorCode = seiStreamImpl.sendSei(message);
    }
    return errorCode;
  }

  /**
   * Builds a new mutable list each time, audio first and then video, so whetherPublishSEIStream
   * can append to it.
   */
  private ArrayList<RCRTCOutputStream> getDefaultStreams() {
    ArrayList<RCRTCOutputStream> streams = new ArrayList<>();
    streams.add(getDefaultAudioStream());
    streams.add(getDefaultVideoStream());
    return streams;
  }

  // when sei is enabled, add the sei stream to streams if it hasn't been started yet.
  private void whetherPublishSEIStream(List<RCRTCOutputStream> streams) {
    // Holds mSeiLock across the whole check-create-add sequence. The engine holds the one SEI
    // output stream; it is created for this user on first need and registered so that later
    // publishes reuse it.
    synchronized (mSeiLock) {
      Log.d(TAG, "- whetherPublishSEIStream: mEnableSei:" + mEnableSei);
      if (mEnableSei) {
        RTCEngineImpl engineImpl = (RTCEngineImpl) RCRTCEngine.getInstance();
        RCRTCSEIOutputStream sei = engineImpl.getSEIOutputStream();
        if (sei == null) {
          sei = new RCSEIOutputStreamImpl(getUserId());

          engineImpl.setSeiOutputStream(sei);
        }

        Log.d(TAG,
            "- whetherPublishSEIStream: isStarted:" + sei.isStarted());

        // Only a stream that has not started is configured and appended. Once started it is left
        // out, so repeated publishes do not add it again.
        if (!sei.isStarted()) {
          // Attaches an RCSEIVideoView and binds the track to the RTC core before the fixed
          // 144x176, 30 fps config is applied.
          sei.setVideoView(new RCSEIVideoView());
          engineImpl.getRTCCore().bindingTrack(sei);
          // set video default config
          RCRTCVideoStreamConfig.Builder videoBuilder = RCRTCVideoStreamConfig.Builder.create();
          videoBuilder.setVideoResolution(RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_144_176);
          videoBuilder.setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_30);
          sei.setVideoConfig(videoBuilder.build());

          ReportUtil.libTask(ReportUtil.TAG.PUBLISHSEISTREAM, "desc",
              "- publishStreams add SEIOutputStream !");
          // streams is changed in place, so every caller must pass a mutable list.
          streams.add(sei);
        }
      }
    }
  }

  /**
   * The wildcard list is cast so the SEI stream can be appended. The caller's own list object may
   * therefore gain the SEI stream as a side effect.
   */
  @Override
  public void publishStreams(List<? extends RCRTCOutputStream> streams,
                             IRCRTCResultCallback callBack) {
    List<RCRTCOutputStream> publishStreams = (List<RCRTCOutputStream>) streams;
    whetherPublishSEIStream(publishStreams);

    RTCEngineImpl engineImpl = (RTCEngineImpl) RCRTCEngine.getInstance();
    engineImpl.publishStreams(publishStreams, callBack);
  }


  /**
   * Unpublishing has no SEI step; the streams go straight to the engine.
   */
  @Override
  public void unpublishStreams(final List<RCRTCOutputStream> streams,
                               final IRCRTCResultCallback callBack) {
    RTCEngineImpl.getInstance().unpublishStreams(streams, callBack);
  }

  /**
   * Live counterpart of publishStreams, used by setEnableSEI and publishLiveStream. It appends the
   * SEI stream when enabled, then calls the engine's live publish.
   */
  private void publishLiveStreams(List<RCRTCOutputStream> streams,
                                  IRCRTCResultDataCallback<RCRTCLiveInfo> callBack) {
    whetherPublishSEIStream(streams);
    RTCEngineImpl.getInstance().publishLiveStreams(streams, callBack);
  }

  /**
   * Goes through publishStreams, so the fresh default list may also carry the SEI stream.
   */
  @Override
  public void publishDefaultStreams(final IRCRTCResultCallback callback) {
    publishStreams(getDefaultStreams(), callback);
  }

  /**
   * A null stream fails with PublishMediaStreamIsNull, while unpublishStream reports a parameter
   * error for the same case. Wrapping the stream in a new ArrayList gives whetherPublishSEIStream
   * a mutable list.
   */
  @Override
  public void publishStream(RCRTCOutputStream stream, final IRCRTCResultCallback callback) {
    if (stream == null) {
      if (callback != null) {
        callback.onFailed(RTCErrorCode.PublishMediaStreamIsNull);
      }
      return;
    }

    List<RCRTCOutputStream> streams = new ArrayList<>();
    streams.add(stream);
    publishStreams(streams, callback);
  }

  @Override
  public void unpublishStream(RCRTCOutputStream stream, final IRCRTCResultCallback callBack) {
    if (stream == null) {
      if (callBack != null) {
        callBack.onFailed(RTCErrorCode.RongRTCCodeParameterError);
      }
      return;
    }
    ArrayList<RCRTCOutputStream> streams = new ArrayList<>();
    streams.add(stream);
    unpublishStreams(streams, callBack);
  }

  /**
   * Uses the engine's dedicated default-live publish rather than publishLiveStreams, after the
   * same SEI step.
   */
  @Override
  public void publishDefaultLiveStreams(final IRCRTCResultDataCallback<RCRTCLiveInfo> callBack) {
    publishDefaultLiveStreams(getDefaultStreams(), callBack);
  }

  private void publishDefaultLiveStreams(List<RCRTCOutputStream> streams,
                                         IRCRTCResultDataCallback<RCRTCLiveInfo> callBack) {
    whetherPublishSEIStream(streams);
    RTCEngineImpl.getInstance().publishDefaultLiveStreams(streams, callBack);
  }

  /**
   * A null stream fails with PublishMediaStreamIsNull; otherwise the stream is wrapped in a
   * mutable list and takes the live publish path with the SEI step.
   */
  @Override
  public void publishLiveStream(final RCRTCOutputStream stream,
                                final IRCRTCResultDataCallback<RCRTCLiveInfo> callBack) {
    if (null == stream) {
      if (callBack != null) {
        callBack.onFailed(RTCErrorCode.PublishMediaStreamIsNull);
      }
      return;
    }

    List<RCRTCOutputStream> streams = new ArrayList<>();
    streams.add(stream);
    publishLiveStreams(streams, callBack);
  }

  /**
   * Passes the stream straight to the engine's live unpublish. setEnableSEI uses this to drop the
   * SEI stream in live rooms.
   */
  @Override
  public void unpublishLiveStream(RCRTCOutputStream stream, IRCRTCResultCallback callback) {
    if (null == stream) {
      if (callback != null) {
        callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
      }
      return;
    }

    List<RCRTCOutputStream> streams = new ArrayList<>();
    streams.add(stream);
    RTCEngineImpl.getInstance().unpublishLiveStreams(streams, callback);
  }

  /**
   * Unlike the publish helpers, a null remote stream is not rejected here; it is wrapped into a
   * one-element list as is.
   */
  @Override
  public void unsubscribeStream(RCRTCInputStream remoteStream, IRCRTCResultCallback callBack) {
    List<RCRTCInputStream> streams = new ArrayList<>();
    streams.add(remoteStream);
    unsubscribeStreams(streams, callBack);
  }

  @Override
  public void subscribeStream(RCRTCInputStream remoteStream, final IRCRTCResultCallback callBack) {
    List<RCRTCInputStream> streams = new ArrayList<>();
    streams.add(remoteStream);
    subscribeStreams(streams, callBack);
  }

  /**
   * The two subscribeStreams overloads differ only in callback type; the data variant passes back
   * a list of input streams.
   */
  @Override
  public void subscribeStreams(List<? extends RCRTCInputStream> remoteStreams,
                               final IRCRTCResultCallback callBack) {
    RTCEngineImpl.getInstance().subscribeStreams(remoteStreams, callBack);
  }


  @Override
  public void subscribeStreams(List<? extends RCRTCInputStream> remoteStreams,
                               IRCRTCResultDataCallback<List<RCRTCInputStream>> callback) {
    RTCEngineImpl.getInstance().subscribeStreams(remoteStreams, callback);
  }

  @Override
  public void unsubscribeStreams(List<? extends RCRTCInputStream> remoteStreams,
                                 final IRCRTCResultCallback callBack) {
    RTCEngineImpl.getInstance().unsubscribeStreams(remoteStreams, callBack);
  }


  @Override
  public void setAttributeValue(String key, String value, MessageContent extra,
                                final IRCRTCResultCallback callback) {
    // Attribute calls are thin pass-throughs to the engine with no local checks.
    RTCEngineImpl.getInstance().setUserAttributeValue(key, value, extra, callback);
  }

  @Override
  public void deleteAttributes(List<String> keys, MessageContent extra,
                               final IRCRTCResultCallback callback) {
    RTCEngineImpl.getInstance().deleteUserAttributes(keys, extra, callback);

  }

  @Override
  public void getAttributes(List<String> keys,
                            final IRCRTCResultDataCallback<Map<String, String>> callback) {
    RTCEngineImpl.getInstance().getUserAttributes(keys, callback);
  }

  /**
   * The local field is updated before the engine call, so getRole returns the new value even if
   * storing it fails. The value is stored as USER inner data under the key "role".
   */
  public void setRole(String role, IRCRTCResultCallback callback) {
    this.role = role;
    RTCEngineImpl.getInstance().putInnerData(RCAttributeType.USER, "role", role, null, callback);
  }

  public String getRole() {
    return role;
  }

  @Override
  public RCRTCCameraOutputStream getDefaultVideoStream() {
    // Both default streams come from the engine singleton rather than from fields of this user.
    return RCRTCEngine.getInstance().getDefaultVideoStream();
  }

  @Override
  public RCRTCMicOutputStream getDefaultAudioStream() {
    return RCRTCEngine.getInstance().getDefaultAudioStream();
  }

  /**
   * The task is reported before validation, so an invalid request produces both a task report and
   * an error report. The engine receives a fixed 30 as its third argument.
   */
  @Override
  public void requestJoinOtherRoom(String inviteeRoomId, String inviteeUserId,
                                   boolean inviterMCUAutoMix,
                                   String extra, IRCRTCResultCallback callback) {
    String reportKeys = RongRTCUtils.append("inviteeRoomId", "inviteeUserId", "inviterUserAutoMix");
    ReportUtil.appTask(ReportUtil.TAG.REQUESTJOINOTHERROOM, reportKeys,
            inviteeRoomId, inviteeUserId, inviterMCUAutoMix);

    if (TextUtils.isEmpty(inviteeRoomId) || TextUtils.isEmpty(inviteeUserId)) {
      if (callback != null) {
        callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
      }
      ReportUtil.appError(ReportUtil.TAG.REQUESTJOINOTHERROOM,
              RongRTCUtils.append("inviteeRoomId", "inviteeUserId", "code"),
              inviteeRoomId, inviteeUserId, RTCErrorCode.RongRTCCodeParameterError.getValue());
      return;
    }

    RTCEngineImpl.getInstance().requestJoinOtherRoom(inviteeRoomId, inviteeUserId,
            30,
            inviterMCUAutoMix, extra, callback);
  }

  @Override
  public void cancelRequestJoinOtherRoom(String inviteeRoomId, String inviteeUserId,
                                         String extra, IRCRTCResultCallback callback) {
    // The same key string, which includes "code", is used for the task report and the error report
    // and is also passed into the engine call.
    String reportKey = RongRTCUtils.append("inviteeRoomId", "inviteeUserId", "code");
    ReportUtil.appTask(ReportUtil.TAG.CANCELREQUESTJOINOTHERROOM, reportKey, inviteeRoomId, inviteeUserId);
    if (TextUtils.isEmpty(inviteeRoomId) || TextUtils.isEmpty(inviteeUserId)) {
      if (callback != null) {
        callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
      }
      ReportUtil.appError(ReportUtil.TAG.CANCELREQUESTJOINOTHERROOM, reportKey,
              inviteeRoomId, inviteeUserId, RTCErrorCode.RongRTCCodeParameterError.getValue());
      return;
    }

    RTCEngineImpl.getInstance().cancelRequestJoinOtherRoom(inviteeRoomId, inviteeUserId,
            extra, reportKey, callback);
  }

  @Override
  public void responseJoinOtherRoom(String inviterRoomId, String inviterUserId,
                                    boolean agree, boolean inviteeUserAutoMix, String extra,
                                    IRCRTCResultCallback callback) {
    String reportKey = RongRTCUtils
            .append("inviterRoomId", "inviterUserId", "agree", "inviteeUserAutoMix");
    ReportUtil
            .appTask(ReportUtil.TAG.RESPONSEJOINOTHERROOM, reportKey, inviterRoomId,
                    inviterUserId, agree, inviteeUserAutoMix);
    // An empty inviter room or user fails with a parameter error, and the error report adds "code"
    // to the task keys.
    if (TextUtils.isEmpty(inviterRoomId) || TextUtils.isEmpty(inviterUserId)) {
      if (callback != null) {
        callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
      }
      ReportUtil.appError(ReportUtil.TAG.RESPONSEJOINOTHERROOM,
              RongRTCUtils.append("inviterRoomId", "inviterUserId", "agree",
                      "inviteeUserAutoMix", "code"),
              inviterRoomId, inviterUserId, agree, inviteeUserAutoMix,
              RTCErrorCode.RongRTCCodeParameterError.getValue());
      return;
    }

    RTCEngineImpl.getInstance().responseJoinOtherRoom(inviterRoomId, inviterUserId, agree,
            inviteeUserAutoMix, extra, callback);
  }

  /**
   * Checks the class rather than the media type: any RCAudioOutputStreamImpl in the published list
   * counts.
   */
  @Override
  public boolean hasPublishedAudioStreams() {
    for (RCRTCOutputStream stream : mPublishStreams) {
      if (stream instanceof RCAudioOutputStreamImpl) {
        return true;
      }
    }
    return false;
  }

  /**
   * 释放或刷新已发布的流，并重置 sei 状态
   */
  public void releaseOrRefresh(long userJoinTime) {
    // Streams tagged RongCloudRTC or RongCloudScreenShare keep their objects and only have their
    // uri cleared; every other published stream is released. Each element is cast to RCStreamImpl.
    RTCEngineImpl.getInstance().checkIsOnEngineThread();
    for (RCRTCOutputStream stream : mPublishStreams) {
      if(!TextUtils.equals(stream.getTag(), "RongCloudRTC")
              && !TextUtils.equals(stream.getTag(), "RongCloudScreenShare")){
        ((RCStreamImpl)stream).release();
      }else {
        ((RCStreamImpl)stream).setUri(null);
      }
    }
    //处理水印
    RCRTCCameraOutputStream defaultVideoStream = getDefaultVideoStream();
    // The default camera stream's watermark environment is torn down whether or not that stream
    // was published.
    if (defaultVideoStream != null){
      ((RCVideoOutStreamImpl)defaultVideoStream).destroyWatermarkEnv();
    }

    // Only the video processing is stopped; the engine keeps its reference, so
    // whetherPublishSEIStream later reuses the same object.
    RCRTCSEIOutputStream seiStream = RTCEngineImpl.getInstance().getSEIOutputStream();
    if (seiStream != null) {
      Log.d(TAG, "- release: stopVideoProcess() !");
      seiStream.stopVideoProcess();
    }
    // Cleared after the loop so that every stream is released or reset first.
    mPublishStreams.clear();

    // 房间状态刷新/重新进入之后，关闭 sei
    mEnableSei = false;
    // The new join time replaces the old one.
    mUserJoinTime = userJoinTime;
  }

  /**
   * 按类型和 tag 匹配，更新已发布流的媒体资源信息
   */
  public void updateMediaInfos(List<MediaResourceInfo> mediaResourceInfos) {
    // For each published stream, the first info with equal media type and tag is applied. Streams
    // with no match stay unchanged, and surplus infos are ignored. info.getTag() must be non-null,
    // and each matched stream is cast to RCOutputStreamImpl.
    RTCEngineImpl.getInstance().checkIsOnEngineThread();
    for (RCRTCOutputStream stream : mPublishStreams) {
      for (MediaResourceInfo info : mediaResourceInfos) {
        if (info.getType() == stream.getMediaType() && info.getTag().equals(stream.getTag())) {
          ((RCOutputStreamImpl) stream).updateMediaInfo(info);
          break;
        }
      }
    }
  }

  /**
   * Removes null entries from both candidate lists in place, so the caller's lists are changed and
   * must support Iterator.remove. A list from Arrays.asList that contains a null would throw
   * UnsupportedOperationException.
   */
  @Override
  public void subscribeAndUnsubscribeStreams(List<? extends RCRTCInputStream> subscribeCandidate,
          List<? extends RCRTCInputStream> unsubscribecandidate, IRCRTCResultCallback callBack){
    // Reporting happens before nulls are removed, so the report reflects the lists as the caller
    // passed them.
    ReportUtil
            .appTaskNotSplit(ReportUtil.TAG.SUB_UNSUB_STREAMS, "subStreams|unsubStreams",
                    ReportUtil.resourceToString(subscribeCandidate),
                    ReportUtil.resourceToString(unsubscribecandidate));

    if(subscribeCandidate != null) {
      Iterator<? extends RCRTCInputStream> iterator = subscribeCandidate.iterator();
      while (iterator.hasNext()) {
        if (iterator.next() == null) {
          iterator.remove();
        }
      }
    }
    if(unsubscribecandidate != null) {
      Iterator<? extends RCRTCInputStream> iterator = unsubscribecandidate.iterator();
      while (iterator.hasNext()) {
        if (iterator.next() == null) {
          iterator.remove();
        }
      }
    }

    // Fails only when both lists are null or empty after null removal. For example, [null] with
    // null gives a parameter error, while one non-empty side is enough to proceed.
    if(RongRTCUtils.isEmpty(subscribeCandidate) && RongRTCUtils.isEmpty(unsubscribecandidate)){
      ReportUtil.appError(ReportUtil.TAG.SUB_UNSUB_STREAMS, "code",
              RTCErrorCode.RongRTCCodeParameterError.getValue());
      if (callBack != null){
        callBack.onFailed(RTCErrorCode.RongRTCCodeParameterError);
      }
      return;
    }

    // Copies into fresh ArrayLists of RCRTCInputStream so the engine gets concrete lists
    // independent of the caller's wildcard-typed ones.
    List<RCRTCInputStream> subscribeStreams = new ArrayList<>();
    if (subscribeCandidate != null) {
      subscribeStreams.addAll(subscribeCandidate);
    }
    List<RCRTCInputStream> unSubscribeStreams = new ArrayList<>();
    if (unsubscribecandidate != null) {
      unSubscribeStreams.addAll(unsubscribecandidate);
    }
    RTCEngineImpl.getInstance().subAndUnsubscribeStreams(subscribeStreams,unSubscribeStreams, callBack);

  }

  public long getUserJoinTime() {
    return mUserJoinTime;
  }
}
