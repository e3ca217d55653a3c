/*
 * Gives every RTC test one lifecycle. startApp() points the SDK's navigation cache at the shared
 * media server, inits IM and connects USER_A, then inits the engine. stopApp() undoes this in
 * reverse: it waits, by reflection on the engine's state, until the release finishes and the
 * engine's handler has drained, and only then disconnects every client. Helpers share the
 * instance's roomId and members list, which is why clients made by member() are disconnected at
 * teardown. Result and RoomEvents turn SDK callbacks into blocking queues polled with WAIT_SECONDS
 * as the bound, so a missing callback fails the test instead of hanging it.
 */
package cn.rongcloud.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.stateMachine.State;
import cn.rongcloud.rtc.engine.AbstractRTCEngineImpl;
import cn.rongcloud.rtc.engine.RTCEngineImpl;

import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.navigation.NavigationCacheHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start for RTC tests (extend it): before each test the media-server stand-in runs
 * ({@link #server}, one for all tests), the IM stand-in is connected as user {@link #USER_A} and
 * the engine is inited with {@link #config()}; after it the engine is unInited (waiting until it
 * is back in its UnInit state) and the IM clients disconnected. {@link #roomId}
 * is fresh per test and {@link #join()} joins it; {@link #member(String)} gives a second user who acts on the same in-process
 * services (see {@link Member}); {@link Result} waits for an SDK callback; {@link RoomEvents}
 * records IRCRTCRoomEventsListener calls. The SDK's native library can't be had: robolectric.properties
 * has Robolectric instrument the classes that load or call it (loadLibrary skipped, native methods
 * answer defaults).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RTCTestBase {
    /**
     * The engine's own user, connected on the RongCoreClient singleton.
     */
    protected static final String USER_A = "alice";
    /**
     * The bound, in seconds, on every wait here and in Member.signal().
     */
    protected static final int WAIT_SECONDS = 10;

    /** One media server for all tests, as an app has: the SDK keeps the addresses it detected. */
    protected static final MediaServer server = new MediaServer();
    /**
     * The first 8 characters of a random UUID, e.g. "room-1a2b3c4d". JUnit builds a new instance
     * per test, so no two tests share a room.
     */
    protected final String roomId = "room-" + UUID.randomUUID().toString().substring(0, 8);
    /**
     * Every member() made in this test, kept so stopApp() can disconnect them.
     */
    private final List<Member> members = new ArrayList<>();
    protected Context context;
    protected RCRTCEngine engine;

    @Before
    public void startApp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The address must be in the navigation cache before the engine inits, because the engine
        // reads it from there.
        NavigationCacheHelper.setValue("mediaServer", server.start());
        // IM must be inited and connected before the engine inits.
        RongCoreClient.init(context, "appKey");
        connect(RongCoreClient.getInstance(), USER_A);
        engine = RCRTCEngine.getInstance();
        // Subclasses change the engine's settings through config() and not by overriding
        // startApp().
        assertEquals(RTCErrorCode.OK, engine.init(context, config().build()));
    }

    @After
    public void stopApp() throws Exception {
        engine.unInit();
        // unInit only posts the release: let the engine thread finish it before Robolectric resets.
        Method state = AbstractRTCEngineImpl.class.getDeclaredMethod("getCurrentState");
        state.setAccessible(true);
        // Polls every 20 ms until the state is UnInitState or WAIT_SECONDS pass; the assertion
        // after the loop fails the test on a timeout.
        long end = System.currentTimeMillis() + WAIT_SECONDS * 1000L;
        while (!"UnInitState".equals(((State) state.invoke(engine)).getName()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("UnInitState", ((State) state.invoke(engine)).getName());
        // The release also posts work to the engine's handler (the screen share's texture helper);
        // a helper thread started as Robolectric resets loses its message and blocks that handler.
        CountDownLatch drained = new CountDownLatch(1);
        ((RTCEngineImpl) engine).getHandler().post(drained::countDown);
        assertTrue(drained.await(WAIT_SECONDS, TimeUnit.SECONDS));
        // Clients are disconnected only after the engine has released.
        RongCoreClient.getInstance().disconnect();
        for (Member member : members) {
            member.client.disconnect();
        }
    }

    /** The engine's config; override to change it. */
    protected RCRTCConfig.Builder config() {
        // Defaults unless a subclass overrides this.
        return RCRTCConfig.Builder.create();
    }

    /** A WAV file of a constant 16-bit sample value, in the app's files folder. */
    protected File wav(String name, int rate, int channels, int millis, short value) throws IOException {
        // Data size is rate × channels × 2 bytes × millis / 1000, e.g. 16000 Hz mono for 2000 ms
        // gives 64000 bytes after the 44-byte header.
        File file = new File(context.getFilesDir(), name);
        int size = rate * channels * 2 * millis / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        // A PCM WAV header in little-endian order: RIFF size 36 + data size, a 16-byte fmt chunk,
        // format 1, channels, rate, byte rate, block align, 16 bits, then the data size.
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(size);
        // Fills the data with the one sample value, so the file's peak is exactly that value.
        while (b.hasRemaining()) {
            b.putShort(value);
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(b.array());
        }
        return file;
    }

    /** Joins the engine to {@link #roomId} as a meeting room. */
    protected RCRTCRoom join() throws Exception {
        // Fails the test on a join error or when no callback comes within WAIT_SECONDS.
        Result<RCRTCRoom> joined = new Result<>();
        engine.joinRoom(roomId, joined);
        return joined.get();
    }

    /** A second user, connected on its own IM client of this process. */
    protected Member member(String userId) throws Exception {
        // A separate client instance and not the singleton, so the member acts as its own user.
        RongCoreClient client = new RongCoreClient();
        // Connected before Member is built, because its constructor reads the current user id.
        connect(client, userId);
        Member member = new Member(client, server.getUrl());
        members.add(member);
        return member;
    }

    /** Connects the IM client as userId and waits until it is connected. */
    public static void connect(RongCoreClient client, String userId) throws Exception {
        final Result<String> connected = new Result<>();
        // Adapts IM's connect callback to a Result; the database-open callback is ignored.
        client.connect(userId, new IRongCoreCallback.ConnectCallback() {
            @Override
            public void onSuccess(String id) {
                connected.onSuccess(id);
            }

            @Override
            public void onError(IRongCoreEnum.ConnectionErrorCode e) {
                connected.fail(e);
            }

            @Override
            public void onDatabaseOpened(IRongCoreEnum.DatabaseOpenStatus code) {
            }
        });
        // Checks the connected id matches, besides waiting for the connection.
        assertEquals(userId, connected.get());
    }

    /**
     * One SDK callback's outcome: pass it as a data callback, or callback() where the SDK takes an
     * IRCRTCResultCallback; get() waits for success and gives the data, error() for the failure's code.
     */
    public static class Result<T> extends IRCRTCResultDataCallback<T> {
        /**
         * Capacity 1: the first outcome is kept, and later offers are dropped because offer()
         * returns false on a full queue. A Result serves one callback only.
         */
        private final BlockingQueue<Object[]> outcome = new LinkedBlockingQueue<>(1);

        @Override
        public void onSuccess(T data) {
            outcome.offer(new Object[]{true, data});
        }

        @Override
        public void onFailed(RTCErrorCode errorCode) {
            // A failure is stored as an outcome, so get() or error() reports it on the test
            // thread.
            fail(errorCode);
        }

        /**
         * Maps a callback without data to onSuccess(null), so get() returns null on success.
         */
        public IRCRTCResultCallback callback() {
            return new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    Result.this.onSuccess(null);
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    fail(errorCode);
                }
            };
        }

        /**
         * Package-private so connect() can record an IM connection error as a failure.
         */
        void fail(Object error) {
            outcome.offer(new Object[]{false, error});
        }

        private Object[] take() throws InterruptedException {
            // Null after WAIT_SECONDS means no callback came.
            Object[] o = outcome.poll(WAIT_SECONDS, TimeUnit.SECONDS);
            assertNotNull("no callback", o);
            return o;
        }

        @SuppressWarnings("unchecked")
        public T get() throws InterruptedException {
            Object[] o = take();
            // A recorded failure fails the test with its error, e.g. "failed: " followed by the
            // error code.
            if (!(Boolean) o[0]) {
                org.junit.Assert.fail("failed: " + o[1]);
            }
            return (T) o[1];
        }

        /**
         * The mirror of get(): it expects a failure and returns its code, e.g. an RTCErrorCode,
         * for tests to compare.
         */
        public Object error() throws InterruptedException {
            Object[] o = take();
            if ((Boolean) o[0]) {
                org.junit.Assert.fail("succeeded: " + o[1]);
            }
            return o[1];
        }
    }

    /** Records room events as "onUserJoined bob", "onRemoteUserPublishResource bob 2" (stream count) etc. */
    public static class RoomEvents extends IRCRTCRoomEventsListener {
        /**
         * Unbounded and filled from SDK threads; tests consume it through await().
         */
        public final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        /**
         * Volatile because SDK threads write it while the test thread reads it; it holds the last
         * non-null stream list.
         */
        public volatile List<RCRTCInputStream> lastStreams;

        /** Waits for the next event that starts with prefix, skipping others; fails after WAIT_SECONDS. */
        public String await(String prefix) throws InterruptedException {
            // Events before the match are consumed and lost, so a later await() cannot find them.
            long end = System.currentTimeMillis() + WAIT_SECONDS * 1000L;
            // The time left is recomputed on each pass, so the whole wait, skipped events
            // included, stays within WAIT_SECONDS.
            for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
                String e = events.poll(left, TimeUnit.MILLISECONDS);
                if (e != null && e.startsWith(prefix)) {
                    return e;
                }
            }
            throw new AssertionError("no event " + prefix);
        }

        /**
         * Join, leave and offline events pass null streams, so no count is appended and
         * lastStreams is left unchanged.
         */
        private void add(String name, RCRTCRemoteUser user, List<RCRTCInputStream> streams) {
            if (streams != null) {
                lastStreams = streams;
            }
            events.add(name + " " + user.getUserId() + (streams == null ? "" : " " + streams.size()));
        }

        @Override
        public void onRemoteUserPublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
            add("onRemoteUserPublishResource", remoteUser, streams);
        }

        /**
         * Mute changes are not recorded.
         */
        @Override
        public void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
        }

        @Override
        public void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
        }

        @Override
        public void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
            add("onRemoteUserUnpublishResource", remoteUser, streams);
        }

        @Override
        public void onUserJoined(RCRTCRemoteUser remoteUser) {
            add("onUserJoined", remoteUser, null);
        }

        @Override
        public void onUserLeft(RCRTCRemoteUser remoteUser) {
            add("onUserLeft", remoteUser, null);
        }

        @Override
        public void onUserOffline(RCRTCRemoteUser remoteUser) {
            add("onUserOffline", remoteUser, null);
        }

        /**
         * No user object here, so the user id and tag are recorded as given.
         */
        @Override
        public void onVideoTrackAdd(String userId, String tag) {
            events.add("onVideoTrackAdd " + userId + " " + tag);
        }

        @Override
        public void onLeaveRoom(int reasonCode) {
            events.add("onLeaveRoom " + reasonCode);
        }
    }
}
