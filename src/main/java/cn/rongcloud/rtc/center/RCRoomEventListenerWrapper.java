/*
 * Receives room events from the RTC engine, reports or logs some of them, and re-posts each one as
 * a Runnable to a caller-supplied Handler, so the application's listener runs on that handler's
 * thread. The object is built with a room id and handler, gets its target through
 * setEventsListener, and is cut off by release; postCallback drops any event that arrives while
 * either the handler or the listener is null. Reporting through ReportUtil runs synchronously on
 * the calling thread before posting, so events are reported even when they are then dropped. Some
 * methods capture the listener when the event arrives and others read the field when the Runnable
 * runs, which decides whether a release between post and run still delivers the event.
 */
package cn.rongcloud.rtc.center;

import android.os.Handler;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.imlib.model.Message;

import java.util.Arrays;
import java.util.List;

/**
 * Wraps the application's IRCRTCRoomEventsListener, reporting room events and
 * forwarding each callback through the given Handler.
 */
public class RCRoomEventListenerWrapper extends IRCRTCRoomEventsListener {

    /**
     * Application listener; null until setEventsListener is called and again after release, and
     * every Runnable checks it for null before calling it.
     */
    private IRCRTCRoomEventsListener mEventsListener;
    /**
     * Thread target for all callbacks; once release sets it to null, postCallback discards new
     * events instead of posting them.
     */
    private Handler mCallBackHandler;
    /**
     * Room id sent as the first value of every ReportUtil.libStatus report made here.
     */
    private String roomId;
    /**
     * Log tag used only by the SEI debug logs.
     */
    private final String TAG = "RCRoomEventListenerWrapper";

    public RCRoomEventListenerWrapper(String roomId, Handler callBackHandler) {

        this.mCallBackHandler = callBackHandler;
        this.roomId = roomId;
    }

    /**
     * Events that arrive before this call are dropped rather than queued, because postCallback
     * needs a non-null listener.
     */
    public void setEventsListener(IRCRTCRoomEventsListener eventsListener) {
        this.mEventsListener = eventsListener;
    }

    /**
     * Runnables posted earlier may still run afterwards; those that read mEventsListener at run
     * time then find null and do nothing, while those that captured the listener beforehand still
     * deliver to it.
     */
    public void release() {
        this.mCallBackHandler = null;
        this.mEventsListener = null;
    }

    /**
     * Copies the handler into a local so the null check and the post see the same object even if
     * release runs between them.
     */
    private void postCallback(Runnable runnable) {
        Handler callBackHandler = mCallBackHandler;
        // Both the handler and the listener must be set, otherwise the event is silently
        // discarded.
        if (callBackHandler != null && mEventsListener != null) {
            callBackHandler.post(runnable);
        }
    }

    public void onLeaveRoom(final int reason) {
        // Captured when the event arrives, so a leave reason reported before release still reaches
        // the listener that was set at that moment.
        final IRCRTCRoomEventsListener listener = mEventsListener;
        postCallback(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLeaveRoom(reason);
                }
            }
        });
    }

    public void onUserJoined(final RCRTCRemoteUser user) {
        // Keys and values pair in order: a user "u1" joining room "r1" reports roomId=r1 and
        // userId=u1. A null user throws NullPointerException here, before anything is posted.
        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERJOINED, "roomId|userId", roomId, user.getUserId());
        postCallback(new Runnable() {
            @Override
            public void run() {
                // Read when the Runnable runs, not when the event arrives, so a release in between
                // suppresses the callback.
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onUserJoined(user);
                }
            }
        });
    }

    public void onUserOffline(final RCRTCRemoteUser user) {
        // Reported whether or not a listener is attached, since reporting precedes postCallback's
        // checks.
        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSEROFFLINE, "roomId|userId", roomId, user.getUserId());
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onUserOffline(user);
                }
            }
        });
    }

    public void onUserLeft(final RCRTCRemoteUser user) {
        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERLEFT, "roomId|userId", roomId, user.getUserId());
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onUserLeft(user);
                }
            }
        });
    }

    public void onRemoteUserPublishResource(final RCRTCRemoteUser user, final List<RCRTCInputStream> inputStreams) {
        // The stream list is turned into text by ReportUtil.streamToString for the "resource"
        // field. The same list object is later handed to the listener on the handler thread.
        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERPUBLISHRESOURCE, "roomId|userId|resource", roomId,
                user.getUserId(), ReportUtil.streamToString(inputStreams));
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onRemoteUserPublishResource(user, inputStreams);
                }
            }
        });
    }

    public void onRemoteUserUnpublishResource(final RCRTCRemoteUser user, final List<RCRTCInputStream> inputStreams) {
        // Mirrors the publish report with a different tag; user must be non-null for getUserId.
        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERUNPUBLISHRESOURCE, "roomId|userId|resource", roomId,
                user.getUserId(), ReportUtil.streamToString(inputStreams));
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onRemoteUserUnpublishResource(user, inputStreams);
                }
            }
        });
    }

    public void onRemoteUserMuteAudio(final RCRTCRemoteUser user, final RCRTCInputStream stream,
            final boolean disabled) {
        // The media type is fixed to audio's description here, so audio and video mute share one
        // report tag and differ only in this field; disabled is reported as the isMute value.
        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERMODIFYRESOURCE, "roomId|userid|mediaType|isMute", roomId,
                user.getUserId(), RCRTCMediaType.AUDIO.getDescription(), disabled);
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onRemoteUserMuteAudio(user, stream, disabled);
                }
            }
        });
    }

    public void onRemoteUserMuteVideo(final RCRTCRemoteUser user, final RCRTCInputStream stream,
            final boolean disabled) {
        // Same report tag as audio muting, with video's description as the mediaType value.
        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERMODIFYRESOURCE, "roomId|userid|mediaType|isMute", roomId,
                user.getUserId(), RCRTCMediaType.VIDEO.getDescription(), disabled);
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onRemoteUserMuteVideo(user, stream, disabled);
                }
            }
        });
    }

    /**
     * No report is made for first-frame or track events; they are only forwarded.
     */
    public void onFirstRemoteVideoFrame(final String userId, final String tag) {
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onFirstRemoteVideoFrame(userId, tag);
                }
            }
        });
    }

    public void onFirstRemoteAudioFrame(final String userId, final String tag) {
        postCallback(new Runnable() {
            @Override
            public void run() {
                // Reads the field directly at run time, so the callback is skipped if release ran
                // after posting.
                if (mEventsListener != null) {
                    mEventsListener.onFirstRemoteAudioFrame(userId, tag);
                }
            }
        });
    }

    public void onVideoTrackAdd(final String userId, final String tag) {
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onVideoTrackAdd(userId, tag);
                }
            }
        });
    }

    /**
     * Only forwarded to the listener, with no report or log.
     */
    public void onReceiveMessage(final Message message) {
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onReceiveMessage(message);
                }
            }
        });
    }

    public void onKickedByServer() {
        // Captured on arrival, like onLeaveRoom, so a kick is still delivered after a later
        // release as long as it was posted first.
        final IRCRTCRoomEventsListener listener = mEventsListener;
        postCallback(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onKickedByServer();
                }
            }
        });
    }

    @Override
    public void onRequestJoinOtherRoom(final String inviterRoomId, final String inviterUserId, final String extra) {
        // The base implementation runs first on the calling thread, then the event is posted for
        // the application.
        super.onRequestJoinOtherRoom(inviterRoomId, inviterUserId, extra);
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onRequestJoinOtherRoom(inviterRoomId, inviterUserId, extra);
                }
            }
        });
    }

    @Override
    public void onResponseJoinOtherRoom(final String inviterRoomId, final String inviterUserId,
            final String inviteeRoomId, final String inviteeUserId, final boolean agree, final String extra) {
        // Every argument, including the agree flag, is passed through unchanged to the application
        // listener.
        super.onResponseJoinOtherRoom(inviterRoomId, inviterUserId, inviteeRoomId, inviteeUserId, agree, extra);
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onResponseJoinOtherRoom(inviterRoomId, inviterUserId, inviteeRoomId, inviteeUserId,
                            agree, extra);
                }
            }
        });
    }

    @Override
    public void onCancelRequestOtherRoom(final String inviterRoomId, final String inviterUserId, final String extra) {
        // Like the request callback: base implementation first, then the posted forward.
        super.onCancelRequestOtherRoom(inviterRoomId, inviterUserId, extra);
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onCancelRequestOtherRoom(inviterRoomId, inviterUserId, extra);
                }
            }
        });
    }

    @Override
    public void onFinishOtherRoom(final String roomId, final String userId) {
        super.onFinishOtherRoom(roomId, userId);
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onFinishOtherRoom(roomId, userId);
                }
            }
        });
    }

    @Override
    public void onOtherRoomConnectionError(final String otherRoomId) {
        // The base implementation runs before posting; only the other room's id is passed on.
        super.onOtherRoomConnectionError(otherRoomId);
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onOtherRoomConnectionError(otherRoomId);
                }
            }
        });
    }

    public void onFirstLocalVideoFrame(final String tag, final int width, final int height) {
        // Unlike the other non-override forwards, this one also calls the base implementation
        // before posting.
        super.onFirstLocalVideoFrame(tag, width, height);
        postCallback(new Runnable() {
            @Override
            public void run() {
                if (mEventsListener != null) {
                    mEventsListener.onFirstLocalVideoFrame(tag, width, height);
                }
            }
        });
    }

    /**
     * Overload carrying the frame size; it is forwarded separately from the two-argument
     * onFirstRemoteVideoFrame.
     */
    public void onFirstRemoteVideoFrame(final String userId, final String tag, final int width, final int height) {
        postCallback(new Runnable() {
            @Override
            public void run() {
                if (mEventsListener != null) {
                    mEventsListener.onFirstRemoteVideoFrame(userId, tag, width, height);
                }
            }
        });
    }

    @Override
    public void onReportFirstFrame(final RCRTCInputStream stream, final RCRTCMediaType mediaType) {
        // The stream and media type pass through unchanged after the base implementation runs.
        super.onReportFirstFrame(stream, mediaType);
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onReportFirstFrame(stream, mediaType);
                }
            }
        });
    }

    @Override
    public void onPublishLiveStreams(final List<RCRTCInputStream> stream) {
        // The listener is captured before the report is made, so the Runnable delivers to
        // whichever listener was attached when the event arrived.
        final IRCRTCRoomEventsListener eventsListener = mEventsListener;
        ReportUtil.libStatus(ReportUtil.TAG.ONPUBLISHLIVERESOURCE, "roomId|streams", roomId,
                ReportUtil.streamToString(stream));
        postCallback(new Runnable() {
            @Override
            public void run() {
                if (eventsListener != null) {
                    eventsListener.onPublishLiveStreams(stream);
                }
            }
        });
    }

    @Override
    public void onUnpublishLiveStreams(final List<RCRTCInputStream> stream) {
        final IRCRTCRoomEventsListener eventsListener = mEventsListener;
        // Reported with the same "roomId|streams" layout as publishing, under the unpublish tag.
        ReportUtil.libStatus(ReportUtil.TAG.ONUNPUBLISHLIVERESOURCE, "roomId|streams", roomId,
                ReportUtil.streamToString(stream));
        postCallback(new Runnable() {
            @Override
            public void run() {
                if (eventsListener != null) {
                    eventsListener.onUnpublishLiveStreams(stream);
                }
            }
        });
    }

    @Override
    public void onPublishCDNStream(final RCRTCCDNInputStream stream) {
        final IRCRTCRoomEventsListener eventsListener = mEventsListener;
        // The single CDN stream is wrapped in a one-element list because streamToString takes a
        // list; the same wrapping is used for the unpublish report.
        ReportUtil.libStatus(ReportUtil.TAG.ONPUBLISHCDNSTREAM, "roomId|stream", roomId,
                ReportUtil.streamToString(Arrays.asList(new RCRTCCDNInputStream[]{stream})));
        postCallback(new Runnable() {
            @Override
            public void run() {
                if (eventsListener != null) {
                    eventsListener.onPublishCDNStream(stream);
                }
            }
        });
    }

    @Override
    public void onUnpublishCDNStream(final RCRTCCDNInputStream stream) {
        final IRCRTCRoomEventsListener eventsListener = mEventsListener;
        // Reported even if no listener is set, since the report runs before postCallback.
        ReportUtil.libStatus(ReportUtil.TAG.ONUNPUBLISHCDNSTREAM, "roomId|stream", roomId,
                ReportUtil.streamToString(Arrays.asList(new RCRTCCDNInputStream[]{stream})));
        postCallback(new Runnable() {
            @Override
            public void run() {
                if (eventsListener != null) {
                    eventsListener.onUnpublishCDNStream(stream);
                }
            }
        });
    }

    @Override
    public void onSwitchRole(final String userId, final RCRTCLiveRole role) {
        // The base implementation runs before the report; role.name() then needs a non-null role,
        // or a NullPointerException is thrown before anything is posted.
        super.onSwitchRole(userId, role);
        ReportUtil.libStatus(ReportUtil.TAG.SWITCH_ROLE, "roomId|userId|role", roomId, userId, role.name());
        final IRCRTCRoomEventsListener eventsListener = mEventsListener;
        postCallback(new Runnable() {
            @Override
            public void run() {
                if (eventsListener != null) {
                    eventsListener.onSwitchRole(userId, role);
                }
            }
        });
    }

    @Override
    public void onReceiveSEI(final String userId, final String sei) {
        // The SEI payload is written to the debug log in full on the calling thread, before any
        // listener check.
        Log.d(TAG, "- onReceiveSEI: userId:" + userId + ", sei:" + sei);
        final IRCRTCRoomEventsListener eventsListener = mEventsListener;
        postCallback(new Runnable() {
            @Override
            public void run() {
                if (eventsListener != null) {
                    eventsListener.onReceiveSEI(userId, sei);
                }
            }
        });
    }

    @Override
    public void onReceiveLiveStreamSEI(final String sei) {
        // Like onReceiveSEI but without a user id; the listener captured on the next line receives
        // the payload unchanged.
        Log.d(TAG, "- onReceiveLiveStreamSEI: sei:" + sei);
        final IRCRTCRoomEventsListener eventsListener = mEventsListener;
        postCallback(new Runnable() {
            @Override
            public void run() {
                if (eventsListener != null) {
                    eventsListener.onReceiveLiveStreamSEI(sei);
                }
            }
        });
    }
}
