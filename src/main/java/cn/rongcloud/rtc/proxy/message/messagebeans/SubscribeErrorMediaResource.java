/*
 * Describes one media resource that failed to subscribe, built from a JSON object by generate.
 */
package cn.rongcloud.rtc.proxy.message.messagebeans;

import org.json.JSONObject;

public class SubscribeErrorMediaResource {
    public int mediaType;
    public String msid;
    public String userId;
    public String msg;
    public int code;
    public boolean isRetry;



    /**
     * Absent or wrongly typed values fall back to defaults: mediaType -1, code 0, empty strings,
     * isRetry false; the retry flag is read from the capitalised key "IsRetry".
     */
    public static SubscribeErrorMediaResource generate(
            JSONObject jsonObject
    ) {
        SubscribeErrorMediaResource mediaResource = new SubscribeErrorMediaResource();
        mediaResource.mediaType = jsonObject.optInt("mediaType", -1);
        mediaResource.msid = jsonObject.optString("msid", "");
        mediaResource.userId = jsonObject.optString("userId", "");
        mediaResource.msg = jsonObject.optString("msg", "");
        mediaResource.code = jsonObject.optInt("code", 0);
        mediaResource.isRetry = jsonObject.optBoolean("IsRetry", false);
        return mediaResource;
    }
}
