/*
 * Gives a test a second member who publishes video from a peer connection built here and then
 * feeds it frames. publishVideo creates the factory and connection, adds one local stream with one
 * video track per tag, and runs the offer and answer with the SDP from member.exchange, then
 * announces the answer. sendFrame uses pc and the sources that publishVideo creates, so
 * publishVideo has to be called first. All SDP observer outcomes go into one queue, and each step
 * polls for its own result in order.
 */
package cn.rongcloud.rtc.video;

import static org.junit.Assert.assertEquals;

import cn.rongcloud.rtc.Member;
import cn.rongcloud.rtc.core.JavaI420Buffer;
import cn.rongcloud.rtc.core.MediaConstraints;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.PeerConnection;
import cn.rongcloud.rtc.core.PeerConnectionFactory;
import cn.rongcloud.rtc.core.SdpObserver;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.VideoSource;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

/**
 * The second member's device with a media engine (the WebRTC stand-in): a {@link Member} (from
 * RTCTestBase.member) joins and signals for it, and publishes a camera track from a peer
 * connection of its own; then it sends the frames and SEI the test gives it.
 */
final class RemoteDevice {
    private final Member member;
    private PeerConnection pc;
    /**
     * Filled in tag order by publishVideo; sendFrame pushes every frame to each of these sources.
     */
    private final List<VideoSource> sources = new ArrayList<>();

    RemoteDevice(Member member, String roomId) throws Exception {
        this.member = member;
        member.join(roomId);
    }

    /** Publishes a video track under each tag: "RongCloudRTC" for the camera, "RongCloudSEI" for SEI. */
    void publishVideo(String... tags) throws Exception {
        PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        // The observer is a proxy that returns null for every call, so all connection events are
        // ignored.
        pc = factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<PeerConnection.IceServer>()),
                new MediaConstraints(), (PeerConnection.Observer) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{PeerConnection.Observer.class}, (proxy, method, args) -> null));
        for (String tag : tags) {
            // Stream ids are userId_tag, such as "bob_RongCloudRTC", and track ids add "_video".
            MediaStream stream = factory.createLocalMediaStream(member.userId + "_" + tag);
            VideoSource source = factory.createVideoSource(false);
            stream.addTrack(factory.createVideoTrack(member.userId + "_" + tag + "_video", source));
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
        // A creation failure queues a String, so this cast throws instead of going on with a bad
        // offer.
        SessionDescription offer = (SessionDescription) sdp.poll(10, TimeUnit.SECONDS);
        pc.setLocalDescription(observer, offer);
        // onSetSuccess queues TRUE, while a failure string fails this assertion.
        assertEquals(Boolean.TRUE, sdp.poll(10, TimeUnit.SECONDS));
        // The answer comes back as JSON, with its SDP text under sdp.sdp.
        JSONObject answer = member.exchange(offer.description, new JSONObject());
        pc.setRemoteDescription(observer, new SessionDescription(SessionDescription.Type.ANSWER,
                answer.getJSONObject("sdp").getString("sdp")));
        assertEquals(Boolean.TRUE, sdp.poll(10, TimeUnit.SECONDS));
        // Announced only after the remote description has been applied.
        member.announce(answer);
    }

    /** Sends one frame of the given luma on each track; sei, if not null, goes with it on the SEI track. */
    void sendFrame(int width, int height, int luma, String sei) {
        if (sei != null) {
            // Goes on the track id that publishVideo builds for the "RongCloudSEI" tag, so that
            // tag must have been published.
            pc.sendSei(member.userId + "_RongCloudSEI_video", sei, true);
        }
        // I420 layout: for 64x48, 3072 luma bytes of the given value, then 1536 chroma bytes of
        // 128.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, 0, width * height, (byte) luma);
        Arrays.fill(data, width * height, data.length, (byte) 128);
        for (VideoSource source : sources) {
            // The same data array is wrapped for each source, with rotation 0 and the current
            // monotonic time as the timestamp.
            VideoFrame frame = new VideoFrame(JavaI420Buffer.wrap(width, height, data), 0, System.nanoTime());
            source.getCapturerObserver().onFrameCaptured(frame);
            // Released once the observer has taken the frame.
            frame.release();
        }
    }
}
