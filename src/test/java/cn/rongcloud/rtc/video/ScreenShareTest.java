/*
 * Robolectric tests of the screen share flow, with the test playing the system's part.
 * startCaptureScreen is expected to start RCRTCScreenShareActivity, which asks for capture consent
 * by startActivityForResult. answerCaptureRequest answers that request with a fake projection or a
 * refusal; on acceptance it also runs the service the flow starts. One test publishes and
 * unpublishes the started stream; the other checks that a refusal ends an attempt and reports
 * SCREEN_SHARE_NO_PERMISSION_ERROR.
 */
package cn.rongcloud.rtc.video;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.app.ActivityOptions;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.stream.RCRTCScreenShareActivity;
import cn.rongcloud.rtc.api.stream.RCRTCScreenShareOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCScreenShareService;
import cn.rongcloud.rtc.base.RTCErrorCode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest extends VideoTestBase {

    /** The system's grant of screen capture, as the result intent carries it. */
    static class Projection extends IMediaProjection.Stub {
        /**
         * Every method is an empty body or a fixed answer: video may be captured, audio and secure
         * video may not, flags come back unchanged, and there is no task (-1) and no launch
         * cookie.
         */
        @Override public void start(IMediaProjectionCallback callback) {}
        @Override public void stop() {}
        @Override public boolean canProjectAudio() { return false; }
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback callback) {}
        @Override public void unregisterCallback(IMediaProjectionCallback callback) {}
        @Override public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {}
        @Override public void setTaskId(int id) {}
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int displayId) {}
    }

    /** Plays the system: runs the activity the stream starts and answers its capture request. */
    private void answerCaptureRequest(boolean accept) {
        // The activity is built from this very intent, so it receives whatever extras the stream
        // put in it.
        Intent started = Shadows.shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(RCRTCScreenShareActivity.class.getName(), started.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, during which it is
        // expected to have asked for a result.
        Activity activity = Robolectric.buildActivity(RCRTCScreenShareActivity.class, started).setup().get();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // This is the key under which the system's consent result carries the projection binder.
        Intent data = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Projection());
        // A refusal comes back as RESULT_CANCELED with no data.
        Shadows.shadowOf(activity).receiveResult(request.intent, accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED, accept ? data : null);
        if (accept) {
            // A service is expected to have started only after acceptance; it is taken through
            // create and one start command (flags 0, startId 1).
            Intent service = Shadows.shadowOf((android.app.Application) context).getNextStartedService();
            Robolectric.buildService(RCRTCScreenShareService.class, service).create().startCommand(0, 1);
        }
    }

    @Test
    public void screenShareStartsFromTheGrantAndIsPublished() throws Exception {
        RCRTCRoom room = join();
        RCRTCScreenShareOutputStream screen = engine.getScreenShareVideoStream();
        Result<Void> started = new Result<>();
        screen.startCaptureScreen(started.callback());
        answerCaptureRequest(true);
        // Publishing happens only after the start callback has answered.
        started.get();
        Result<Void> published = new Result<>();
        room.getLocalUser().publishStream(screen, published.callback());
        published.get();
        // The stream must be among the local user's streams while published and gone from them
        // after unpublishing.
        assertTrue(room.getLocalUser().getStreams().contains(screen));
        Result<Void> unpublished = new Result<>();
        room.getLocalUser().unpublishStream(screen, unpublished.callback());
        unpublished.get();
        assertFalse(room.getLocalUser().getStreams().contains(screen));
        screen.stopCaptureScreen();
    }

    @Test
    public void refusedGrantFails() throws Exception {
        RCRTCScreenShareOutputStream screen = engine.getScreenShareVideoStream();
        // A refusal with no callback to tell still ends that attempt, so the next one may ask again.
        screen.startCaptureScreen(null);
        answerCaptureRequest(false);
        Result<Void> started = new Result<>();
        // answerCaptureRequest asserts that the activity starts again, so a first attempt still
        // pending would fail there.
        screen.startCaptureScreen(started.callback());
        answerCaptureRequest(false);
        assertEquals(RTCErrorCode.SCREEN_SHARE_NO_PERMISSION_ERROR, started.error());
    }
}
