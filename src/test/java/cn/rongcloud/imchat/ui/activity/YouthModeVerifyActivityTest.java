/*
 * Checks the youth mode password prompt. A wrong entry lowers the attempts left from three to two,
 * clears the field and keeps the screen open, and the right entry finishes the screen with
 * RESULT_OK and RESULT_SUCCESS under RESULT_KEY. The password is first saved by driving the
 * setting screen, so the prompt is tested against state written the same way the app writes it.
 */
package cn.rongcloud.imchat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.rongcloud.imchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YouthModeVerifyActivityTest {

    @Test
    public void wrongPasswordLowersAttemptsAndRightOnePasses() {
        // The password is set the way a user sets it, on the setting screen.
        YouthModeSettingActivity setting = Robolectric.setupActivity(YouthModeSettingActivity.class);
        ((Switch) setting.findViewById(R.id.switch_youth_mode)).setChecked(true);
        ((EditText) setting.findViewById(R.id.et_password)).setText("246810");
        ((EditText) setting.findViewById(R.id.et_confirm_password)).setText("246810");
        setting.findViewById(R.id.btn_save).performClick();

        // Opened after the save, so it checks entries against 246810.
        YouthModeVerifyActivity activity = Robolectric.setupActivity(YouthModeVerifyActivity.class);
        TextView remaining = activity.findViewById(R.id.tv_remaining_attempts);
        EditText etPassword = activity.findViewById(R.id.et_verify_password);
        assertEquals("剩余尝试次数: 3", remaining.getText().toString());
        // Verify stays disabled until something is typed.
        assertFalse(activity.findViewById(R.id.btn_verify).isEnabled());

        etPassword.setText("135790");
        // Six typed digits enable it.
        assertTrue(activity.findViewById(R.id.btn_verify).isEnabled());
        activity.findViewById(R.id.btn_verify).performClick();
        assertEquals("剩余尝试次数: 2", remaining.getText().toString());
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());
        // The wrong entry is cleared, so the next try starts empty.
        assertEquals("", etPassword.getText().toString());
        assertFalse(activity.isFinishing());

        etPassword.setText("246810");
        activity.findViewById(R.id.btn_verify).performClick();
        // The right password passes on the second try, with attempts still left.
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        // The caller receives both the standard OK code and the success value in the result
        // intent; 0 is the default returned if the extra were missing.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(YouthModeVerifyActivity.RESULT_SUCCESS,
                shadow.getResultIntent().getIntExtra(YouthModeVerifyActivity.RESULT_KEY, 0));
    }
}
