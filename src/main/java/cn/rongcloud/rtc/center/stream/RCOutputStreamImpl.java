/*
 * Base for locally published streams. Its uri is set from server media info and cleared by stop()
 * or by a null update. A static parser rebuilds a user's video and audio output streams from a
 * JSON array of published resources. Subclasses supply start().
 */
package cn.rongcloud.rtc.center.stream;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.webrtc.ILocalStreamResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可发布流的基类
 */
public abstract class RCOutputStreamImpl extends RCStreamImpl implements RCRTCOutputStream, ILocalStreamResource {

    public RCOutputStreamImpl(String tag, RCRTCMediaType mediaType, String streamId) {
        super(tag, mediaType, streamId);
    }

    /**
     * 停止，清除流的 uri
     */
    public void stop() {
        setUri(null);
    }

    /**
     * {@inheritDoc}
     * 重写，进行本地资源释放
     */
    @Override
    public void release() {
        super.release();
    }

    /**
     * 更新流的uri；如果参数为空，则清空 uri
     */
    @Override
    public void updateMediaInfo(MediaResourceInfo info) {
        if (null == info) {
            setUri(null);
            return;
        }
        setUri(info.getUri());
    }

    /**
     * 解析发布流
     */
    public static List<RCOutputStreamImpl> parseOutputStreams(String userId, String publishInfo) {
        List<RCOutputStreamImpl> outputStreamList = new ArrayList<>();
        // Null or empty input yields an empty list rather than an error.
        if (TextUtils.isEmpty(publishInfo)) return outputStreamList;
        RCOutputStreamImpl outputStream;
        try {
            JSONArray array = new JSONArray(publishInfo);
            for (int index = 0; index < array.length(); index++) {
                JSONObject json = (JSONObject) array.get(index);
                // The value is not used, but a missing msid throws and ends parsing like any other
                // missing required key.
                json.getString("msid");
                int type = json.getInt("mediaType");
                String uri = json.getString("uri");
                // Used when the entry has no tag key.
                String tag = "RongCloudRTC";
                if (json.has("tag")) tag = json.getString("tag");
                int stateValue = json.getInt("state");
                RCRTCResourceState state = RCRTCResourceState.valueOf(stateValue);
                RCRTCMediaType mediaType = RCRTCMediaType.getMediaType(type);
                // APPLICATION entries are skipped; VIDEO becomes a video stream, and every other
                // type becomes an audio stream.
                if (mediaType == RCRTCMediaType.APPLICATION) continue;
                if (mediaType == RCRTCMediaType.VIDEO)
                    outputStream = new RCVideoOutStreamImpl(tag, userId);
                else
                    outputStream = new RCAudioOutputStreamImpl(tag, userId);
                outputStream.setUri(uri);
                outputStream.setResourceState(state);
                outputStreamList.add(outputStream);
            }
        } catch (JSONException e) {
            // On a JSON error parsing stops, and the streams built from the earlier elements are
            // still returned.
            e.printStackTrace();
        }
        return outputStreamList;
    }

    public abstract void start();
}
