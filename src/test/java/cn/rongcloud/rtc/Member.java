/*
 * Drives a second user in a room for tests over two channels: protobuf requests sent through
 * signal() on this member's own IM client, and JSON posted over HTTP through post() to the media
 * server at mediaServerUrl. join() or joinLive() must come first, because they set roomId, which
 * every later signal and post carries. joinLive() also sets roomType to 2. That changes the
 * RoomType header and makes announce() keep the mixed-stream list. publish() builds an SDP offer
 * and exchange() posts it. announce() then turns the answer into MediaResourceInfo entries and
 * setResources() writes them into this member's user data; unpublish() reverses that. A failed
 * signal, a timeout or a resultCode other than 10000 fails the test through assertEquals.
 */
package cn.rongcloud.rtc;

import static org.junit.Assert.assertEquals;

import cn.rongcloud.rtc.proto.RcRtcPbJoinRoom;
import cn.rongcloud.rtc.proto.RcRtcPbQuitRoom;
import cn.rongcloud.rtc.proto.RcRtcPbSetUserResource;
import cn.rongcloud.rtc.proto.RcRtcPbUlistData;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.utils.ResourceTools;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A second room member. The engine is a singleton, so this member is no second engine: it sends
 * the IM signalling that IMSignalWrapper sends (the same protobuf requests and method names) on its
 * own IM client to the in-process room service, and publishes through the media-server stand-in
 * with an offer of its own, then announces the published resources in its user data as the SDK's
 * ReConnectTool does.
 */
public final class Member {
    /**
     * Read from the client when the member is built, so the client must already be connected;
     * RTCTestBase.member() connects it first.
     */
    public final String userId;
    /**
     * Package-private so tests can add receive listeners and RTCTestBase can disconnect it at
     * teardown.
     */
    final RongCoreClient client;
    /**
     * Wraps this member's own client, so its signalling goes out as this user and not as the
     * engine's user.
     */
    private final IMLibRTCClient rtc;
    private final String mediaServerUrl;
    /**
     * Null until join(); signal() and the RoomId header in post() both use it.
     */
    private String roomId;
    /** 2 once joinLive() joined a live room as its host: publish() then announces the mixed stream too. */
    private int roomType;
    /**
     * The answer's "mcuPublishList" as JSON text for a live host, otherwise null; setResources()
     * adds the "mcu_uris" value only when it is non-null.
     */
    String mcuUris;

    /**
     * Package-private: RTCTestBase.member() builds members after connecting their client.
     */
    Member(RongCoreClient client, String mediaServerUrl) {
        this.client = client;
        this.userId = client.getCurrentUserId();
        this.rtc = new IMLibRTCClient(client);
        this.mediaServerUrl = mediaServerUrl;
    }

    /** Joins a meeting room; gives the ids of its members, this one included. */
    public List<String> join(String roomId) throws Exception {
        // Must be set before signal(), which passes roomId to RTCSignaling.
        this.roomId = roomId;
        // roomType is 0 for a meeting unless joinLive() set it to 2 first.
        byte[] answer = signal("rtcRJoin_data", RcRtcPbJoinRoom.RCRTCPBJoinRequest.newBuilder()
                .setRoomType(roomType).setLiveType(0).setJoinType(0).setSyncData(false).setSupportNtf(true)
                .setUserData(RcRtcPbJoinRoom.RCRTCPBKV.newBuilder().setKey("").setValue(""))
                .build().toByteArray());
        // The response's user data lists every member, the joining one included, so a lone joiner
        // gets a list of one.
        List<String> members = new ArrayList<>();
        for (RcRtcPbJoinRoom.RCRTCPBUserInfo user : RcRtcPbJoinRoom.RCRTCPBJoinResponse.parseFrom(answer).getUserDataList()) {
            members.add(user.getUserId());
        }
        return members;
    }

    /** Joins a live room (audio and video) as a host. */
    public List<String> joinLive(String roomId) throws Exception {
        // Never reset, so any later join() by this member also joins as a live host and its posts
        // send RoomType 2.
        roomType = 2;
        return join(roomId);
    }

    public void leave() throws Exception {
        // The media server is told first; post() asserts resultCode 10000, so a failed /exit fails
        // the test before the quit request is signalled.
        post("/exit", new JSONObject());
        signal("rtcRExit", RcRtcPbQuitRoom.RCRTCPBQuitRoom.newBuilder().setRoomId(roomId).build().toByteArray());
    }

    /**
     * Publishes a mic and a camera stream (with its tiny layer) under the default tag: the offer
     * goes to the media server's /exchange, and announce() announces the resources it answers.
     */
    public List<MediaResourceInfo> publish() throws Exception {
        // Track ids derive from this stream id, e.g. for "bob" the audio track is the stream id
        // plus "_audio".
        String stream = userId + "_RongCloudRTC";
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        // Each section gets its own SSRC (11, 12, 13) so the three tracks differ in the offer.
        section(sdp, "audio", "111 opus/48000/2", stream, stream + "_audio", 11);
        section(sdp, "video", "96 VP8/90000", stream, stream + "_video", 12);
        section(sdp, "video", "96 VP8/90000", stream + "_tiny", stream + "_tiny_video", 13);
        // Ties each video track to a simulcast layer: the main track is layer 1 at 480X640, the
        // tiny one is layer 2 at 180X240.
        JSONArray layers = new JSONArray()
                .put(new JSONObject().put("trackId", stream).put("simulcast", 1).put("resolution", "480X640"))
                .put(new JSONObject().put("trackId", stream + "_tiny").put("simulcast", 2).put("resolution", "180X240"));
        return announce(exchange(sdp.toString(), new JSONObject().put("resolutionInfo", layers)));
    }

    /**
     * Announces the resources of a media server's answer (its "publishList") in this member's user
     * data ("uris") with a PublishResource notice, as ReConnectTool sends them.
     */
    public List<MediaResourceInfo> announce(JSONObject answer) throws Exception {
        // getJSONArray throws if the answer has no "publishList", which fails the test.
        JSONArray publishList = answer.getJSONArray("publishList");
        // Only a live host needs "mcuPublishList" in the answer; a meeting member clears any
        // earlier value to null.
        mcuUris = roomType == 2 ? answer.getJSONArray("mcuPublishList").toString() : null;
        List<MediaResourceInfo> resources = new ArrayList<>();
        for (int i = 0; i < publishList.length(); i++) {
            // Each answered entry becomes a resource owned by this member's userId.
            resources.add(new MediaResourceInfo(publishList.getJSONObject(i), userId));
        }
        // A publish announces everything it published, so the full list and the changed list are
        // the same.
        setResources(resources, "RCRTC:PublishResource", resources);
        return resources;
    }

    /** Unpublishes what publish() published: an offer without media, then empty "uris" with an UnpublishResource notice. */
    public void unpublish(List<MediaResourceInfo> published) throws Exception {
        // An offer with session lines only and no m= sections, with version 2 against publish()'s
        // 1. The answer is unused, but post() still asserts its resultCode.
        exchange("v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n", new JSONObject());
        // The user data now holds an empty "uris" array, while the notice names what was removed.
        setResources(new ArrayList<MediaResourceInfo>(), "RCRTC:UnpublishResource", published);
    }

    /** What another member publishes, as this member reads it from the room's user data: "tag mediaType" each, sorted. */
    public List<String> publishedBy(String otherUserId) throws Exception {
        // Asks the room for all users' data in one request; the reply must parse as a user-list
        // response.
        RcRtcPbUlistData.RCRTCPBUserListDataResponse users = RcRtcPbUlistData.RCRTCPBUserListDataResponse.parseFrom(
                signal("rtcUData", RcRtcPbUlistData.RCRTCPBUserListDataRequest.newBuilder().setOrder(1).build().toByteArray()));
        List<String> published = new ArrayList<>();
        for (RcRtcPbJoinRoom.RCRTCPBUserInfo user : users.getUsersList()) {
            for (RcRtcPbJoinRoom.RCRTCPBKV kv : user.getUserDataList()) {
                // Other users and other keys are skipped, and so is an empty "uris" value, such as
                // one that was never set.
                if (user.getUserId().equals(otherUserId) && kv.getKey().equals("uris") && !kv.getValue().isEmpty()) {
                    JSONArray uris = new JSONArray(kv.getValue());
                    for (int i = 0; i < uris.length(); i++) {
                        // Each entry becomes "tag mediaType", e.g. a tag followed by 1.
                        published.add(uris.getJSONObject(i).getString("tag") + " " + uris.getJSONObject(i).getInt("mediaType"));
                    }
                }
            }
        }
        // Sorting makes the result independent of the order the room stores entries in, so tests
        // can compare it with a fixed list.
        Collections.sort(published);
        return published;
    }

    /**
     * Appends one media section: the payload type is the codec's first token, e.g. "111
     * opus/48000/2" gives "111" for the m= line, while the whole codec string goes into rtpmap.
     * Every line ends in CRLF as SDP requires.
     */
    private static void section(StringBuilder sdp, String kind, String codec, String streamId, String trackId, long ssrc) {
        String pt = codec.split(" ")[0];
        sdp.append("m=").append(kind).append(" 9 RTP/AVPF ").append(pt).append("\r\na=mid:").append(trackId)
                .append("\r\na=sendonly\r\na=msid:").append(streamId).append(' ').append(trackId)
                .append("\r\na=rtcp-mux\r\na=rtpmap:").append(codec).append("\r\na=ssrc:").append(ssrc)
                .append(" cname:").append(trackId).append("\r\n");
    }

    /** Sends an SDP offer to the media server's /exchange; gives its answer ("sdp", "publishList"). */
    public JSONObject exchange(String sdp, JSONObject extend) throws Exception {
        // The offer is nested as {type, sdp}; the subscribe list is always empty, since this
        // member only publishes.
        return post("/exchange", new JSONObject().put("sdp", new JSONObject().put("type", "offer").put("sdp", sdp))
                .put("subscribeList", new JSONArray()).put("extend", extend));
    }

    /**
     * Every request carries the member's room, user and room type as headers; roomType is sent as
     * its number, 0 or 2.
     */
    private JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(mediaServerUrl + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("RoomId", roomId);
        http.setRequestProperty("UserId", userId);
        http.setRequestProperty("RoomType", String.valueOf(roomType));
        // The body must be written before the response is read.
        http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an HTTP error status, so a rejected request fails the test
        // before any JSON is parsed.
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The "\A" delimiter makes the whole response body a single token.
            JSONObject answer = new JSONObject(in.useDelimiter("\\A").next());
            assertEquals(10000, answer.getInt("resultCode"));
            return answer;
        }
    }

    /**
     * Turns the live room's inner CDN on at the media server and announces its pull URL in this
     * host's user data ("cdn_uris"), as the SDK's enableInnerCDN does.
     */
    public void enableInnerCDN() throws Exception {
        // "pull_url" is itself JSON text, parsed here into an object.
        JSONObject pull = new JSONObject(post("/server/mcu/config", new JSONObject().put("version", 2)
                .put("output", new JSONObject().put("inCDNModel", 1))).getString("pull_url"));
        // The pull object gains "enableInnerCDN": true and is written, wrapped in a one-element
        // array, as "cdn_uris". Unlike setResources(), no notice content is attached.
        signal("userSetData", RcRtcPbSetUserResource.RCRTCPBSetUserResource.newBuilder()
                .setObjectName("RCRTC:TotalContentResources")
                .addValueInfo(RcRtcPbSetUserResource.RCRTCPBValueInfo.newBuilder().setKey("cdn_uris")
                        .setValue(new JSONArray().put(pull.put("enableInnerCDN", true)).toString()))
                .build().toByteArray());
    }

    /**
     * Writes the full resource list as "uris" and attaches a notice whose key is the notice name
     * and whose value lists only the changed resources, e.g. a publish notice with everything, or
     * an unpublish notice with an empty "uris".
     */
    private void setResources(List<MediaResourceInfo> all, String notice, List<MediaResourceInfo> changed) throws Exception {
        JSONArray uris = new JSONArray();
        for (MediaResourceInfo info : all) {
            uris.put(info.getJsonObject());
        }
        RcRtcPbSetUserResource.RCRTCPBSetUserResource.Builder data = RcRtcPbSetUserResource.RCRTCPBSetUserResource.newBuilder();
        if (mcuUris != null) {
            data.addValueInfo(RcRtcPbSetUserResource.RCRTCPBValueInfo.newBuilder().setKey("mcu_uris").setValue(mcuUris));
        }
        signal("userSetData", data
                .setObjectName("RCRTC:TotalContentResources")
                .addValueInfo(RcRtcPbSetUserResource.RCRTCPBValueInfo.newBuilder().setKey("uris").setValue(uris.toString()))
                .addContent(RcRtcPbSetUserResource.RCRTCPBValueInfo.newBuilder().setKey(notice)
                        .setValue(ResourceTools.getURIS(changed, true, "")))
                .build().toByteArray());
    }

    /**
     * Turns the asynchronous RTCSignaling callback into a blocking call.
     */
    byte[] signal(String method, byte[] request) throws Exception {
        // Receives either the reply bytes or the error code, so one poll covers success, failure
        // and timeout.
        final BlockingQueue<Object> answer = new LinkedBlockingQueue<>();
        rtc.RTCSignaling(roomId, method, true, request, 10, new IRongCoreCallback.ResultCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                // A null success becomes an empty array, so it stays distinct from poll()'s null
                // on timeout.
                answer.add(bytes == null ? new byte[0] : bytes);
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode e) {
                answer.add(e);
            }
        });
        Object o = answer.poll(RTCTestBase.WAIT_SECONDS, TimeUnit.SECONDS);
        // An error code or a timeout yields a class other than byte[], so the test fails with
        // "<method> answered".
        assertEquals(method + " answered", byte[].class, o == null ? null : o.getClass());
        return (byte[]) o;
    }
}
