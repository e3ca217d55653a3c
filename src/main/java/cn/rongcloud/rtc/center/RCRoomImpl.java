/*
 * Holds the live state of one RTC room: ids, session data, token, config, the local user, remote
 * users keyed by user id, a virtual live user for live and CDN streams, and ids of linked other
 * rooms. Attribute, messaging and ping work is handed to the RTCEngineImpl singleton or to the
 * injected ping manager, tagged with this room's id where the engine call takes one. The
 * remote-user map is only touched under the lock field, while the local user sits in an
 * AtomicReference so teardown can clear it. release() drops nearly all state, the two switch
 * methods drop only remote users, ping and other-room ids, and refreshData() reloads the room
 * while keeping the same object.
 */
package cn.rongcloud.rtc.center;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCAttributeType;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCSubscribeState;
import cn.rongcloud.rtc.center.stream.RCInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCMicOutputStreamImpl;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.module.ping.RTCPingManager;
import cn.rongcloud.rtc.proxy.message.messagebeans.CDNResourceInfo;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.webrtc.IStreamResource;

import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 房间实现类
 */
public class RCRoomImpl implements RCRTCRoom, RCBasicRTCRoom {
    public static final String RONG_RTC_UUID = "RongRTC_uuid";
    private static final String TAG = "RCRoomImpl";

    private String roomId;
    private String sessionId;
    private RCRTCRoomType roomType;
    private String clientSessionId;
    private String rtcToken;

    private RCRoomEventListenerWrapper eventsListener;
    private RTCPingManager mPingManager;

    private RCRTCRoomConfig mRoomConfig;

    /**
     * Insertion-ordered map keyed by user id, so getRemoteUsers returns users in join order.
     * LinkedHashMap is not thread-safe, so every read and write of it goes through the lock
     * monitor.
     */
    private Map<String, RCRTCRemoteUser> remoteUsers = new LinkedHashMap<>();
    /**
     * Read with get() at each use rather than cached, so after release() sets it to null the
     * guarded methods see null and return early.
     */
    private final AtomicReference<RCLocalUserImpl> mLocalUser = new AtomicReference<>(null);
    /**
     * Kept apart from remoteUsers; its streams are exposed through getLiveStreams, getCDNStream,
     * getMcuSEIStreams and the second half of getAllSubscribedStreams.
     */
    private RCRTCRemoteUser virtualLiveUser;
    private CDNResourceInfo mCDNResourceInfo;
    /**
     * Used as a concurrent set: each key maps to itself, so adding the same id twice leaves a
     * single entry.
     */
    private Map<String, String> mOtherRoomIdsMap;
    /**
     * 房间创建时间
     */
    private long mRoomCreateTime = 0;
    /**
     * Changed only by the constructor and setVersion; refreshData leaves it unchanged.
     */
    private long version;

    public RCRoomImpl(String roomId, RCRTCRoomConfig roomConfig, RCLocalUserImpl localUser, Map<String, RCRTCRemoteUser> remoteUsers, String sessionId,
                      String clientSessionId, String rtcToken,
                      RTCPingManager rtcPingManager, Handler callbackHandler, ArrayList<String> otherRoomIds, long roomCreateTime, long version) {
        if (null != remoteUsers) {
            // The lock field is declared further down, but field initializers run before the
            // constructor body, so it is already non-null here.
            synchronized (lock) {
                this.remoteUsers.putAll(remoteUsers);
            }
        }
        this.roomId = roomId;
        mLocalUser.getAndSet(localUser);
        this.sessionId = sessionId;
        // roomConfig must be non-null; its room type is copied here and the object itself is kept
        // for getRoomConfig and getSignalingTimeout.
        this.roomType = roomConfig.getRoomType();
        this.clientSessionId = clientSessionId;
        this.rtcToken = rtcToken;
        this.mPingManager = rtcPingManager;
        // The wrapper is created with no app listener; registerRoomListener supplies one later.
        this.eventsListener = new RCRoomEventListenerWrapper(roomId, callbackHandler);
        this.mRoomConfig = roomConfig;
        this.mOtherRoomIdsMap = new ConcurrentHashMap<>();
        if (null != otherRoomIds && otherRoomIds.size() > 0) {
            for (String otherRoomId : otherRoomIds) {
                this.mOtherRoomIdsMap.put(otherRoomId, otherRoomId);
            }

        }
        this.mRoomCreateTime = roomCreateTime;
        this.version = version;
    }

    public RTCPingManager getPingManager() {
        return mPingManager;
    }

    @Override
    public IRCRTCRoomEventsListener getEventsListener() {
        return eventsListener;
    }

    /**
     * 添加远端房间id
     *
     * @param otherRoomId 要添加的远端id
     */
    public void addOtherRoomId(String otherRoomId) {
        // Null or empty ids are rejected with an error log and leave the map unchanged.
        if (TextUtils.isEmpty(otherRoomId)) {
            FinLog.e(TAG, "addOtherRoomId.error .otherRoomId is empty.");
            return;
        }
        this.mOtherRoomIdsMap.put(otherRoomId, otherRoomId);
    }

    /**
     * 删除远端房间id
     *
     * @param otherRoomId 要删除的远端id
     */
    public void removeOtherRoomId(String otherRoomId) {
        if (this.mOtherRoomIdsMap == null || this.mOtherRoomIdsMap.size() <= 0 || TextUtils.isEmpty(otherRoomId)) {
            FinLog.e(TAG, "removeOtherRoomId.error . empty");
            return;
        }
        FinLog.d(TAG, "removeOtherRoomId. otherRoomId : " + otherRoomId);
        this.mOtherRoomIdsMap.remove(otherRoomId);
    }

    @Override
    public List<String> getOtherRoomIds() {
        // Returns a fresh snapshot list, so callers can change it without touching the map; with
        // no ids it is simply empty.
        List<String> otherRoomIds = new ArrayList<>(this.mOtherRoomIdsMap.keySet().size());
        if (this.mOtherRoomIdsMap.size() > 0) {
            otherRoomIds.addAll(this.mOtherRoomIdsMap.keySet());
        }
        FinLog.d(TAG, "getOtherRoomIds : " + otherRoomIds.size());
        return otherRoomIds;
    }

    @Override
    public void addRemoteUser(RCRTCRemoteUser remoteUser) {
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        RCRTCLocalUser localUser = getLocalUser();
        // Filters out the local user: an entry whose id matches the local user's id is dropped, so
        // the local user never appears in remoteUsers. If there is no local user or its id is
        // empty, the check is skipped.
        if (null != localUser
                && !TextUtils.isEmpty(localUser.getUserId())
                && localUser.getUserId().equals(remoteUser.getUserId())) {
            return;
        }
        synchronized (lock) {
            // An existing entry with the same user id is replaced.
            this.remoteUsers.put(remoteUser.getUserId(), remoteUser);
        }
    }

    @Override
    public RCRTCRemoteUser removeRemoteUser(String userId) {
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        RCRemoteUserImpl user;
        synchronized (lock) {
            // The entry is removed under the lock, while release() runs after the lock is let go.
            // An unknown id yields null, and nothing is released.
            user  = (RCRemoteUserImpl) this.remoteUsers.remove(userId);
        }

        if (user != null) {
            user.release();
        }

        return user;
    }

    @Override
    public RCRTCLocalUser getLocalUser() {
        return mLocalUser.get();
    }

    public String getRtcToken() {
        return rtcToken;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public List<RCRTCRemoteUser> getRemoteUsers() {
        List<RCRTCRemoteUser> remoteUsers = new ArrayList<>();
        synchronized (lock) {
            // Copies the values while holding the lock, so callers iterate a private list and
            // cannot hit concurrent-modification errors from other threads.
            remoteUsers.addAll(this.remoteUsers.values());
            return remoteUsers;
        }
    }

    @Override
    public RCRTCRemoteUser getRemoteUser(String userId) {
        synchronized (lock) {
            return remoteUsers.get(userId);
        }
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void muteAllRemoteAudio(boolean disable) {
        // The call is reported before the checks, so it is logged even when it returns early.
        ReportUtil.appStatus(ReportUtil.TAG.MUTEALLREMOTEAUDIO, "mute", disable);

        if (mLocalUser.get() == null) {
            ReportUtil.libError(ReportUtil.TAG.MUTEALLREMOTEAUDIO, "mute|desc", disable, "RCLocalUserImpl is empty");
            return;
        }
        // Muting is applied through the local user's default audio stream, cast to the mic
        // implementation.
        RCMicOutputStreamImpl micOutputStream = (RCMicOutputStreamImpl) mLocalUser.get().getDefaultAudioStream();
        if (micOutputStream == null) {
            ReportUtil.libError(ReportUtil.TAG.MUTEALLREMOTEAUDIO, "mute|desc", disable, "RCMicOutputStreamImpl is empty");
            return;
        }
        micOutputStream.muteAllRemoteAudio(disable);
    }

    @Override
    public void setRoomAttribute(String key, String value, MessageContent msgContent, IRCRTCResultCallback callback) {
        // Same engine call as setRoomAttributeValue, which only takes its value and key arguments
        // in the opposite order.
        RTCEngineImpl.getInstance().setAttributeValue(roomId, RCAttributeType.ROOM,
                key, value, msgContent, callback);
    }

    @Override
    public void setRoomAttributeValue(String value, String key, MessageContent msgContent, final IRCRTCResultCallback callback) {
        RTCEngineImpl.getInstance().setAttributeValue(roomId, RCAttributeType.ROOM,
                key, value, msgContent, callback);
    }

    @Override
    public void deleteRoomAttributes(List<String> keys, MessageContent msgContent, final IRCRTCResultCallback callback) {
        RTCEngineImpl.getInstance().deleteAttributes(roomId, RCAttributeType.ROOM, keys,
                msgContent, callback);
    }

    @Override
    public void getRoomAttributes(List<String> keys, final IRCRTCResultDataCallback<Map<String, String>> callback) {
        RTCEngineImpl.getInstance().getAttributes(roomId, RCAttributeType.ROOM, keys, callback);
    }

    @Override
    public void registerRoomListener(IRCRTCRoomEventsListener listener) {
        // After release() the wrapper is null, so register and unregister do nothing.
        if (null != this.eventsListener) {
            this.eventsListener.setEventsListener(listener);
        }
    }

    @Override
    public void unregisterRoomListener() {
        if (null != this.eventsListener) {
            this.eventsListener.setEventsListener(null);
        }
    }

    @Override
    public void sendMessage(MessageContent content, final IRongCoreCallback.ISendMessageCallback sendMessageCallback) {
        // Unlike the attribute calls, no room id is passed; the engine sends the signal on its
        // own.
        RTCEngineImpl.getInstance().sendIMSignal(content, sendMessageCallback);
    }

    @Override
    public void setRemoteAudioDataListener(final IRCRTCAudioDataListener listener) {
        if (mLocalUser.get() == null) {
            ReportUtil.libError(ReportUtil.TAG.SET_REMOTE_AUDIO_DATA_LISTENER, "listener|desc", listener == null ? "null" : listener, "RCLocalUserImpl is empty");
            return;
        }
        RCMicOutputStreamImpl micOutputStream = (RCMicOutputStreamImpl) mLocalUser.get().getDefaultAudioStream();
        if (micOutputStream == null) {
            ReportUtil.libError(ReportUtil.TAG.SET_REMOTE_AUDIO_DATA_LISTENER, "desc", "RCMicOutputStreamImpl is empty");
            return;
        }

        // Passing null clears the PCM listener, which is what release() does.
        micOutputStream.setRemoteAudioPCMBufferListener(listener);
    }

    public RCRTCRoomType getRoomType() {
        return roomType;
    }

    public String getClientSessionId() {
        return clientSessionId;
    }

    /**
     * Teardown order matters: remote users are released under the lock. The mic PCM listener is
     * cleared while the local user can still be reached through mLocalUser, and only then is the
     * reference dropped. Ping is stopped, the events wrapper is released and set to null, and the
     * other-room ids are cleared. roomId, sessionId, rtcToken, clientSessionId and version are
     * kept.
     */
    public void release() {
        synchronized (lock) {
            for (RCRTCRemoteUser user : this.remoteUsers.values()) {
                ((RCRemoteUserImpl) user).release();
            }
            this.remoteUsers.clear();
        }

        if (mLocalUser.get() != null) {
            RCMicOutputStreamImpl micOutputStream = (RCMicOutputStreamImpl) mLocalUser.get().getDefaultAudioStream();
            if (micOutputStream != null) {
                micOutputStream.setRemoteAudioPCMBufferListener(null);
            }
        }
        mLocalUser.getAndSet(null);

        if (mPingManager != null) {
            mPingManager.stopPing();
        }
        mPingManager = null;

        if (null != eventsListener) {
            eventsListener.release();
        }

        eventsListener = null;

        if (null != mOtherRoomIdsMap) {
            mOtherRoomIdsMap.clear();
        }

        // The live user is released first, then its CDN stream is detached. Clearing it through
        // setVirtualLiveUser also runs the engine-thread check.
        if (getVirtualLiveUser() != null) {
            ((RCRemoteUserImpl) getVirtualLiveUser()).release();
            ((RCRemoteUserImpl) getVirtualLiveUser()).setCDNInputStream(null);
            setVirtualLiveUser(null);
        }

        this.mCDNResourceInfo = null;
        // With the config gone, getSignalingTimeout falls back to its default.
        mRoomConfig = null;

        mRoomCreateTime = 0;
    }

    /**
     * 切换为观众时，释放远端用户、ping 与跨房间信息，保留房间对象其余信息
     */
    public void switchToAudienceRelease() {
        // Unlike release(), this keeps the local user, the events wrapper, the virtual live user,
        // the CDN info and the config, so the room can go on serving its listener.
        synchronized (lock) {
            for (RCRTCRemoteUser user : this.remoteUsers.values()) {
                ((RCRemoteUserImpl) user).release();
            }
            this.remoteUsers.clear();
        }

        if (mPingManager != null) {
            mPingManager.stopPing();
        }
        mPingManager = null;

        if (null != mOtherRoomIdsMap) {
            mOtherRoomIdsMap.clear();
        }
    }

    /**
     * 切换为主播时，释放远端用户、ping 与跨房间信息，保留房间对象其余信息
     */
    public void switchToBroadcaster() {
        // Same steps as switchToAudienceRelease.
        synchronized (lock) {
            for (RCRTCRemoteUser user : this.remoteUsers.values()) {
                ((RCRemoteUserImpl) user).release();
            }
            this.remoteUsers.clear();
        }

        if (mPingManager != null) {
            mPingManager.stopPing();
        }
        mPingManager = null;

        if (null != mOtherRoomIdsMap) {
            mOtherRoomIdsMap.clear();
        }
    }

    /**
     * Monitor for every access to remoteUsers.
     */
    private Object lock = new Object();

    public void setVirtualLiveUser(RCRTCRemoteUser liveUser) {
        if (liveUser == null) {
            FinLog.d(TAG, "release VirtualLiveUser");
        } else {
            FinLog.d(TAG, "setVirtualLiveUser: UserId=" + liveUser.getUserId());
        }

        // Logging happens before the engine-thread check, so the log line appears first.
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        this.virtualLiveUser = liveUser;
    }

    public RCRTCRemoteUser getVirtualLiveUser() {
        return virtualLiveUser;
    }

    @Override
    public List<RCRTCInputStream> getLiveStreams() {
        if (virtualLiveUser == null) {
            // Returns the shared immutable empty list, so callers must not add to it.
            return Collections.emptyList();
        }

        return virtualLiveUser.getStreams();
    }

    @Override
    public RCRTCCDNInputStream getCDNStream() {
        if (virtualLiveUser != null) {
            return ((RCRemoteUserImpl) virtualLiveUser).getCDNInputStream();
        }
        return null;
    }

    public List<RCRTCInputStream> getMcuSEIStreams() {
        // Always a new LinkedList, empty when there is no live user or it has no MCU SEI streams.
        // Unlike getAllSubscribedStreams, it ignores subscribe state.
        List<RCRTCInputStream> streams = new LinkedList<>();
        if (virtualLiveUser != null) {
            List<RCRTCInputStream> mcuSeiStreams = ((RCRemoteUserImpl) virtualLiveUser).getSeiMcuStreams();
            if (mcuSeiStreams != null && !mcuSeiStreams.isEmpty()) {
                Log.d(TAG, "- getAllSubscribedStreams: mcuSeiStreams !");
                streams.addAll(mcuSeiStreams);
            }
        }
        return streams;
    }

    /**
     * Example: user A has audio SUBSCRIBED, video not subscribed, and a SEI stream, while user B
     * has nothing subscribed. The result is A's audio followed by A's SEI stream; B adds nothing,
     * not even its SEI stream. Live-user streams come after all remote users.
     */
    public List<IStreamResource> getAllSubscribedStreams() {
        List<RCRTCRemoteUser> users = this.getRemoteUsers();
        ArrayList<IStreamResource> streamList = new ArrayList<>();

        for (RCRTCRemoteUser remoteUser : users) {
            this.getSubscribedStreams(streamList, remoteUser.getStreams());
            // 仅当该用户有已订阅的流时才添加 sei 流
            boolean hasMediaStream = false;
            for (RCRTCInputStream stream : remoteUser.getStreams()) {
                if (((RCInputStreamImpl) stream).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED) {
                    hasMediaStream = true;
                    break;
                }
            }
            if (hasMediaStream) {
                RCRTCInputStream seiStream = ((RCRemoteUserImpl) remoteUser).getSeiStream();
                if (seiStream != null) {
                    Log.d(TAG, "- getAllSubscribedStreams: add seiStream userId:" + remoteUser.getUserId());
                    streamList.add(seiStream);
                }
            }
        }

        if (virtualLiveUser != null) {
            this.getSubscribedStreams(streamList, virtualLiveUser.getStreams());
            //直播拉流特殊处理,CDN流和mcu流不经过getRemoteUsers()。
            RCRTCCDNInputStream CDNStream = getCDNStream();
            // The CDN stream is added based on its own subscribe state only, whatever the state of
            // the other live streams.
            if (CDNStream != null && ((RCInputStreamImpl) CDNStream).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED) {
                streamList.add(CDNStream);
            }
            // 仅当直播用户有已订阅的流时才添加 mcu sei 流
            boolean hasMediaStream = false;
            for (RCRTCInputStream stream : virtualLiveUser.getStreams()) {
                if (((RCInputStreamImpl) stream).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED) {
                    hasMediaStream = true;
                    break;
                }
            }
            if (hasMediaStream) {
                // MCU SEI streams are added only when at least one regular live stream is
                // subscribed.
                List<RCRTCInputStream> mcuSeiStreams = ((RCRemoteUserImpl) virtualLiveUser).getSeiMcuStreams();
                if (mcuSeiStreams != null && mcuSeiStreams.size() > 0) {
                    streamList.addAll(mcuSeiStreams);
                }
                Log.d(TAG, "- getAllSubscribedStreams: add MCU_SEI Streams userId:" + virtualLiveUser.getUserId());
            }
        }

        return streamList;
    }

    private void getSubscribedStreams(ArrayList<IStreamResource> list, List<RCRTCInputStream> listRCRTC) {
        // Null or empty lists add nothing. Each element is cast to RCInputStreamImpl, and only
        // SUBSCRIBED ones are appended to the caller's list; nothing is returned.
        if (RongRTCUtils.isEmpty(listRCRTC)) {
            return;
        }
        for (RCRTCInputStream inputStream : listRCRTC) {
            if (((RCInputStreamImpl) inputStream).getSubscribeState() == RCRTCSubscribeState.SUBSCRIBED) {
                list.add((RCInputStreamImpl) inputStream);
            }
        }
    }

    public CDNResourceInfo getCDNResourceInfo() {
        return mCDNResourceInfo;
    }

    public void setCDNResourceInfo(CDNResourceInfo resourceInfo) {
        mCDNResourceInfo = resourceInfo;
    }

    public void updateCDNResourceInfo(String roomId, String cdnToken) {
        // The roomId argument is only logged; the update always applies to this room's own info.
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE,"roomId|updateCDNResourceInfo : ", roomId, cdnToken);
        // Existing info is updated in place with the new token; otherwise a new object is built
        // from the token alone.
        if (getCDNResourceInfo() != null) {
            getCDNResourceInfo().updateInfo(cdnToken);
        } else {
            setCDNResourceInfo(new CDNResourceInfo(cdnToken));
        }
    }

    public void refreshData(String roomId, RCRTCRoomConfig roomConfig, Map<String, RCRTCRemoteUser> users, String sessionId,
                            String rtcToken,
                            RTCPingManager rtcPingManager,
                            ArrayList<String> otherRoomIds,
                            long roomCreateTime
    ) {
        // A null users map keeps the current remote users. A non-null map replaces the whole map
        // without calling release on the old entries.
        if (null != users) {
            synchronized (lock) {
                this.remoteUsers.clear();
                this.remoteUsers.putAll(users);
            }
        }
        this.roomId = roomId;
        this.sessionId = sessionId;
        this.roomType = roomConfig.getRoomType();
        // A new random client session id is made on every refresh instead of being passed in, so
        // any value read earlier no longer matches.
        this.clientSessionId = UUID.randomUUID().toString();
        this.rtcToken = rtcToken;
        this.mPingManager = rtcPingManager;
        this.mRoomConfig = roomConfig;
        // A new map replaces the old one, so earlier addOtherRoomId calls are dropped and only the
        // passed ids remain. The local user, the events wrapper, the virtual live user and the
        // version are left unchanged.
        this.mOtherRoomIdsMap = new ConcurrentHashMap<>();
        if (null != otherRoomIds && otherRoomIds.size() > 0) {
            for (String otherRoomId : otherRoomIds) {
                this.mOtherRoomIdsMap.put(otherRoomId, otherRoomId);
            }

        }
        this.mRoomCreateTime = roomCreateTime;
    }

    public RCRTCRoomConfig getRoomConfig() {
        return mRoomConfig;
    }

    public long getRoomCreateTime() {
        return mRoomCreateTime;
    }

    /**
     * 获取信令超时时间
     *
     * @return 房间配置中的超时时间，未配置房间时为 30
     */
    public int getSignalingTimeout() {
        // mRoomConfig is null after release(), so the default is returned from then on.
        if (mRoomConfig != null) {
            return mRoomConfig.getSignalingTimeout();
        }

        return 30;
    }

    public long getVersion() {
        return version;
    }

    /**
     * Only the stored number changes; nothing else in this class reacts to it.
     */
    public void setVersion(long version) {
        this.version = version;
    }
}
