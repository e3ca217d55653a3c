/*
 * Builds statistics records for call events and writes each one as a pipe-separated key string
 * plus a value array through FwLog.write, on a dedicated background thread. Callers take a
 * BaseInfo subclass from a small recycling pool with obtain, fill it, and pass it to
 * recordStatisticsInfo. The worker thread runs the record's beforeRecord hook, which may read or
 * change a shared list of stream entries matched by ssrc, resource id or room. It then joins
 * getBaseInfo's common keys with the subclass's assembleInfo keys and offers the object back to
 * the pool. init must run first, because records posted while no worker thread is alive are
 * dropped.
 */
package cn.rongcloud.rtc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;

import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCAudioOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.center.stream.RCTinyVideoOutStream;
import cn.rongcloud.rtc.center.stream.RCVideoOutStreamImpl;
import cn.rongcloud.rtc.webrtc.IStreamResource;

import io.rong.common.RLog;
import io.rong.common.fwlog.FwLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance; the record classes below also call back into
 * it for stream lookups, the unmatched-packet list and the application context.
 */
public class StatisticsUtils {
    private static final String TAG = "StatisticsUtils";
    //最大缓存事件数
    private static final int MAX_CACHE_INFO_COUNT = 50;
    //最大缓存的流信息数
    private static final int MAX_CACHE_STREAM_INFO = 500;
    //最大缓存的未匹配事件数
    private static final int MAX_INFO_CACHE = 200;
    /**
     * Recycling pool guarded by synchronized(this). A null slot is free; obtain empties a slot
     * when it hands an object out, and recordStatisticsInfo fills the first free slot after
     * logging.
     */
    private final BaseInfo[] INFO_CACHE = new BaseInfo[MAX_CACHE_INFO_COUNT];
    /**
     * Stream entries in insertion order, oldest at the head. Every query walks from the tail, so
     * the newest matching entry wins. This list is only locked through the pool's monitor by none
     * of its users, so callers reach it from the worker thread via beforeRecord.
     */
    private final LinkedList<StreamTempInfo> mStreamTempList = new LinkedList<>();
    /**
     * A non-null value marks the instance as initialized. unInit checks it, and the network-aware
     * records read it to fill cr and net.
     */
    private Context mContext;
    private HandlerThread mHandlerThread;
    private Handler workHandler;
    /**
     * ReceiveFirstPacketInfo records that found no stream entry wait here until a
     * SubscribeStreamInfo with the same ssrc is recorded; the list is capped at MAX_INFO_CACHE by
     * dropping the oldest.
     */
    private final LinkedList<BaseInfo> unMatchInfoCacheList = new LinkedList<>();

    private static final String KICKED = "RTC-kickedRtc-S";

    /**
     * Each tag below is passed to a BaseInfo constructor and comes back from getTag.
     * BaseFirstFrameInfo compares its tag with ENCODE_FIRST to choose how it looks up its stream.
     */
    private static final String JOIN_ROOM_RTC = "RTC-joinRoomRtc-S";
    private static final String PUB_ICE_CONNECTED = "RTC-pubIceConnected-S";
    private static final String SUB_ICE_CONNECTED = "RTC-subIceConnected-S";
    private static final String RECEIVE_PUB_MSG = "RTC-recvPubMsg-S";

    private static final String ICE_STATUS = "RTC-iceStatus-S";
    private static final String PUBLISH_STREAM = "RTC-publishRtc-S";
    private static final String UNPUBLISH_STREAM = "RTC-unpublishRtc-S";
    private static final String SUBSCRIBE_STREAM = "RTC-subscribe-S";
    private static final String UNSUBSCRIBE_STREAM = "RTC-unsubscribe-S";
    private static final String RCV_PACKECT = "RTC-rcvPacket-S";
    private static final String RENDER_FIRST = "RTC-rdPacket-S";
    private static final String DECODE_FIRST = "RTC-decodeFirst-S";
    private static final String SENT_FIRST_FRAME = "RTC-sntPacket-S";
    private static final String ENCODE_FIRST = "RTC-encodeFirst-S";
    private static final String SSRC_NO = "RTC-ssrcNo-S";

    /**
     * Only SingleHolder creates the instance.
     */
    private StatisticsUtils() {
    }

    public static StatisticsUtils getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Must run before any record is posted. It keeps the application context rather than the
     * caller's context, starts the worker thread, and clears both lists so that entries left from
     * an earlier session cannot be matched.
     */
    public void init(Context context) {
        this.mContext = context.getApplicationContext();
        this.mHandlerThread = new HandlerThread("StatisticsUtilsThread");
        this.mHandlerThread.start();
        this.workHandler = new Handler(this.mHandlerThread.getLooper());
        this.mStreamTempList.clear();
        this.unMatchInfoCacheList.clear();
    }

    /**
     * Returns at once if the instance was never initialized or has already been uninitialized.
     * quitSafely lets messages that were already due finish. Nulling the handler and thread makes
     * runWorkThread drop later records. The pool array is left as it is.
     */
    public void unInit() {
        if (mContext == null) {
            return;
        }
        this.mHandlerThread.quitSafely();
        this.workHandler = null;
        this.mHandlerThread = null;
        this.mContext = null;
        mStreamTempList.clear();
        unMatchInfoCacheList.clear();
    }

    /**
     * Asynchronous: the work is posted to the worker thread and the call returns at once. Steps:
     * run beforeRecord, build the log pair, write it, then offer the object back to the pool.
     */
    public void recordStatisticsInfo(BaseInfo baseInfo) {
        runWorkThread(() -> {
            try {
                // A true result skips both logging and pooling. ReceiveFirstPacketInfo uses this
                // while it waits in the unmatched list, and RenderFirstPacket uses it when it has
                // no stream entry.
                if (baseInfo.beforeRecord()) {
                    return;
                }
                // Example: a record with code 0, roomId "r1", and no other fields set gives the
                // key string "cod|rid" with values [0, "r1"].
                Pair<String, Object[]> logInfo = baseInfo.toLogInfo();
                FwLog.write(baseInfo.getLevel()
                        , baseInfo.getType()
                        , baseInfo.getTag()
                        , logInfo.first
                        , logInfo.second);
                // Locks the same monitor as obtain, because obtain runs on the caller's thread
                // while this code runs on the worker.
                synchronized (StatisticsUtils.this) {
                    // The object goes into the first free slot. If all MAX_CACHE_INFO_COUNT slots
                    // are occupied, the object is not kept and later obtain calls create new
                    // instances.
                    for (int i = 0, len = INFO_CACHE.length; i < len; i++) {
                        if (INFO_CACHE[i] == null) {
                            INFO_CACHE[i] = baseInfo;
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                RLog.e(TAG, "create json exception:" + e.getMessage());
            }
        });
    }

    /**
     * Copies both fields into locals so that an unInit on another thread between the check and the
     * post cannot null them mid-call. The wrapper catches any exception so that one failing record
     * does not end the worker thread's looper.
     */
    private void runWorkThread(Runnable runnable) {
        Handler handler = this.workHandler;
        HandlerThread HandlerThread = this.mHandlerThread;
        if (handler != null && HandlerThread != null && HandlerThread.isAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        RLog.e(TAG, "recordException" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Scans the pool for the first object whose class is cls or a subclass of it, so
     * obtain(BaseStreamInfo.class) may return a PublishStream. The returned object has its base
     * and subclass fields reset to their sentinels. With no pooled match, it creates one through
     * the public no-arg constructor. Classes without one, such as BaseStreamInfo or the abstract
     * bases, fail there, and the method returns null.
     */
    public <T extends BaseInfo> T obtain(Class<T> cls) {
        synchronized (this) {
            try {
                for (int i = 0, len = INFO_CACHE.length; i < len; i++) {
                    BaseInfo baseInfo = INFO_CACHE[i];
                    if (baseInfo != null && cls.isAssignableFrom(baseInfo.getClass())) {
                        // The slot is cleared before the object is returned, so the same object
                        // cannot be handed to two callers.
                        INFO_CACHE[i] = null;
                        baseInfo.internalRestInfo();
                        return (T) baseInfo;
                    }
                }
                return cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Wraps the single ssrc in a new one-element set and delegates.
     */
    public void cacheStreamInfo(String roomId, String requestId, long ssrc, String resId, long lastTime, int smct, int stp, int mtp, boolean isPublish) {
        Set<Long> set = new HashSet<>();
        set.add(ssrc);
        cacheStreamInfo(roomId, requestId, set, resId, lastTime, smct, stp, mtp, isPublish);
    }

    /**
     * Appends the newest entry at the tail; once the size passes MAX_CACHE_STREAM_INFO, the oldest
     * entry is dropped. The ssrc set is stored as given, so later changes to that set show in the
     * entry. lastTime is the base for the next dur computed against this entry.
     */
    public void cacheStreamInfo(String roomId, String requestId, Set<Long> ssrc, String resId, long lastTime, int smct, int stp, int mtp, boolean isPublish) {
        StreamTempInfo streamTempInfo = new StreamTempInfo(roomId, requestId, ssrc, resId, lastTime, smct, stp, mtp, isPublish);
        LinkedList<StreamTempInfo> streamTempInfos = this.mStreamTempList;
        streamTempInfos.add(streamTempInfo);
        if (streamTempInfos.size() > MAX_CACHE_STREAM_INFO) {
            streamTempInfos.removeFirst();
        }
    }

    /**
     * StreamTempInfo does not override equals, so this removes the first entry that is this exact
     * object.
     */
    public void removeStreamInfo(StreamTempInfo streamTempInfo) {
        mStreamTempList.remove(streamTempInfo);
    }

    /**
     * Removes every entry whose five fields all match, not just the first. The strings are
     * compared with TextUtils.equals, so a null matches only a null. The values must equal those
     * used when the entry was cached.
     */
    public void removeStreamInfo(String roomId, String resId, int smct, int stp, int mtp) {
        Iterator<StreamTempInfo> iterator = this.mStreamTempList.iterator();
        while (iterator.hasNext()) {
            StreamTempInfo streamTempInfo = iterator.next();
            if (TextUtils.equals(streamTempInfo.resId, resId)
                    && TextUtils.equals(roomId, streamTempInfo.getRoomId())
                    && smct == streamTempInfo.getSmct()
                    && stp == streamTempInfo.getStp()
                    && mtp == streamTempInfo.getMtp()) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the newest entry whose ssrc set contains the value, or null. Entries with a null set
     * are skipped.
     */
    public StreamTempInfo queryLatestStreamInfoBySsrc(long ssrc) {
        LinkedList<StreamTempInfo> streamTempInfoList = this.mStreamTempList;
        for (int i = streamTempInfoList.size() - 1; i >= 0; i--) {
            StreamTempInfo info = streamTempInfoList.get(i);
            if (info.getSsrc() != null && info.getSsrc().contains(ssrc)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the newest entry in the room that came from a publish and whose mtp equals the audio
     * media type value, or null.
     */
    public StreamTempInfo queryLatestPublishAudioStreamInfo(String roomId) {
        LinkedList<StreamTempInfo> streamTempInfoList = this.mStreamTempList;
        for (int i = streamTempInfoList.size() - 1; i >= 0; i--) {
            StreamTempInfo info = streamTempInfoList.get(i);
            if (TextUtils.equals(roomId, info.getRoomId())
                    && info.isPublish
                    && info.getMtp() == RCRTCMediaType.AUDIO.getValue()) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the newest entry with an equal resource id; a null resId matches only entries whose
     * resId is null.
     */
    public StreamTempInfo queryLatestStreamInfoByResId(String resId) {
        LinkedList<StreamTempInfo> streamTempInfoList = this.mStreamTempList;
        for (int i = streamTempInfoList.size() - 1; i >= 0; i--) {
            StreamTempInfo info = streamTempInfoList.get(i);
            if (TextUtils.equals(resId, info.getResId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Acts only when the argument is a SubscribeStreamInfo. Each waiting ReceiveFirstPacketInfo
     * with the same ssrc is removed and posted again through recordStatisticsInfo. The post lands
     * behind the current task, and the subscribe entry has already been cached, so the second
     * beforeRecord finds its match.
     */
    private void checkAndRemoveCacheInfo(BaseInfo baseInfo) {
        Iterator<BaseInfo> iterator = unMatchInfoCacheList.iterator();
        while (iterator.hasNext()) {
            BaseInfo temp = iterator.next();
            if (temp instanceof ReceiveFirstPacketInfo
                    && baseInfo instanceof SubscribeStreamInfo) {
                SubscribeStreamInfo info = (SubscribeStreamInfo) baseInfo;
                ReceiveFirstPacketInfo packetInfo = (ReceiveFirstPacketInfo) temp;
                if (info.getSsrc() == packetInfo.getSsrc()) {
                    // Removing through the iterator keeps the walk valid while the list is being
                    // changed.
                    iterator.remove();
                    recordStatisticsInfo(packetInfo);
                }
            }
        }
    }

    /**
     * Skips an object that is already waiting, so a record that misses its match again is not
     * listed twice. The size is capped at MAX_INFO_CACHE by dropping the oldest.
     */
    private void addInfoToCache(BaseInfo baseInfo) {
        if (unMatchInfoCacheList.contains(baseInfo)) {
            return;
        }
        unMatchInfoCacheList.add(baseInfo);
        if (unMatchInfoCacheList.size() > MAX_INFO_CACHE) {
            unMatchInfoCacheList.removeFirst();
        }
    }

    /**
     * Gives the smct value for a stream. For a video input it uses the input's own stream type
     * value. For the tiny and normal video outputs it uses the matching RCRTCStreamType value.
     * Audio and any other stream give 1.
     */
    public static int getSimulcastFromStream(IStreamResource stream) {
        int smct = 1;
        if (stream instanceof RCRTCVideoInputStream) {
            RCRTCVideoInputStream inputStream = (RCRTCVideoInputStream) stream;
            smct = inputStream.getStreamType().getValue();
        } else if (stream instanceof RCRTCAudioInputStream) {
            smct = 1;
        } else if (stream instanceof RCTinyVideoOutStream) {
            smct = RCRTCStreamType.TINY.getValue();
        } else if (stream instanceof RCVideoOutStreamImpl) {
            smct = RCRTCStreamType.NORMAL.getValue();
        } else if (stream instanceof RCRTCAudioOutputStream) {
            smct = 1;
        } else {
            smct = 1;
        }
        return smct;
    }

    /**
     * Builds the resource id as streamId, an underscore, then the media type value. Example:
     * stream "s1" whose media type value is 1 gives "s1_1". With a null media type, the result
     * ends at the underscore, as "s1_".
     */
    public static String getResIdFromStream(IStreamResource stream) {
        int mtp = stream.getMediaType() != null ? stream.getMediaType().getValue() : -1;
        return stream.getStreamId()
                + "_"
                + (mtp == -1 ? "" : mtp);
    }

    /**
     * A missing media type is counted as audio.
     */
    public static int getMtpFromStream(IStreamResource stream) {
        if (stream.getMediaType() == null) {
            return RCRTCMediaType.AUDIO.getValue();
        }
        return stream.getMediaType().getValue();
    }


    /**
     * Maps the stream's tag to one of the STP constants, and any unknown tag to STP_CUSTOM. The
     * tag must not be null, because a switch on a null String throws NullPointerException.
     */
    public static int getStpFromStream(IStreamResource stream) {
        String tag = stream.getTag();
        switch (tag) {
            case "RongCloudMCULive":
                return STP_MCU;
            case "RongCloudCDN":
                return STP_CDN;
            case "RongCloudRTC":
                return STP_RTC;
            default:
                return STP_CUSTOM;
        }
    }

    /**
     * Same mapping as the stream overload, for a raw tag string; the same non-null rule holds.
     */
    public static int getStpFromStream(String tag) {
        switch (tag) {
            case "RongCloudMCULive":
                return STP_MCU;
            case "RongCloudCDN":
                return STP_CDN;
            case "RongCloudRTC":
                return STP_RTC;
            default:
                return STP_CUSTOM;
        }
    }

    /**
     * Parses the string as a JSON object and reads its "ssrc" field. Example: {"ssrc":123} gives
     * 123. A missing field, a non-numeric value or unparsable text gives 0.
     */
    public static long getSsrcFromUri(String uri) {
        JSONObject object;
        try {
            object = new JSONObject(uri);
            return object.optLong("ssrc", 0);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * stp values written into stream entries and records; getStpFromStream is where tags are
     * mapped to them.
     */
    public static final int STP_RTC = 0;
    public static final int STP_CDN = 1;
    public static final int STP_MCU = 2;
    public static final int STP_CUSTOM = 3;

    /**
     * One entry for a published or subscribed stream. A lookup by ssrc, by resource id or by room
     * matches an event to it, and the event takes its request id and ids from the entry. lastTime
     * is the moving base time for dur: some readers move it forward, and others remove the entry.
     */
    public static class StreamTempInfo {
        private String requestId;
        /**
         * A publish entry can hold several ssrcs gathered by PublishStream.checkAndAddSsrc; a
         * subscribe entry holds one.
         */
        private Set<Long> ssrc;
        private String resId;
        private long lastTime;
        private int smct;
        private int stp;
        private int mtp;
        private String roomId;
        private boolean isPublish = false;

        public StreamTempInfo(String roomId, String requestId, Set<Long> ssrc, String resId, long lastTime, int smct, int stp, int mtp, boolean isPublish) {
            this.requestId = requestId;
            this.ssrc = ssrc;
            this.resId = resId;
            this.lastTime = lastTime;
            this.smct = smct;
            this.stp = stp;
            this.mtp = mtp;
            this.roomId = roomId;
            this.isPublish = isPublish;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public Set<Long> getSsrc() {
            return ssrc;
        }

        public String getResId() {
            return resId;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        public long getLastTime() {
            return lastTime;
        }

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }

        public int getSmct() {
            return smct;
        }

        public void setSmct(int smct) {
            this.smct = smct;
        }

        public int getStp() {
            return stp;
        }

        public void setStp(int stp) {
            this.stp = stp;
        }

        public int getMtp() {
            return mtp;
        }

        public void setMtp(int mtp) {
            this.mtp = mtp;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public boolean isPublish() {
            return isPublish;
        }

        public void setPublish(boolean publish) {
            isPublish = publish;
        }
    }

    /**
     * Plain holder for request timing lists; the one-argument constructor leaves
     * signalRequestInfos null.
     */
    public static class RequestInfo {
        public List<HTTPRequestInfo> requestInfos;
        public List<SignalRequestInfo> signalRequestInfos;

        public RequestInfo(List<HTTPRequestInfo> requestInfos, List<SignalRequestInfo> signalRequestInfos) {
            this.requestInfos = requestInfos;
            this.signalRequestInfos = signalRequestInfos;
        }

        public RequestInfo(List<HTTPRequestInfo> requestInfos) {
            this.requestInfos = requestInfos;
        }
    }

    /**
     * One signalling request's dur and cod. toJson always writes both keys.
     */
    public static class SignalRequestInfo {
        public long dur;
        public int cod;

        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("dur", dur);
                object.put("cod", cod);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return object;
        }
    }

    /**
     * One HTTP request's timing. org.json's put with a null value removes the key, so a null msa
     * or rsid is left out of the object.
     */
    public static class HTTPRequestInfo {
        public long dur;
        public int cod;
        public String msa;
        public String rsid;

        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("dur", dur);
                object.put("cod", cod);
                object.put("msa", msa);
                object.put("rsid", rsid);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return object;
        }
    }

    /**
     * A null or empty list gives an empty array. Otherwise each element's toJson result is added
     * in list order, and every element must be non-null.
     */
    public static JSONArray httpRequest2Json(List<HTTPRequestInfo> requestInfos) {
        JSONArray array = new JSONArray();
        if (requestInfos == null || requestInfos.isEmpty()) {
            return array;
        }
        for (HTTPRequestInfo info : requestInfos) {
            array.put(info.toJson());
        }
        return array;
    }

    /**
     * Same conversion as httpRequest2Json, for signalling requests.
     */
    public static JSONArray signalRequest2Json(List<SignalRequestInfo> signalRequestInfos) {
        JSONArray array = new JSONArray();
        if (signalRequestInfos == null || signalRequestInfos.isEmpty()) {
            return array;
        }
        for (SignalRequestInfo info : signalRequestInfos) {
            array.put(info.toJson());
        }
        return array;
    }

    /**
     * 基础信息类
     */
    public static abstract class BaseInfo {
        /**
         * Level and type passed to FwLog.write for every record; getLevel and getType return them.
         */
        private static final int level = -2;
        private static final int type = 1;
        /**
         * Fixed per subclass by its constructor, and used as the log tag; it is not reset when the
         * object is reused.
         */
        private final String tag;
        /**
         * -1 means unset, and getBaseInfo then leaves the cod key out.
         */
        private int code;
        //roomId
        private String roomId;
        //客户端会话id
        private String clientSessionId;
        //服务端会话id
        private String serverSessionId;
        //媒体服务器地址
        private String mediaServerAddress;
        //时间
        private long time;
        //userId
        private String userId;

        /**
         * Restores every base field to its sentinel (-1 for numbers, null for strings) and then
         * lets the subclass reset its own fields. It runs from the constructor and from obtain on
         * reuse. Because the constructor calls it, a subclass field initializer would run
         * afterwards and override what resetInfo set.
         */
        private void internalRestInfo() {
            code = -1;
            roomId = null;
            clientSessionId = null;
            serverSessionId = null;
            mediaServerAddress = null;
            time = -1;
            userId = null;
            resetInfo();
        }

        /**
         * The constructor resets all fields, so a new object starts with the same sentinels as a
         * pooled one.
         */
        public BaseInfo(String tag) {
            this.tag = tag;
            internalRestInfo();
        }

        public String getTag() {
            return tag;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getClientSessionId() {
            return clientSessionId;
        }

        public void setClientSessionId(String clientSessionId) {
            this.clientSessionId = clientSessionId;
        }

        public String getServerSessionId() {
            return serverSessionId;
        }

        public void setServerSessionId(String serverSessionId) {
            this.serverSessionId = serverSessionId;
        }

        public String getMediaServerAddress() {
            return mediaServerAddress;
        }

        public void setMediaServerAddress(String mediaServerAddress) {
            this.mediaServerAddress = mediaServerAddress;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        private int getLevel() {
            return level;
        }

        private int getType() {
            return type;
        }

        /**
         * Runs on the worker thread before the log pair is built. Overrides fill fields from the
         * stream entries or register new entries. Returning true drops the record without logging
         * or pooling it.
         */
        protected boolean beforeRecord() {
            return false;
        }

        /**
         * Appends the subclass's keys after the base keys, using addKeyValue.
         */
        protected abstract void assembleInfo(Pair<StringBuilder, List<Object>> pair);

        /**
         * Must set each subclass field back to the sentinel its assembleInfo checks, so that
         * values from the previous use are not logged again.
         */
        protected abstract void resetInfo();

        /**
         * Hook that registers the record's stream in the entry list. It does nothing here;
         * PublishStream and SubscribeStreamInfo override it, and their beforeRecord calls it.
         */
        public void cacheInfo() {

        }

        /**
         * Key order is always cod, rid, csnid, snid, msa, time, uid, then the subclass keys.
         * Numbers equal to -1 and strings that are null or empty are left out.
         */
        private Pair<StringBuilder, List<Object>> getBaseInfo() throws JSONException {
            Pair<StringBuilder, List<Object>> pair = Pair.create(new StringBuilder(), new ArrayList<Object>());
            if (code != -1) {
                addKeyValue(pair, "cod", code);
            }
            if (!TextUtils.isEmpty(roomId)) {
                addKeyValue(pair, "rid", roomId);
            }
            if (!TextUtils.isEmpty(clientSessionId)) {
                addKeyValue(pair, "csnid", clientSessionId);
            }
            if (!TextUtils.isEmpty(serverSessionId)) {
                addKeyValue(pair, "snid", serverSessionId);
            }
            if (!TextUtils.isEmpty(mediaServerAddress)) {
                addKeyValue(pair, "msa", mediaServerAddress);
            }
            if (time != -1) {
                addKeyValue(pair, "time", time);
            }
            if (!TextUtils.isEmpty(userId)) {
                addKeyValue(pair, "uid", userId);
            }
            assembleInfo(pair);
            return pair;
        }

        /**
         * Flattens the pair into the key string and an array of values in the same order, the form
         * FwLog.write takes here.
         */
        public Pair<String, Object[]> toLogInfo() throws JSONException {
            Pair<StringBuilder, List<Object>> baseInfo = getBaseInfo();
            StringBuilder sb = baseInfo.first;
            List<Object> list = baseInfo.second;
            return Pair.create(sb.toString(), list.toArray(new Object[0]));
        }

        /**
         * 追加键名（多个键名以|分隔），并记录对应的值
         *
         * @param pair
         * @param key
         * @param value
         */
        protected void addKeyValue(Pair<StringBuilder, List<Object>> pair,
                                   String key,
                                   Object value) {
            // The separator depends on how many values are already in the list, not on the
            // builder. Example: adding "cod" then "rid" gives "cod|rid" with two values.
            StringBuilder sb = pair.first;
            List<Object> list = pair.second;
            sb.append(list.size() == 0
                    ? ""
                    : "|").append(key);
            list.add(value);
        }
    }

    /**
     * 发送第一帧Info
     */
    public static class FirstFrameSentPacket extends BaseInfo {
        public int getMtp() {
            return mtp;
        }

        public void setMtp(int mtp) {
            this.mtp = mtp;
        }

        /**
         * Each numeric field uses -1 and each string uses null for unset; resetInfo restores these
         * values.
         */
        private int mtp;
        private String resid;
        private String rsid;
        private int smct;
        private int stp;
        private String ssr;
        private long dur;

        public FirstFrameSentPacket() {
            super(SENT_FIRST_FRAME);
        }

        public String getResid() {
            return resid;
        }

        public void setResid(String resid) {
            this.resid = resid;
        }

        public String getRsid() {
            return rsid;
        }

        public void setRsid(String rsid) {
            this.rsid = rsid;
        }

        public int getSmct() {
            return smct;
        }

        public void setSmct(int smct) {
            this.smct = smct;
        }

        public int getStp() {
            return stp;
        }

        public void setStp(int stp) {
            this.stp = stp;
        }

        public long getDur() {
            return dur;
        }

        public void setDur(long dur) {
            this.dur = dur;
        }

        public void setSsr(String ssr) {
            this.ssr = ssr;
        }

        public String getSsr() {
            return ssr;
        }

        /**
         * Uses no stream entry, so the record is always logged with the values the caller set.
         */
        @Override
        protected boolean beforeRecord() {
            super.beforeRecord();
            return false;
        }

        /**
         * A dur of 0 is still logged; only the -1 sentinel is left out.
         */
        @Override
        protected void assembleInfo(Pair<StringBuilder, List<Object>> pair) {
            if (!TextUtils.isEmpty(resid)) {
                addKeyValue(pair, "resid", resid);
            }
            if (smct != -1) {
                addKeyValue(pair, "smct", smct);
            }
            if (!TextUtils.isEmpty(rsid)) {
                addKeyValue(pair, "rsid", rsid);
            }
            if (stp != -1) {
                addKeyValue(pair, "stp", stp);
            }
            if (dur != -1) {
                addKeyValue(pair, "dur", dur);
            }
            if (!(mtp == -1)) {
                addKeyValue(pair, "mtp", mtp);
            }
        }

        /**
         * Restores the sentinels that assembleInfo checks.
         */
        @Override
        protected void resetInfo() {
            this.resid = null;
            this.rsid = null;
            this.smct = -1;
            this.stp = -1;
            this.dur = -1;
            this.mtp = -1;
        }
    }

    /**
     * 接收第一帧info
     */
    public static class ReceiveFirstPacketInfo extends BaseInfo {
        /**
         * These fields are filled from the stream entry matched by ssrc, so the caller sets ssrc,
         * the time and the packet fields.
         */
        private String resid;
        private int smct;

        public ReceiveFirstPacketInfo() {
            super(RCV_PACKECT);
        }

        public long getDur() {
            return dur;
        }

        public void setDur(long dur) {
            this.dur = dur;
        }

        private int stp;
        private long siz;
        private int kfm;
        private int ftp;
        private long dur;
        private long ssrc;

        public String getResid() {
            return resid;
        }

        public void setResid(String resid) {
            this.resid = resid;
        }

        public long getSiz() {
            return siz;
        }

        public void setSiz(long siz) {
            this.siz = siz;
        }

        public int getKfm() {
            return kfm;
        }

        public void setKfm(int kfm) {
            this.kfm = kfm;
        }

        public int getFtp() {
            return ftp;
        }

        public void setFtp(int ftp) {
            this.ftp = ftp;
        }

        public int getSmct() {
            return smct;
        }

        public void setSmct(int smct) {
            this.smct = smct;
        }

        public int getStp() {
            return stp;
        }

        public void setStp(int stp) {
            this.stp = stp;
        }

        public long getSsrc() {
            return ssrc;
        }

        public void setSsrc(long ssrc) {
            this.ssrc = ssrc;
        }

        public String getRsid() {
            return rsid;
        }

        public void setRsid(String rsid) {
            this.rsid = rsid;
        }

        private String rsid;
        private int mtp;


        @Override
        protected void assembleInfo(Pair<StringBuilder, List<Object>> pair) {
            if (!TextUtils.isEmpty(resid)) {
                addKeyValue(pair, "resid", resid);
            }
            if (smct != -1) {
                addKeyValue(pair, "smct", smct);
            }

            if (stp != -1) {
                addKeyValue(pair, "stp", stp);
            }
            if (siz != -1) {
                addKeyValue(pair, "siz", siz);
            }
            if (kfm != -1) {
                addKeyValue(pair, "kfm", kfm);
            }

            if (ftp != -1) {
                addKeyValue(pair, "ftp", ftp);
            }
            if (!TextUtils.isEmpty(rsid)) {
                addKeyValue(pair, "rsid", rsid);
            }
            if (mtp != -1) {
                addKeyValue(pair, "mtp", mtp);
            }
            if (dur != -1) {
                addKeyValue(pair, "dur", dur);
            }
        }

        public int getMtp() {
            return mtp;
        }

        public void setMtp(int mtp) {
            this.mtp = mtp;
        }

        /**
         * Looks up the newest entry containing this ssrc. Example: a record time of 1500 and an
         * entry lastTime of 1000 give dur 500. The entry's lastTime then moves to 1500, so the
         * next event on that ssrc measures from this packet.
         */
        @Override
        protected boolean beforeRecord() {
            super.beforeRecord();
            StreamTempInfo streamTempInfo = StatisticsUtils.getInstance().queryLatestStreamInfoBySsrc(getSsrc());
            if (streamTempInfo != null) {
                setRsid(streamTempInfo.getRequestId());
                setResid(streamTempInfo.getResId());
                setSmct(streamTempInfo.getSmct());
                setStp(streamTempInfo.getStp());
                setMtp(streamTempInfo.getMtp());
                setDur(getTime() - streamTempInfo.getLastTime());
                // Moving lastTime forward chains the next stage, such as the decode record, onto
                // this packet instead of onto the subscribe time.
                streamTempInfo.setLastTime(getTime());
                return false;
            }
            //未匹配到流信息时先缓存，待订阅信息到达后再上报
            StatisticsUtils.getInstance().addInfoToCache(this);
            // Returning true keeps the waiting object out of both the log and the pool, so
            // checkAndRemoveCacheInfo can post it again later.
            return true;

        }

        /**
         * ssrc also goes back to -1, so a reused object matches nothing until the caller sets it.
         */
        @Override
        protected void resetInfo() {
            resid = null;
            smct = -1;
            stp = -1;
            siz = -1;
            kfm = -1;
            ftp = -1;
            ssrc = -1;
            rsid = null;
            mtp = -1;
            dur = -1;
        }
    }


    /**
     * Render record: it matches a stream entry by resource id rather than by ssrc, and ends that
     * entry's life by removing it.
     */
    public static class RenderFirstPacket extends BaseInfo {
        private String resid;
        private int smct;

        public RenderFirstPacket() {
            super(RENDER_FIRST);
        }

        public long getDur() {
            return dur;
        }

        public void setDur(long dur) {
            this.dur = dur;
        }

        private int stp;
        private long dur;

        public String getResid() {
            return resid;
        }

        public void setResid(String resid) {
            this.resid = resid;
        }

        public int getSmct() {
            return smct;
        }

        public void setSmct(int smct) {
            this.smct = smct;
        }

        public int getStp() {
            return stp;
        }

        public void setStp(int stp) {
            this.stp = stp;
        }

        public String getRsid() {
            return rsid;
        }

        public void setRsid(String rsid) {
            this.rsid = rsid;
        }

        private String rsid;
        private int mtp;


        @Override
        protected void assembleInfo(Pair<StringBuilder, List<Object>> pair) {
            if (!TextUtils.isEmpty(resid)) {
                addKeyValue(pair, "resid", resid);
            }
            if (smct != -1) {
                addKeyValue(pair, "smct", smct);
            }
            if (!TextUtils.isEmpty(rsid)) {
                addKeyValue(pair, "rsid", rsid);
            }
            if (stp != -1) {
                addKeyValue(pair, "stp", stp);
            }
            if (dur != -1) {
                addKeyValue(pair, "dur", dur);
            }
            if (!(mtp == -1)) {
                addKeyValue(pair, "mtp", mtp);
            }
        }

        public int getMtp() {
            return mtp;
        }

        public void setMtp(int mtp) {
            this.mtp = mtp;
        }

        /**
         * The caller must set resid before recording. A match sets rsid and dur (the record time
         * minus the entry's lastTime) and removes the entry. No match returns true, so the record
         * is neither logged nor pooled, and unlike the receive record it is not kept for later.
         */
        @Override
        protected boolean beforeRecord() {
            super.beforeRecord();
            StreamTempInfo streamTempInfoList = StatisticsUtils.getInstance().queryLatestStreamInfoByResId(getResid());
            if (streamTempInfoList != null) {
                setRsid(streamTempInfoList.getRequestId());
                setDur(getTime() - streamTempInfoList.getLastTime());
                StatisticsUtils.getInstance().removeStreamInfo(streamTempInfoList);
                return false;
            }
            return true;
        }

        /**
         * Restores the sentinels that assembleInfo checks.
         */
        @Override
        protected void resetInfo() {
            resid = null;
            rsid = null;
            smct = -1;
            stp = -1;
            dur = -1;
            mtp = -1;
        }
    }

    /**
     * 解码第一帧Info
     */
    public static class FirstFrameDecodeInfo extends BaseFirstFrameInfo {
        /**
         * Decode variant: it keeps the matched entry and moves its lastTime forward, so a later
         * render record measures from the decode.
         */
        public FirstFrameDecodeInfo() {
            super(false);
        }

        /**
         * Copies the ids from the entry, sets dur to the record time minus lastTime, and then
         * stores the record time as the new lastTime.
         */
        @Override
        protected void updateStreamInfo(StreamTempInfo streamTempInfo) {
            setRsid(streamTempInfo.getRequestId());
            setResid(streamTempInfo.getResId());
            setSmct(streamTempInfo.getSmct());
            setStp(streamTempInfo.getStp());
            setDur(getTime() - streamTempInfo.getLastTime());
            streamTempInfo.setLastTime(getTime());
        }
    }

    /**
     * 编码第一帧info
     */
    public static class FirstFrameEncodeInfo extends BaseFirstFrameInfo {
        /**
         * Encode variant: after computing dur it removes the matched entry, so only one encode
         * record uses that entry.
         */
        public FirstFrameEncodeInfo() {
            super(true);
        }

        @Override
        protected void updateStreamInfo(StreamTempInfo streamTempInfo) {
            setRsid(streamTempInfo.getRequestId());
            setResid(streamTempInfo.getResId());
            setSmct(streamTempInfo.getSmct());
            setStp(streamTempInfo.getStp());
            setDur(getTime() - streamTempInfo.getLastTime());
            StatisticsUtils.getInstance().removeStreamInfo(streamTempInfo);
        }
    }

    /**
     * Shared first-frame record; the flag only chooses between the encode and decode tags, and
     * beforeRecord branches on that tag.
     */
    public static abstract class BaseFirstFrameInfo extends BaseInfo {
        public BaseFirstFrameInfo(boolean isEncode) {
            super(isEncode ? ENCODE_FIRST : DECODE_FIRST);
        }

        public int getMtp() {
            return mtp;
        }

        public void setMtp(int mtp) {
            this.mtp = mtp;
        }

        private int mtp;
        //资源id
        private String resid;
        private String cdtp;
        private int smct;
        private int stp;
        private String rsid;
        private long ssrc;

        /**
         * Called only when beforeRecord finds an entry; it copies fields from that entry and
         * decides whether the entry is kept or removed.
         */
        protected abstract void updateStreamInfo(StreamTempInfo streamTempInfo);

        public String getRsid() {
            return rsid;
        }

        public void setRsid(String rsid) {
            this.rsid = rsid;
        }

        public String getResid() {
            return resid;
        }

        public void setResid(String resid) {
            this.resid = resid;
        }

        public String getCdtp() {
            return cdtp;
        }

        public void setCdtp(String cdtp) {
            this.cdtp = cdtp;
        }

        public int getSmct() {
            return smct;
        }

        public void setSmct(int smct) {
            this.smct = smct;
        }

        public int getStp() {
            return stp;
        }

        public void setStp(int stp) {
            this.stp = stp;
        }

        public long getDur() {
            return dur;
        }

        public void setDur(long dur) {
            this.dur = dur;
        }

        private long dur;

        public long getSsrc() {
            return ssrc;
        }

        public void setSsrc(long ssrc) {
            this.ssrc = ssrc;
        }

        /**
         * Always returns false, so the record is logged with or without a match; without one,
         * rsid, resid and dur keep the values the caller set.
         */
        @Override
        protected boolean beforeRecord() {
            super.beforeRecord();
            StreamTempInfo streamTempInfo;
            if (ENCODE_FIRST.equals(getTag()) && getMtp() == RCRTCMediaType.AUDIO.getValue()) {
                //本端编码音频时按房间查找最近发布的音频流信息
                streamTempInfo = StatisticsUtils.getInstance().queryLatestPublishAudioStreamInfo(getRoomId());
            } else {
                // Every case other than encoding audio matches by ssrc, so the caller must set
                // ssrc first.
                streamTempInfo = StatisticsUtils.getInstance().queryLatestStreamInfoBySsrc(getSsrc());
            }
            if (streamTempInfo != null) {
                updateStreamInfo(streamTempInfo);
                return false;
            }
            return false;
        }

        /**
         * ssrc is used only for the lookup and is never written to the log.
         */
        @Override
        protected void assembleInfo(Pair<StringBuilder, List<Object>> pair) {

            if (!TextUtils.isEmpty(resid)) {
                addKeyValue(pair, "resid", resid);
            }
            if (!TextUtils.isEmpty(cdtp)) {
                addKeyValue(pair, "cdtp", cdtp);
            }
            if (smct != -1) {
                addKeyValue(pair, "smct", smct);
            }

            if (stp != -1) {
                addKeyValue(pair, "stp", stp);
            }

            if (!TextUtils.isEmpty(rsid)) {
                addKeyValue(pair, "rsid", rsid);
            }
            if (dur != -1) {
                addKeyValue(pair, "dur", dur);
            }
            if (mtp != -1) {
                addKeyValue(pair, "mtp", mtp);
            }
        }

        /**
         * Restores the sentinels that assembleInfo checks.
         */
        @Override
        protected void resetInfo() {
            resid = null;
            cdtp = null;
            smct = -1;
            stp = -1;
            rsid = null;
            dur = -1;
            ssrc = -1;
            mtp = -1;
        }
    }

    /**
     * Base for publish, unpublish, subscribe and unsubscribe records. It has no no-arg
     * constructor, so obtain can return a pooled subclass object for it but cannot create one
     * itself. endTime doubles as the lastTime of the stream entry that cacheInfo creates.
     */
    public static class BaseStreamInfo extends BaseInfo {
        private long startTime;
        private long endTime;
        private String resid;
        private int mtp;
        private int smct;
        private int stp;
        private String rsId;

        public String getRsId() {
            return rsId;
        }

        public void setRsId(String rsId) {
            this.rsId = rsId;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public BaseStreamInfo(String tag) {
            super(tag);
        }

        //资源id streamId_mtp
        public String getResid() {
            return resid;
        }

        public void setResid(String resid) {
            this.resid = resid;
        }

        public int getMtp() {
            return mtp;
        }

        public void setMtp(int mtp) {
            this.mtp = mtp;
        }

        public int getSmct() {
            return smct;
        }

        public void setSmct(int smct) {
            this.smct = smct;
        }

        public int getStp() {
            return stp;
        }

        public void setStp(int stp) {
            this.stp = stp;
        }

        /**
         * Used for the subscribe entry and for matching waiting packets; it is not logged.
         */
        public long getSsrc() {
            return ssrc;
        }

        public void setSsrc(long ssrc) {
            this.ssrc = ssrc;
        }

        private long ssrc;

        /**
         * All fields go back to their sentinels, including ssrc.
         */
        @Override
        protected void resetInfo() {
            startTime = -1;
            endTime = -1;
            resid = null;
            mtp = -1;
            smct = -1;
            stp = -1;
            rsId = null;
            ssrc = -1;
        }

        /**
         * dur is logged only when both times are set. Example: startTime 1000 and endTime 1250
         * give dur 250.
         */
        @Override
        protected void assembleInfo(Pair<StringBuilder, List<Object>> pair) {
            if (startTime != -1 && endTime != -1) {
                addKeyValue(pair, "dur", (endTime - startTime));
            }
            if (!TextUtils.isEmpty(resid)) {
                addKeyValue(pair, "resid", resid);
            }
            if (mtp != -1) {
                addKeyValue(pair, "mtp", mtp);
            }
            if (smct != -1) {
                addKeyValue(pair, "smct", smct);
            }
            if (stp != -1) {
                addKeyValue(pair, "stp", stp);
            }
            if (!TextUtils.isEmpty(rsId)) {
                addKeyValue(pair, "rsid", rsId);
            }
        }
    }

    /**
     * 收到发布消息info
     */
    public static class ReceivePubMsg extends BaseNetInfo {

        //发布人userId
        public String puid;
        //耗时
        public long dur;

        /**
         * Network fields come from BaseNetInfo; this record adds only dur and puid.
         */
        public ReceivePubMsg() {
            super(RECEIVE_PUB_MSG);
        }

        /**
         * puid resets to an empty string, not to null.
         */
        @Override
        protected void onResetInfo() {
            puid = "";
            dur = -1;
        }

        /**
         * Both keys are always written, even the -1 and empty-string reset values.
         */
        @Override
        protected void onAssembleInfo(Pair<StringBuilder, List<Object>> pair) {
            addKeyValue(pair, "dur", dur);
            addKeyValue(pair, "puid", puid);
        }
    }

    /**
     * sub 上报信息
     */
    public static class SubIceInfo extends BaseNetInfo {
        /**
         * dur is always written, even when it is still -1.
         */
        public long dur;

        public SubIceInfo() {
            super(SUB_ICE_CONNECTED);
        }

        @Override
        protected void onResetInfo() {
            dur = -1;
        }

        @Override
        protected void onAssembleInfo(Pair<StringBuilder, List<Object>> pair) {
            addKeyValue(pair, "dur", dur);
        }
    }

    /**
     * pub 上报信息
     */
    public static class PubIceInfo extends BaseNetInfo {
        /**
         * dur is always written, even when it is still -1.
         */
        public long dur;

        public PubIceInfo() {
            super(PUB_ICE_CONNECTED);
        }

        @Override
        protected void onResetInfo() {
            dur = -1;
        }

        @Override
        protected void onAssembleInfo(Pair<StringBuilder, List<Object>> pair) {
            addKeyValue(pair, "dur", dur);
        }
    }

    /**
     * Carries only the base keys and BaseNetInfo's cr and net.
     */
    public static class KickedInfo extends BaseNetInfo {
        public KickedInfo() {
            super(KICKED);
        }

        @Override
        protected void onAssembleInfo(Pair<StringBuilder, List<Object>> pair) {

        }

        @Override
        protected void onResetInfo() {

        }
    }

    public static class JoinRoomInfo extends BaseNetInfo {

        public long dur;
        public int rtp;

        /**
         * Both fields use -1 for unset and are left out of the log while they hold it.
         */
        public JoinRoomInfo() {
            super(JOIN_ROOM_RTC);
        }

        @Override
        protected void onResetInfo() {
            dur = -1;
            rtp = -1;
        }

        @Override
        protected void onAssembleInfo(Pair<StringBuilder, List<Object>> pair) {
            if (dur != -1) {
                addKeyValue(pair, "dur", dur);
            }
            if (rtp != -1) {
                addKeyValue(pair, "rtp", rtp);
            }
        }
    }

    /**
     * ICE status record. cr and net are read at record time on the worker thread, and the JSON
     * candidate values are passed into the log array as objects.
     */
    public static class IceStatusChangeInfo extends BaseInfo {
        private int cod;
        private JSONArray rcdts;
        private JSONArray lcdts;
        private JSONObject cncdts;
        private long startTime;
        private long endTime;
        private int pices;
        private int ices;
        private String cr;
        private String net;

        public IceStatusChangeInfo() {
            super(ICE_STATUS);
        }

        public int getCod() {
            return cod;
        }

        public void setCod(int cod) {
            this.cod = cod;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public JSONArray getRcdts() {
            return rcdts;
        }

        public void setRcdts(JSONArray rcdts) {
            this.rcdts = rcdts;
        }

        public JSONArray getLcdts() {
            return lcdts;
        }

        public void setLcdts(JSONArray lcdts) {
            this.lcdts = lcdts;
        }

        public JSONObject getCncdts() {
            return cncdts;
        }

        public void setCncdts(JSONObject cncdts) {
            this.cncdts = cncdts;
        }

        public int getPices() {
            return pices;
        }

        public void setPices(int pices) {
            this.pices = pices;
        }

        public int getIces() {
            return ices;
        }

        public void setIces(int ices) {
            this.ices = ices;
        }

        public String getCr() {
            return cr;
        }

        public void setCr(String cr) {
            this.cr = cr;
        }

        public String getNet() {
            return net;
        }

        public void setNet(String net) {
            this.net = net;
        }

        /**
         * Refreshes cr and net just before logging; after unInit the context is null and the
         * values the caller set are kept.
         */
        @Override
        protected boolean beforeRecord() {
            super.beforeRecord();
            Context context = StatisticsUtils.getInstance().mContext;
            if (context != null) {
                setCr(NetUtils.getOperatorNames(context));
                setNet(NetUtils.getNetworkStrState(context));
            }
            return false;
        }

        @Override
        protected void resetInfo() {
            cod = -1;
            startTime = -1;
            endTime = -1;
            rcdts = null;
            lcdts = null;
            cncdts = null;
            pices = -1;
            ices = -1;
            cr = null;
            net = null;
        }

        /**
         * dur is logged only when both times are set; the JSON fields are logged whenever they are
         * non-null.
         */
        @Override
        protected void assembleInfo(Pair<StringBuilder, List<Object>> pair) {
            if (startTime != -1 && endTime != -1) {
                addKeyValue(pair, "dur", (endTime - startTime));
            }
            if (cod != -1) {
                addKeyValue(pair, "cod", cod);
            }
            if (rcdts != null) {
                addKeyValue(pair, "rcdts", rcdts);
            }
            if (lcdts != null) {
                addKeyValue(pair, "lcdts", lcdts);
            }
            if (cncdts != null) {
                addKeyValue(pair, "cncdts", cncdts);
            }
            if (pices != -1) {
                addKeyValue(pair, "pices", pices);
            }
            if (ices != -1) {
                addKeyValue(pair, "ices", ices);
            }
            if (cr != null) {
                addKeyValue(pair, "cr", cr);
            }
            if (net != null) {
                addKeyValue(pair, "net", net);
            }

        }
    }


    /**
     * Plain record with no stream lookup; the caller sets every field.
     */
    public static class NOSsrcInfo extends BaseInfo {
        private String resid;
        private int smct;
        private int stp;
        private String rsId;
        private int mtp;

        public NOSsrcInfo() {
            super(SSRC_NO);
        }

        public String getResid() {
            return resid;
        }

        public void setResid(String resid) {
            this.resid = resid;
        }

        public int getSmct() {
            return smct;
        }

        public void setSmct(int smct) {
            this.smct = smct;
        }

        public int getStp() {
            return stp;
        }

        public void setStp(int stp) {
            this.stp = stp;
        }

        public String getRsId() {
            return rsId;
        }

        public void setRsId(String rsId) {
            this.rsId = rsId;
        }

        public int getMtp() {
            return mtp;
        }

        public void setMtp(int mtp) {
            this.mtp = mtp;
        }

        @Override
        protected void resetInfo() {
            resid = null;
            smct = -1;
            stp = -1;
            rsId = null;
            mtp = -1;
        }

        @Override
        protected void assembleInfo(Pair<StringBuilder, List<Object>> pair) {
            if (!TextUtils.isEmpty(resid)) {
                addKeyValue(pair, "resid", resid);
            }
            if (smct != -1) {
                addKeyValue(pair, "smct", smct);
            }
            if (stp != -1) {
                addKeyValue(pair, "stp", stp);
            }
            if (!TextUtils.isEmpty(rsId)) {
                addKeyValue(pair, "rsid", rsId);
            }
            if (mtp != -1) {
                addKeyValue(pair, "mtp", mtp);
            }
        }
    }

    /**
     * 发布流info
     */
    public static class PublishStream extends BaseStreamInfo {
        /**
         * ssrcs stays null until checkAndAddSsrc accepts a matching mid.
         */
        private String cr;
        private String net;
        private Set<Long> ssrcs;
        public String msas;
        public String sigs;

        public PublishStream() {
            super(PUBLISH_STREAM);
        }

        /**
         * Only the field is set to null; a set already stored in a stream entry stays with that
         * entry.
         */
        @Override
        protected void resetInfo() {
            super.resetInfo();
            cr = null;
            net = null;
            ssrcs = null;
            msas = null;
            sigs = null;
        }

        /**
         * Registers a publish entry only if at least one ssrc was collected. Its lastTime is
         * endTime, so first-frame records on these ssrcs measure from the end of publishing.
         */
        @Override
        public void cacheInfo() {
            super.cacheInfo();
            if (ssrcs != null) {
                StatisticsUtils.getInstance().cacheStreamInfo(getRoomId(), getRsId(), ssrcs, getResid(), getEndTime(), getSmct(), getStp(), getMtp(), true);
            }
        }

        /**
         * cacheInfo runs on the worker thread before the log is written. Tasks run in post order,
         * so any record posted later for these ssrcs finds the entry.
         */
        @Override
        protected boolean beforeRecord() {
            super.beforeRecord();
            Context context = StatisticsUtils.getInstance().mContext;
            if (context != null) {
                setCr(NetUtils.getOperatorNames(context));
                setNet(NetUtils.getNetworkStrState(context));
            }
            cacheInfo();
            return false;
        }

        @Override
        protected void assembleInfo(Pair<StringBuilder, List<Object>> pair) {
            super.assembleInfo(pair);
            if (cr != null) {
                addKeyValue(pair, "cr", cr);
            }
            if (net != null) {
                addKeyValue(pair, "net", net);
            }
            if (msas != null) {
                addKeyValue(pair, "msas", msas);
            }
            if (sigs != null) {
                addKeyValue(pair, "sigs", sigs);
            }
        }

        public String getCr() {
            return cr;
        }

        public void setCr(String cr) {
            this.cr = cr;
        }

        public String getNet() {
            return net;
        }

        public void setNet(String net) {
            this.net = net;
        }

        /**
         * Accepts the ssrc only when mid equals the stream id, an underscore and the lowercased
         * media type name. Example: stream "s1" with media type AUDIO needs mid "s1_audio". The
         * stream's media type must not be null.
         */
        public void checkAndAddSsrc(IStreamResource stream, String mid, long ssrc) {
            String streamId = stream.getStreamId() + "_" + stream.getMediaType().name().toLowerCase();
            if (streamId.equals(mid)) {
                if (this.ssrcs == null) {
                    this.ssrcs = new HashSet<>();
                }
                this.ssrcs.add(ssrc);
            }
        }
    }

    /**
     * 取消发布
     */
    public static class UnPublishStream extends BaseStreamInfo {
        public String msas;
        public String sigs;

        public UnPublishStream() {
            super(UNPUBLISH_STREAM);
        }

        /**
         * Only the two extra strings are added to the base reset; this record does not touch the
         * stream list.
         */
        @Override
        protected void resetInfo() {
            super.resetInfo();
            msas = null;
            sigs = null;
        }

        @Override
        protected void assembleInfo(Pair<StringBuilder, List<Object>> pair) {
            super.assembleInfo(pair);
            if (msas != null) {
                addKeyValue(pair, "msas", msas);
            }
            if (sigs != null) {
                addKeyValue(pair, "sigs", sigs);
            }
        }
    }

    /**
     * Subscribe record: it creates a non-publish entry for its single ssrc and releases any
     * waiting receive records for that ssrc.
     */
    public static class SubscribeStreamInfo extends BaseStreamInfo {
        private String cr;
        private String net;
        public String msas;

        public SubscribeStreamInfo() {
            super(SUBSCRIBE_STREAM);
        }

        @Override
        protected void resetInfo() {
            super.resetInfo();
            cr = null;
            net = null;
            msas = null;
        }

        @Override
        protected void assembleInfo(Pair<StringBuilder, List<Object>> pair) {
            super.assembleInfo(pair);
            if (cr != null) {
                addKeyValue(pair, "cr", cr);
            }
            if (net != null) {
                addKeyValue(pair, "net", net);
            }
            if (msas != null) {
                addKeyValue(pair, "msas", msas);
            }
        }

        /**
         * The order matters: cacheInfo must come before checkAndRemoveCacheInfo, so that the
         * receive records posted again find this subscribe entry when they run.
         */
        @Override
        protected boolean beforeRecord() {
            super.beforeRecord();
            Context context = StatisticsUtils.getInstance().mContext;
            if (context != null) {
                setCr(NetUtils.getOperatorNames(context));
                setNet(NetUtils.getNetworkStrState(context));
            }
            cacheInfo();
            StatisticsUtils.getInstance().checkAndRemoveCacheInfo(this);
            return false;
        }

        /**
         * Always registers an entry, even when ssrc is still -1. The single ssrc is wrapped in a
         * one-element set, and lastTime is endTime.
         */
        @Override
        public void cacheInfo() {
            super.cacheInfo();
            StatisticsUtils.getInstance().cacheStreamInfo(getRoomId(), getRsId(), getSsrc(), getResid(), getEndTime(), getSmct(), getStp(), getMtp(), false);
        }

        public String getCr() {
            return cr;
        }

        public void setCr(String cr) {
            this.cr = cr;
        }

        public String getNet() {
            return net;
        }

        public void setNet(String net) {
            this.net = net;
        }
    }

    public static class UnsubscribeStream extends BaseStreamInfo {
        public UnsubscribeStream() {
            super(UNSUBSCRIBE_STREAM);
        }

        /**
         * Removes every entry matching room, resource id, smct, stp and mtp; these values must be
         * the ones the subscribe entry was cached with.
         */
        @Override
        protected boolean beforeRecord() {
            super.beforeRecord();
            StatisticsUtils.getInstance().removeStreamInfo(getRoomId(),getResid(),getSmct(), getStp(), getMtp());
            return false;
        }

        public String msas;

        @Override
        protected void resetInfo() {
            super.resetInfo();
            msas = null;
        }

        @Override
        protected void assembleInfo(Pair<StringBuilder, List<Object>> pair) {
            super.assembleInfo(pair);
            if (msas != null) {
                addKeyValue(pair, "msas", msas);
            }
        }
    }

    /**
     * Base for records whose network fields are captured when the object is built or reset through
     * obtain, not at record time as in IceStatusChangeInfo. Subclasses implement onResetInfo and
     * onAssembleInfo.
     */
    public abstract static class BaseNetInfo extends BaseInfo {
        public String cr;
        public String net;

        /**
         * super(tag) already runs resetInfo, which fills cr and net; the lines below read the same
         * context and set them once more.
         */
        public BaseNetInfo(String tag) {
            super(tag);
            Context context = StatisticsUtils.getInstance().mContext;
            if (context != null) {
                this.cr = NetUtils.getOperatorNames(context);
                this.net = NetUtils.getNetworkStrState(context);
            }
        }

        /**
         * With no context, as before init or after unInit, both network fields are null and are
         * left out of the log.
         */
        @Override
        protected void resetInfo() {
            Context context = StatisticsUtils.getInstance().mContext;
            if (context != null) {
                this.cr = NetUtils.getOperatorNames(context);
                this.net = NetUtils.getNetworkStrState(context);
            } else {
                this.cr = null;
                this.net = null;
            }
            onResetInfo();
        }

        /**
         * cr and net come right after the base keys and before the subclass's keys.
         */
        @Override
        protected void assembleInfo(Pair<StringBuilder, List<Object>> pair) {
            if (this.cr != null) {
                addKeyValue(pair, "cr", this.cr);
            }
            if (this.net != null) {
                addKeyValue(pair, "net", this.net);
            }
            onAssembleInfo(pair);
        }

        protected abstract void onAssembleInfo(Pair<StringBuilder, List<Object>> pair);

        protected abstract void onResetInfo();
    }

    /**
     * The instance is created when getInstance first touches this holder class; JVM class
     * initialization makes that creation happen once, even with several threads.
     */
    public static class SingleHolder {
        private static final StatisticsUtils instance = new StatisticsUtils();
    }
}
