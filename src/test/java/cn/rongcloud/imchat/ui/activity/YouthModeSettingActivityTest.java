/*
 * Walks the youth mode setting screen through one session. The password fields appear only when
 * the switch is on; a mismatched pair keeps save disabled and is refused with a toast; a matching
 * six-digit pair turns the mode on and finishes the screen; and a second instance of the screen
 * starts from the saved state and can turn the mode off. The enabled flag and the password are
 * read back through the activity's static helpers, so the state outlives any one activity
 * instance.
 */
package cn.rongcloud.imchat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import cn.rongcloud.imchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YouthModeSettingActivityTest {

    @Test
    public void turnsOnWithMatchingPasswordRefusesMismatchAndTurnsOff() {
        YouthModeSettingActivity activity = Robolectric.setupActivity(YouthModeSettingActivity.class);
        assertEquals("青少年模式设置", activity.getTitleBar().getTitle().toString());
        Switch switchYouthMode = activity.findViewById(R.id.switch_youth_mode);
        Button btnSave = activity.findViewById(R.id.btn_save);
        // The mode is off by default, so the password layout starts hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_password).getVisibility());

        switchYouthMode.setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_password).getVisibility());
        ((EditText) activity.findViewById(R.id.et_password)).setText("123456");
        ((EditText) activity.findViewById(R.id.et_confirm_password)).setText("654321");
        // Two six-digit entries that differ leave save disabled.
        assertFalse(btnSave.isEnabled());
        // performClick calls the click listener even when the button is disabled, so this checks
        // that the save handler repeats the check itself.
        btnSave.performClick();
        assertEquals("请输入6位数字密码，并确保两次输入一致", ShadowToast.getTextOfLatestToast());
        // Refused: the screen stays open and the mode stays off.
        assertFalse(activity.isFinishing());
        assertFalse(YouthModeSettingActivity.isYouthModeEnabled(activity));

        ((EditText) activity.findViewById(R.id.et_confirm_password)).setText("123456");
        assertTrue(btnSave.isEnabled());
        btnSave.performClick();
        assertEquals("青少年模式已开启", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(YouthModeSettingActivity.isYouthModeEnabled(activity));
        // The saved password checks true against the same digits.
        assertTrue(YouthModeSettingActivity.verifyPassword(activity, "123456"));

        // Reopened, the screen shows the mode on; switching it off and saving turns it off.
        YouthModeSettingActivity again = Robolectric.setupActivity(YouthModeSettingActivity.class);
        Switch switchAgain = again.findViewById(R.id.switch_youth_mode);
        // The new instance reads the state saved by the first one, so its switch starts on.
        assertTrue(switchAgain.isChecked());
        switchAgain.setChecked(false);
        // Turning the mode off needs no password here; save goes straight through.
        again.findViewById(R.id.btn_save).performClick();
        assertEquals("青少年模式已关闭", ShadowToast.getTextOfLatestToast());
        // Read through the application context, showing that the flag is not tied to either
        // activity.
        assertFalse(YouthModeSettingActivity.isYouthModeEnabled(RuntimeEnvironment.getApplication()));
    }
}
