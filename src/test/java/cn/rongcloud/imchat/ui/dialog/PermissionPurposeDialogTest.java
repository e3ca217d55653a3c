/*
 * Checks PermissionPurposeDialog.showPermissionDialog for the microphone. Called with a context
 * that is not a FragmentActivity, it shows nothing and never calls the listener. Called with one,
 * it adds the dialog fragment, shows the title, purpose text and agree button, and on agree passes
 * the permission constant to the listener and removes itself. The agreed list collects every
 * listener call across both cases, so its single entry proves the first call made none.
 */
package cn.rongcloud.imchat.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionPurposeDialogTest {

    @Test
    public void showsTextsFromFragmentActivityAndAgreeCallsListener() {
        List<Integer> agreed = new ArrayList<>();

        // Not a FragmentActivity: nothing is shown and the listener is not called.
        PermissionPurposeDialog.showPermissionDialog(RuntimeEnvironment.getApplication(),
                PermissionPurposeDialog.PERMISSION_MICROPHONE, agreed::add);
        // Fragment transactions and dialog display run on the main looper, so it is idled before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog at all was created for the application context.
        assertNull(ShadowDialog.getLatestDialog());

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PermissionPurposeDialog.showPermissionDialog(activity,
                PermissionPurposeDialog.PERMISSION_MICROPHONE, agreed::add);
        shadowOf(Looper.getMainLooper()).idle();
        // Found by its tag in the activity's support fragment manager, where showPermissionDialog
        // added it.
        PermissionPurposeDialog dialog = (PermissionPurposeDialog) activity
                .getSupportFragmentManager().findFragmentByTag("PermissionPurposeDialog");
        assertTrue(dialog.getDialog().isShowing());
        // Children are read by index: 0 is the title, 1 the purpose text and 3 the agree button.
        ViewGroup content = (ViewGroup) dialog.getView();
        assertEquals("麦克风权限使用说明", ((TextView) content.getChildAt(0)).getText().toString());
        assertTrue(((TextView) content.getChildAt(1)).getText().toString().contains("语音消息"));

        Button btnAgree = (Button) content.getChildAt(3);
        assertEquals("我已了解", btnAgree.getText().toString());
        btnAgree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One call, carrying the same constant the dialog was shown for.
        assertEquals(1, agreed.size());
        assertEquals(PermissionPurposeDialog.PERMISSION_MICROPHONE, (int) agreed.get(0));
        // No longer added, so agreeing also dismissed the fragment.
        assertFalse(dialog.isAdded());
    }
}
