/*
 * Models one remote participant and the input streams they publish. It keeps a copy-on-write list
 * of audio and video streams, plus an optional CDN stream and SEI stream fields. Static parsers
 * build streams from a JSON array of stream descriptors. parseRemoteUsers creates a new user and
 * appends each stream with addStream. changeRemoteUsers merges into an existing user through
 * addStreamSafe, which skips duplicates. The add, remove and clear methods check that they run on
 * the engine thread. Releasing the user releases every listed stream and clears the CDN and SEI
 * references.
 */
package cn.rongcloud.rtc.center;

import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.center.stream.RCInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCRTCAudioInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCVideoInputStreamImpl;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.utils.FinLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远端人员信息.
 */
public class RCRemoteUserImpl extends RCUserImpl implements RCRTCRemoteUser {
    private static final String TAG = "RCRemoteUserImpl";
    /**
     * Kept apart from the streams list. removeCDNStream releases it before clearing it, while
     * clearStream only drops the reference.
     */
    private RCRTCCDNInputStream mCDNInputStream;
    private RCRTCInputStream mSeiStream;//添加私有化适配SEI解析的字段


    /**
     * Copy-on-write, so iterating the list while another call adds or removes a stream does not
     * throw.
     */
    private List<RCRTCInputStream> streams = new CopyOnWriteArrayList<>();

    public RCRemoteUserImpl(String userId, String extra) {
        super(userId, extra);
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<RCRTCInputStream> getSeiMcuStreams() {
        return mSeiMcuStreams;
    }

    public void setSeiMcuStreams(List<RCRTCInputStream> seiMcuStreams) {
        mSeiMcuStreams = seiMcuStreams;
    }

    /**
     * clearStream empties this list in place rather than setting it to null, so a list passed to
     * setSeiMcuStreams is also emptied for whoever still holds it.
     */
    private List<RCRTCInputStream> mSeiMcuStreams;//添加私有化适配SEI接口的字段




    public RCRTCInputStream getSeiStream() {
        return mSeiStream;
    }

    public void setSeiStream(RCRTCInputStream seiStream) {
        mSeiStream = seiStream;
    }

    public boolean addStreamSafe(RCRTCInputStream inputStream) {
        // A stream with an empty or null tag records its owner's id in the engine's
        // version2UserIDs map. This happens before the engine-thread check.
        if(TextUtils.isEmpty(inputStream.getTag())) {
            RTCEngineImpl.getInstance().version2UserIDs.put(getUserId(), "");
            FinLog.d(TAG, "2.0 version's user :: " + getUserId());
        }

        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        for(RCRTCInputStream rcrtcInputStream: streams) {
            // A duplicate must match on both stream id and media type, so an audio stream and a
            // video stream that share one stream id are both kept.
            if(rcrtcInputStream.getStreamId().equals(inputStream.getStreamId())&&rcrtcInputStream.getMediaType()==inputStream.getMediaType() ) {
                return false;
            }
        }
        streams.add(inputStream);
        return true;
    }

    public boolean addStream(RCRTCInputStream inputStream) {

        if(TextUtils.isEmpty(inputStream.getTag())) {
            RTCEngineImpl.getInstance().version2UserIDs.put(getUserId(), "");
            FinLog.d(TAG, "2.0 version's user :: " + getUserId());
        }

        RTCEngineImpl.getInstance().checkIsOnEngineThread();

        // Appends with no duplicate check, so the same id and media type can appear twice;
        // addStreamSafe is the checked variant.
        streams.add(inputStream);

        return true;
    }

    public void removeStream(String streamId, RCRTCMediaType mediaType) {
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
         for(RCRTCInputStream streamInfo: streams){
             // Only the first match is released and removed. The copy-on-write list allows the
             // removal inside the loop.
             if(TextUtils.equals(streamId, streamInfo.getStreamId())&& mediaType==streamInfo.getMediaType()){
                 ((RCInputStreamImpl)streamInfo).release();
                 streams.remove(streamInfo);
                 return;
             }
         }
    }

    public RCRTCCDNInputStream getCDNInputStream() {
        return mCDNInputStream;
    }

    /**
     * Replacing the CDN stream here does not release the previous one; only removeCDNStream
     * releases it.
     */
    public void setCDNInputStream(RCRTCCDNInputStream mCDNInputmStream) {
        this.mCDNInputStream = mCDNInputmStream;
    }

    public void removeCDNStream() {
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        RCRTCCDNInputStream cdnStream=mCDNInputStream;
        if(cdnStream!=null) {
            ((RCInputStreamImpl) cdnStream).release();
            mCDNInputStream=null;
        }
    }

    public void clearStream() {
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        for(RCRTCInputStream streamInfo: streams){
            ((RCInputStreamImpl) streamInfo).release();
        }
        streams.clear();
        // The CDN stream is dropped here without its release being called.
        mCDNInputStream=null;

        //清除SEI的流信息
        mSeiStream = null;
        if (mSeiMcuStreams != null) {
            mSeiMcuStreams.clear();
        }
    }
    
    @Override
    public boolean containsStream(RCRTCInputStream stream) {
        // Membership is tested with the streams' equals against a fresh copy of the list.
        return getStreams().contains(stream);
    }

    @Override
    public void switchToNormalStream(IRCRTCResultCallback callback) {
        switchStream(false, callback);
    }

    @Override
    public void switchToTinyStream(IRCRTCResultCallback callback) {
        switchStream(true, callback);
    }

    private void switchStream(boolean toTiny, final IRCRTCResultCallback callback){
        // Switches the video stream tagged RongCloudRTC. If the user has no such stream, the
        // engine receives null.
        RCRTCInputStream stream = getStream("RongCloudRTC", RCRTCMediaType.VIDEO);
        RTCEngineImpl.getInstance().switchStream(toTiny, stream, callback);
    }

    @Override
    public List<RCRTCInputStream> getStreams() {
        // Each call returns a new list, which callers can change without affecting the user.
        return new ArrayList<>(streams);
    }

    @Override
    public RCRTCInputStream getStream(String tag, RCRTCMediaType mediaType) {
        for (RCRTCInputStream stream : getStreams()) {
            // TextUtils.equals lets a null tag match only a null argument. When several streams
            // match, the first in insertion order is returned.
            if (TextUtils.equals(stream.getTag(), tag) && ((RCInputStreamImpl) stream).getMediaType() == mediaType) {
                return stream;
            }
        }
        return null;
    }

    public void release() {
        RTCEngineImpl.getInstance().checkIsOnEngineThread();
        clearStream();
    }

    /**
     * 给roomEntry 填充数据
     *
     * @param userId 参会人Id
     * @param data 用户的数据流
     */
    public static RCRemoteUserImpl parseRemoteUsers(String userId, String data) {
        //  第一次获取远端 流
        RCRemoteUserImpl rcRTCRemoteUser = new RCRemoteUserImpl(userId, null);

        // Empty or null data yields a user with no streams.
        if (TextUtils.isEmpty(data)) {
            return rcRTCRemoteUser;
        }
        try {
            JSONArray mergeStreams = new JSONArray(data);
            // A JSONException stops parsing at the bad entry, and the streams added before it stay
            // on the returned user.
            for (int i = 0; i < mergeStreams.length(); ++i) {
                JSONObject item = (JSONObject) mergeStreams.get(i);
                String msid = item.getString("msid");
                int mediaType = item.getInt("mediaType");
                String uri = item.getString("uri");
                // A missing tag defaults to an empty string, which makes addStream record this
                // user in version2UserIDs.
                String tag = "";
                if (item.has("tag")) {
                    tag = item.getString("tag");
                }
                RCRTCResourceState resourceState = RCRTCResourceState.valueOf(item.getInt("state"));
                RCRTCMediaType mediaTypeValue = RCRTCMediaType.getMediaType(mediaType);
                // Application entries are skipped, and every other type that is not VIDEO becomes
                // an audio stream.
                if (mediaTypeValue == RCRTCMediaType.APPLICATION) {
                    continue;
                }
                RCInputStreamImpl remoteStream;
                if (mediaTypeValue == RCRTCMediaType.VIDEO) {
                    remoteStream = new RCVideoInputStreamImpl(userId, tag, msid, uri);
                } else {
                    remoteStream = new RCRTCAudioInputStreamImpl(userId, tag, msid, uri);
                }
                remoteStream.setResourceState(resourceState);
                rcRTCRemoteUser.addStream(remoteStream);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rcRTCRemoteUser;
    }

    /**
     * 解析私有化服务下sei的对象
     * @param remoteUser 远端用户
     * @param data 用户的数据流
     */
    public static void parseRemoteUserSEI(RCRemoteUserImpl remoteUser, String data) {
        // Each entry becomes a video stream whatever its media type. Each entry also overwrites
        // the SEI stream, so only the last entry stays set.
        try {
            JSONArray mergeStreams = new JSONArray(data);
            for (int i = 0; i < mergeStreams.length(); ++i) {
                JSONObject item = (JSONObject) mergeStreams.get(i);
                String msid = item.getString("msid");
                String uri = item.getString("uri");
                String tag = "";

                if (item.has("tag")) {
                    tag = item.getString("tag");
                }
                RCRTCResourceState resourceState = RCRTCResourceState.valueOf(item.getInt("state"));
                RCInputStreamImpl remoteStream = new RCVideoInputStreamImpl(remoteUser.getUserId(), tag, msid, uri);

                remoteStream.setResourceState(resourceState);
                Log.d(TAG, "- parseRemoteUserSEI: remoteUser set SEI stream !");
                remoteUser.setSeiStream(remoteStream);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 给roomEntry 填充数据
     *
     * @param data 用户的数据流
     */
    public static void changeRemoteUsers(RCRemoteUserImpl rcRTCRemoteUser, String data) {
        String userId = rcRTCRemoteUser.getUserId();

        // Empty data leaves the user's streams unchanged.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONArray mergeStreams = new JSONArray(data);
            for (int i = 0; i < mergeStreams.length(); ++i) {
                JSONObject item = (JSONObject) mergeStreams.get(i);
                String msid = item.getString("msid");
                int mediaType = item.getInt("mediaType");
                String uri = item.getString("uri");
                String tag = "";
                if (item.has("tag")) {
                    tag = item.getString("tag");
                }
                RCRTCResourceState resourceState = RCRTCResourceState.valueOf(item.getInt("state"));
                RCRTCMediaType mediaTypeValue = RCRTCMediaType.getMediaType(mediaType);
                if (mediaTypeValue == RCRTCMediaType.APPLICATION) {
                    continue;
                }
                RCInputStreamImpl remoteStream;
                if (mediaTypeValue == RCRTCMediaType.VIDEO) {
                    remoteStream = new RCVideoInputStreamImpl(userId, tag, msid, uri);
                } else {
                    remoteStream = new RCRTCAudioInputStreamImpl(userId, tag, msid, uri);
                }
                remoteStream.setResourceState(resourceState);
                // addStreamSafe skips descriptors the user already has with the same id and media
                // type, and keeps the existing objects. Streams missing from the data are never
                // removed here.
                rcRTCRemoteUser.addStreamSafe(remoteStream);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
