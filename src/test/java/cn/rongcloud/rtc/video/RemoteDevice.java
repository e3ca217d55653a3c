package cn.rongcloud.rtc.video;

import static org.junit.Assert.assertEquals;

import cn.rongcloud.rtc.core.JavaI420Buffer;
import cn.rongcloud.rtc.core.MediaConstraints;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.PeerConnection;
import cn.rongcloud.rtc.core.PeerConnectionFactory;
import cn.rongcloud.rtc.core.SdpObserver;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.VideoSource;
import cn.rongcloud.rtc.proto.RcRtcPbJoinRoom;
import cn.rongcloud.rtc.proto.RcRtcPbSetUserResource;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.utils.ResourceTools;
import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The second member's device with a media engine (the WebRTC stand-in): it joins over its own IM
 * client, publishes a camera track from a peer connection of its own through the media-server
 * stand-in and announces it in its user data, as the SDK does; then it sends the frames and SEI
 * the test gives it.
 */
final class RemoteDevice {
    final String userId;
    private final IMLibRTCClient rtc;
    private final String mediaServerUrl;
    private final String roomId;
    private PeerConnection pc;
    private final List<VideoSource> sources = new ArrayList<>();

    RemoteDevice(String userId, String roomId, String mediaServerUrl) throws Exception {
        this.userId = userId;
        this.roomId = roomId;
        this.mediaServerUrl = mediaServerUrl;
        RongCoreClient client = new RongCoreClient();
        final BlockingQueue<Object> connected = new LinkedBlockingQueue<>();
        client.connect(userId, new IRongCoreCallback.ConnectCallback() {
            @Override public void onSuccess(String id) { connected.add(id); }
            @Override public void onError(IRongCoreEnum.ConnectionErrorCode e) { connected.add(e); }
            @Override public void onDatabaseOpened(IRongCoreEnum.DatabaseOpenStatus code) {}
        });
        assertEquals(userId, connected.poll(10, TimeUnit.SECONDS));
        rtc = new IMLibRTCClient(client);
        signal("rtcRJoin_data", RcRtcPbJoinRoom.RCRTCPBJoinRequest.newBuilder()
                .setRoomType(0).setLiveType(0).setJoinType(0).setSyncData(false).setSupportNtf(true)
                .setUserData(RcRtcPbJoinRoom.RCRTCPBKV.newBuilder().setKey("").setValue(""))
                .build().toByteArray());
    }

    /** Publishes a video track under each tag: "RongCloudRTC" for the camera, "RongCloudSEI" for SEI. */
    void publishVideo(String... tags) throws Exception {
        PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        pc = factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<PeerConnection.IceServer>()),
                new MediaConstraints(), (PeerConnection.Observer) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{PeerConnection.Observer.class}, (proxy, method, args) -> null));
        for (String tag : tags) {
            MediaStream stream = factory.createLocalMediaStream(userId + "_" + tag);
            VideoSource source = factory.createVideoSource(false);
            stream.addTrack(factory.createVideoTrack(userId + "_" + tag + "_video", source));
            sources.add(source);
            pc.addStream(stream);
        }
        final BlockingQueue<Object> sdp = new LinkedBlockingQueue<>();
        SdpObserver observer = new SdpObserver() {
            @Override public void onCreateSuccess(SessionDescription d) { sdp.add(d); }
            @Override public void onSetSuccess() { sdp.add(Boolean.TRUE); }
            @Override public void onCreateFailure(String error) { sdp.add(error); }
            @Override public void onSetFailure(String error) { sdp.add(error); }
        };
        pc.createOffer(observer, new MediaConstraints());
        SessionDescription offer = (SessionDescription) sdp.poll(10, TimeUnit.SECONDS);
        pc.setLocalDescription(observer, offer);
        assertEquals(Boolean.TRUE, sdp.poll(10, TimeUnit.SECONDS));
        JSONObject answer = post("/exchange", new JSONObject()
                .put("sdp", new JSONObject().put("type", "offer").put("sdp", offer.description))
                .put("subscribeList", new JSONArray()).put("extend", new JSONObject()));
        pc.setRemoteDescription(observer, new SessionDescription(SessionDescription.Type.ANSWER,
                answer.getJSONObject("sdp").getString("sdp")));
        assertEquals(Boolean.TRUE, sdp.poll(10, TimeUnit.SECONDS));
        JSONArray publishList = answer.getJSONArray("publishList");
        List<MediaResourceInfo> resources = new ArrayList<>();
        JSONArray uris = new JSONArray();
        for (int i = 0; i < publishList.length(); i++) {
            resources.add(new MediaResourceInfo(publishList.getJSONObject(i), userId));
            uris.put(resources.get(i).getJsonObject());
        }
        signal("userSetData", RcRtcPbSetUserResource.RCRTCPBSetUserResource.newBuilder()
                .setObjectName("RCRTC:TotalContentResources")
                .addValueInfo(RcRtcPbSetUserResource.RCRTCPBValueInfo.newBuilder().setKey("uris").setValue(uris.toString()))
                .addContent(RcRtcPbSetUserResource.RCRTCPBValueInfo.newBuilder().setKey("RCRTC:PublishResource")
                        .setValue(ResourceTools.getURIS(resources, true, "")))
                .build().toByteArray());
    }

    /** Sends one frame of the given luma on each track; sei, if not null, goes with it on the SEI track. */
    void sendFrame(int width, int height, int luma, String sei) {
        if (sei != null) {
            pc.sendSei(userId + "_RongCloudSEI_video", sei, true);
        }
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, 0, width * height, (byte) luma);
        Arrays.fill(data, width * height, data.length, (byte) 128);
        for (VideoSource source : sources) {
            VideoFrame frame = new VideoFrame(JavaI420Buffer.wrap(width, height, data), 0, System.nanoTime());
            source.getCapturerObserver().onFrameCaptured(frame);
            frame.release();
        }
    }

    private JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(mediaServerUrl + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("RoomId", roomId);
        http.setRequestProperty("UserId", userId);
        http.setRequestProperty("RoomType", "0");
        http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            JSONObject answer = new JSONObject(in.useDelimiter("\\A").next());
            assertEquals(10000, answer.getInt("resultCode"));
            return answer;
        }
    }

    private void signal(String method, byte[] request) throws Exception {
        final BlockingQueue<Object> answer = new LinkedBlockingQueue<>();
        rtc.RTCSignaling(roomId, method, true, request, 10, new IRongCoreCallback.ResultCallback<byte[]>() {
            @Override public void onSuccess(byte[] bytes) { answer.add(Boolean.TRUE); }
            @Override public void onError(IRongCoreEnum.CoreErrorCode e) { answer.add(e); }
        });
        assertEquals(method, Boolean.TRUE, answer.poll(10, TimeUnit.SECONDS));
    }
}
