/*
 * Forwards the events of an RCRTCOtherRoom to a listener set through setEventsListener, and moves
 * each delivery onto the Handler given to the constructor. Most handlers first record the event
 * through ReportUtil, or through Log for SEI, on the calling thread, with roomId and an
 * isOtherRoom flag of true, and then pass a Runnable to postCallback. postCallback drops the event
 * when the handler or the listener is null. Each Runnable reads mEventsListener again when it
 * runs, so release() stops new posts and also events that are queued but have not yet run.
 * Reporting still happens when nothing is posted.
 */
package cn.rongcloud.rtc.center;

import android.os.Handler;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.imlib.model.Message;

import java.util.List;

public class RCRoomListenerWrapper extends IRCRTCOtherRoomEventsListener {
    private final String TAG = "RCRoomListenerWrapper";
    /**
     * Becomes null after release() and stays null, because no setter restores it; postCallback
     * reads it before every post.
     */
    private Handler mCallBackHandler;
    /**
     * Set by setEventsListener and cleared by release(); nothing is posted while it is null, and
     * each queued Runnable reads it again when it runs.
     */
    private IRCRTCOtherRoomEventsListener mEventsListener;
    /**
     * Used only as the room id in report entries; the room argument of each callback is passed on
     * untouched, and onReceiveSEI logs room.getRoomId() instead.
     */
    private String roomId;


    /**
     * No listener is set here, so events that arrive before setEventsListener are reported but
     * never posted.
     */
    public RCRoomListenerWrapper(String roomId, Handler callBackHandler) {
        this.mCallBackHandler = callBackHandler;
        this.roomId = roomId;
    }


    /**
     * May be called again to swap listeners; a swap also redirects Runnables that are already
     * queued, since they read the field when they run.
     */
    public void setEventsListener(IRCRTCOtherRoomEventsListener listener) {
        this.mEventsListener = listener;
    }


    /**
     * Afterwards postCallback posts nothing, and queued Runnables find a null listener and return;
     * setEventsListener alone cannot revive the wrapper because the handler stays null.
     */
    public void release() {
        this.mCallBackHandler = null;
        this.mEventsListener = null;
    }

    /**
     * Posts only when both the handler and the listener are non-null, otherwise the event is
     * dropped without notice; the listener is checked again inside each Runnable because it can be
     * cleared between post and run.
     */
    private void postCallback(Runnable runnable) {
        // local copy so a concurrent release() cannot null the handler between check and post
        Handler mCallBackHandler = this.mCallBackHandler;
        if(mCallBackHandler != null && mEventsListener != null) {
            mCallBackHandler.post(runnable);
        }
    }

    @Override
    public void onRemoteUserPublishResource(final RCRTCOtherRoom room, final RCRTCRemoteUser remoteUser, final List<RCRTCInputStream> streams) {
        // Reported on the caller's thread before posting, so remoteUser must be non-null for
        // getUserId(); this is the only report sent through libStatusNotSplit, with the streams
        // turned into text by ReportUtil.streamToString.
        ReportUtil.libStatusNotSplit(ReportUtil.TAG.ONREMOTEUSERPUBLISHRESOURCE,
                "isOtherRoom|roomId|userId|resource",
                true,
                roomId,
                remoteUser.getUserId(),
                ReportUtil.streamToString(streams));
        postCallback(new Runnable() {
            @Override
            public void run() {
                // Copied to a local so that a release() between the null check and the call cannot
                // cause a NullPointerException; every Runnable below uses the same pattern.
                IRCRTCOtherRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onRemoteUserPublishResource(room, remoteUser, streams);
                }
            }
        });
    }

    @Override
    public void onRemoteUserMuteAudio(final RCRTCOtherRoom room, final RCRTCRemoteUser remoteUser, final RCRTCInputStream stream, final boolean mute) {
        // Audio mute and video mute share the ONREMOTEUSERMODIFYRESOURCE tag; the media type
        // description and the mute flag tell them apart in the report.
        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERMODIFYRESOURCE,
                "isOtherRoom|roomId|userId|mediaType|isMute",
                true,
                roomId,
                remoteUser.getUserId(),
                RCRTCMediaType.AUDIO.getDescription(),
                mute);

        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCOtherRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onRemoteUserMuteAudio(room, remoteUser, stream, mute);
                }
            }
        });
    }

    @Override
    public void onRemoteUserMuteVideo(final RCRTCOtherRoom room, final RCRTCRemoteUser remoteUser, final RCRTCInputStream stream, final boolean mute) {
        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERMODIFYRESOURCE,
                "isOtherRoom|roomId|userId|mediaType|isMute",
                true,
                roomId,
                remoteUser.getUserId(),
                RCRTCMediaType.VIDEO.getDescription(),
                mute);
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCOtherRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onRemoteUserMuteVideo(room, remoteUser, stream, mute);
                }
            }
        });
    }

    @Override
    public void onRemoteUserUnpublishResource(final RCRTCOtherRoom room, final RCRTCRemoteUser remoteUser, final List<RCRTCInputStream> streams) {
        // Sent through libStatusPrint, with the same field layout as the publish report.
        ReportUtil.libStatusPrint(ReportUtil.TAG.ONREMOTEUSERUNPUBLISHRESOURCE,
                "isOtherRoom|roomId|userId|resource",
                true,
                roomId,
                remoteUser.getUserId(),
                ReportUtil.streamToString(streams));
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCOtherRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onRemoteUserUnpublishResource(room, remoteUser, streams);
                }
            }
        });
    }

    @Override
    public void onUserJoined(final RCRTCOtherRoom room, final RCRTCRemoteUser remoteUser) {
        // Join, leave and offline reports carry only the room id and the user id.
        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERJOINED,
                "isOtherRoom|roomId|userId",
                true,
                roomId,
                remoteUser.getUserId());
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCOtherRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onUserJoined(room, remoteUser);
                }
            }
        });
    }

    @Override
    public void onUserLeft(final RCRTCOtherRoom room, final RCRTCRemoteUser remoteUser) {
        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERLEFT,
                "isOtherRoom|roomId|userId",
                true,
                roomId,
                remoteUser.getUserId());
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCOtherRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onUserLeft(room, remoteUser);
                }
            }
        });
    }

    @Override
    public void onUserOffline(final RCRTCOtherRoom room, final RCRTCRemoteUser remoteUser) {
        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSEROFFLINE,
                "isOtherRoom|roomId|userId",
                true,
                roomId,
                remoteUser.getUserId());
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCOtherRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onUserOffline(room, remoteUser);
                }
            }
        });
    }

    @Override
    public void onLeaveRoom(final RCRTCOtherRoom room, final int reasonCode) {
        // No report is made for leaving the room; reasonCode is forwarded unchanged.
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCOtherRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onLeaveRoom(room, reasonCode);
                }
            }
        });
    }

    @Override
    public void onVideoTrackAdd(final RCRTCOtherRoom room, final String userId, final String tag) {
        // The base-class handler runs first on the calling thread and the event is posted after
        // it; the first-frame, message, kicked and role-switch handlers keep the same order.
        super.onVideoTrackAdd(room, userId, tag);
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCOtherRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onVideoTrackAdd(room, userId, tag);
                }
            }
        });
    }

    @Override
    public void onFirstRemoteVideoFrame(final RCRTCOtherRoom room, final String userId, final String tag) {
        super.onFirstRemoteVideoFrame(room, userId, tag);
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCOtherRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onFirstRemoteVideoFrame(room, userId, tag);
                }
            }
        });
    }

    @Override
    public void onReceiveMessage(final RCRTCOtherRoom room, final Message message) {
        super.onReceiveMessage(room, message);
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCOtherRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onReceiveMessage(room, message);
                }
            }
        });
    }

    @Override
    public void onKickedByServer(final RCRTCOtherRoom room) {
        super.onKickedByServer(room);
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCOtherRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onKickedByServer(room);
                }
            }
        });
    }

    @Override
    public void onSwitchRole(String userId, RCRTCLiveRole role) {
        // No room object comes with this event, so roomId is its only room link; role must be
        // non-null because role.name() is read for the report.
        super.onSwitchRole(userId, role);

        ReportUtil.libStatus(ReportUtil.TAG.SWITCH_ROLE,
                "isOtherRoom|roomId|userId|role",
                true,
                roomId,
                userId,
                role.name());
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCOtherRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onSwitchRole(userId, role);
                }
            }
        });
    }

    @Override
    public void onReceiveSEI(final RCRTCOtherRoom room, final String userId, final String sei) {
        // SEI goes to Log.d rather than ReportUtil; room must be non-null because its id is read
        // for the log line.
        Log.d(TAG, "- onReceiveSEI: userId:" + userId +", sei:" + sei
                + ",roomId : "+room.getRoomId());
        postCallback(new Runnable() {
            @Override
            public void run() {
                IRCRTCOtherRoomEventsListener listener = mEventsListener;
                if (listener != null) {
                    listener.onReceiveSEI(room, userId, sei);
                }
            }
        });
    }
}
