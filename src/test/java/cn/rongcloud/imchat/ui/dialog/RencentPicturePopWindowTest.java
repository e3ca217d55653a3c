/*
 * Follows a picture from the recent picture pop-up to the preview screen and back. The pop-up
 * shows the image for a uri, and a click on its content dismisses it and starts
 * ImagePreviewActivity for a result, with REQUEST_PICTURE, the uri under url and a fixed
 * image_preview_type. A preview built from that same intent shows the image and returns the uri
 * with RESULT_OK when its second child is clicked. A pop-up clicked before any picture was set
 * sends no url, and the preview then holds only an empty image view.
 */
package cn.rongcloud.imchat.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.rongcloud.imchat.R;
import cn.rongcloud.imchat.ui.activity.ImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RencentPicturePopWindowTest {
    @Test
    public void showsPictureAndClickOpensPreviewWithUriAndType() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A picture the host can decode here: a resource uri (file and content uris need native
        // image decoding).
        String uri = "android.resource://" + activity.getPackageName() + "/"
                + R.drawable.permission_dialog_background;
        RencentPicturePopWindow popup = new RencentPicturePopWindow(activity);
        popup.setIvPicture(uri);
        // The drawable is checked right after showing, with no looper idle, so the image is in
        // place without waiting for posted work.
        popup.showPopupWindow(0);
        assertTrue(popup.isShowing());
        ImageView ivPicture = popup.getContentView().findViewById(R.id.iv_picture);
        assertNotNull(ivPicture.getDrawable());

        // Clicking the whole content view, not just the image, is what opens the preview.
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());
        // getNextStartedActivityForResult also returns the request code, which a plain
        // started-intent check would not.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RencentPicturePopWindow.REQUEST_PICTURE, started.requestCode);
        assertEquals(ImagePreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(uri, started.intent.getStringExtra("url"));
        // The preview type is compared with the literal value the pop-up puts in, with 0 as the
        // default if it were absent.
        assertEquals(4642, started.intent.getIntExtra("image_preview_type", 0));

        // The preview shows the picture and sends its uri back to the opener.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                started.intent).setup().get();
        ViewGroup previewRoot = (ViewGroup) shadowOf(preview).getContentView();
        assertNotNull(((ImageView) previewRoot.getChildAt(0)).getDrawable());
        // The second child is the control that sends the result back.
        previewRoot.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(uri, shadowOf(preview).getResultIntent().getStringExtra("url"));

        // Clicked before a picture was set, the pop-up hands on no url; the preview stays empty.
        RencentPicturePopWindow unset = new RencentPicturePopWindow(activity);
        // The same click path on a new pop-up that never had setIvPicture called.
        unset.getContentView().performClick();
        Intent noUrl = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNull(noUrl.getStringExtra("url"));
        ImagePreviewActivity empty = Robolectric.buildActivity(ImagePreviewActivity.class, noUrl)
                .setup().get();
        ViewGroup emptyRoot = (ViewGroup) shadowOf(empty).getContentView();
        assertNull(((ImageView) emptyRoot.getChildAt(0)).getDrawable());
        // With no url only the image view is added, so the return control is absent.
        assertEquals(1, emptyRoot.getChildCount());
    }
}
