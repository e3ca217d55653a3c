/*
 * Represents a stream received from a remote user. It is built from a user id, tag, media type,
 * stream id and a JSON uri, and its subscription state starts at INIT. The SSRC is parsed from the
 * uri at construction.
 */
package cn.rongcloud.rtc.center.stream;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCSubscribeState;

import org.json.JSONException;
import org.json.JSONObject;

public class RCInputStreamImpl extends RCStreamImpl implements RCRTCInputStream {
    private RCRTCSubscribeState inputStreamState;

    public RCInputStreamImpl(String userId, String tag, RCRTCMediaType mediaType, String streamId, String uri) {
        super(tag, mediaType, streamId);
        inputStreamState = RCRTCSubscribeState.INIT;
        setUri(uri);
        setUserId(userId);
        setSsrc(parseSsrc(uri));
    }

    /**
     * Returns 0 for an empty uri, for text that is not JSON, or when the ssrc key is absent, since
     * optLong defaults to 0.
     */
    private long parseSsrc(String uri) {
        if (TextUtils.isEmpty(uri))
            return 0;
        try {
            JSONObject jsonObject = new JSONObject(uri);
            return jsonObject.optLong("ssrc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Overwrites the inherited streamId field directly, for example after the server reassigns the
     * id.
     */
    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public RCRTCSubscribeState getSubscribeState() {
        return inputStreamState;
    }

    public void setSubscribeState(RCRTCSubscribeState inputStreamState) {
        this.inputStreamState = inputStreamState;
    }

}
