// Stand-in for the WebRTC class SessionDescription (a native media engine that cannot run here).
package cn.rongcloud.rtc.core;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionDescription {
    public enum Type {
        OFFER, PRANSWER, ANSWER;

        public String canonicalForm() {
            return name().toLowerCase();
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type.canonicalForm());
            json.put("sdp", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
