/*
 * Stores the youth-mode on/off flag, a six-digit numeric password and a last-verification
 * timestamp in one private SharedPreferences file, and gives other screens static helpers to query
 * and check those values. onCreate loads the stored flag, initView shows it in the switch and
 * password panel, and initListener wires the switch, text watchers and buttons. initListener must
 * run after initView because its listeners and the initial Save state read the views initView
 * looks up. Saving always writes the flag, and writes the password and a fresh timestamp only when
 * enabling. needPasswordVerification asks for a new check once more than an hour has passed since
 * the stored timestamp.
 */
package cn.rongcloud.imchat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.rongcloud.imchat.R;
import cn.rongcloud.imchat.utils.ToastUtils;

public class YouthModeSettingActivity extends TitleBaseActivity {
    /**
     * The screen and every static helper open this same file name, so renaming it or any key below
     * makes earlier stored settings unreachable.
     */
    private static final String PREF_NAME = "youth_mode_settings";
    private static final String KEY_ENABLED = "youth_mode_enabled";
    private static final String KEY_PASSWORD = "youth_mode_password";
    private static final String KEY_LAST_VERIFY_TIME = "youth_mode_last_verify_time";

    private Switch switchYouthMode;
    private LinearLayout passwordLayout;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private Button btnSave;
    private Button btnCancel;

    private SharedPreferences preferences;
    /**
     * Read once in onCreate and used only to set the switch and panel at start; after that the
     * switch itself holds the current choice.
     */
    private boolean isYouthModeEnabled = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, YouthModeSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youth_mode_setting);

        getTitleBar().setTitle("青少年模式设置");
        preferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        // Defaults to false when nothing has been saved yet.
        isYouthModeEnabled = preferences.getBoolean(KEY_ENABLED, false);

        initView();
        initListener();
    }

    private void initView() {
        TextView tvDesc = findViewById(R.id.tv_youth_mode_desc);
        switchYouthMode = findViewById(R.id.switch_youth_mode);
        passwordLayout = findViewById(R.id.layout_password);
        etPassword = findViewById(R.id.et_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        btnSave = findViewById(R.id.btn_save);
        btnCancel = findViewById(R.id.btn_cancel);

        // The numeric password type brings up a digit keypad and masks input, and the length
        // filter below caps each field at the six characters isPasswordValid requires.
        etPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        etConfirmPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        etConfirmPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // The switch listener is not attached yet, so this initial setChecked does not clear the
        // fields.
        switchYouthMode.setChecked(isYouthModeEnabled);
        passwordLayout.setVisibility(isYouthModeEnabled ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        switchYouthMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            passwordLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Clearing the fields fires the shared watcher, and with the switch off
            // isPasswordValid returns true, so Save becomes enabled. Turning the switch on fires
            // no watcher, which is why the click handler checks validity again.
            if (!isChecked) {
                etPassword.setText("");
                etConfirmPassword.setText("");
            }
        });

        TextWatcher passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same watcher is attached to both fields, so Save is re-evaluated after an
                // edit to either one.
                btnSave.setEnabled(isPasswordValid());
            }
        };

        etPassword.addTextChangedListener(passwordWatcher);
        etConfirmPassword.addTextChangedListener(passwordWatcher);

        btnSave.setOnClickListener(v -> {
            // Only enabling needs a valid password; turning the mode off saves at once.
            if (switchYouthMode.isChecked()) {
                if (!isPasswordValid()) {
                    ToastUtils.showToast("请输入6位数字密码，并确保两次输入一致", 0);
                    return;
                }
            }
            saveSettings();
            finish();
        });

        btnCancel.setOnClickListener(v -> finish());

        // With the mode on and both fields empty, isPasswordValid fails, so Save starts disabled.
        btnSave.setEnabled(!switchYouthMode.isChecked() || isPasswordValid());
    }

    private boolean isPasswordValid() {
        if (!switchYouthMode.isChecked()) {
            return true;
        }

        String password = etPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();

        // Example: "12345" fails the length check, "123456" against "123465" fails equality, and
        // "123456" typed twice passes.
        if (password.length() != 6) {
            return false;
        }

        return password.equals(confirmPassword);
    }

    private void saveSettings() {
        boolean enableYouthMode = switchYouthMode.isChecked();
        String password = etPassword.getText().toString();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_ENABLED, enableYouthMode);

        // When disabling, only the flag is changed and the stored password and timestamp are left
        // in place.
        if (enableYouthMode) {
            editor.putString(KEY_PASSWORD, password);
            // Saving counts as a verification, so needPasswordVerification returns false for the
            // next hour.
            editor.putLong(KEY_LAST_VERIFY_TIME, System.currentTimeMillis());
        }

        // apply writes in the background, so the finish right after does not wait for the disk.
        editor.apply();

        ToastUtils.showToast(enableYouthMode ? "青少年模式已开启" : "青少年模式已关闭", 0);
    }

    public static boolean needPasswordVerification(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        boolean enabled = prefs.getBoolean(KEY_ENABLED, false);

        if (!enabled) {
            return false;
        }

        // With no stored time this defaults to 0, so the elapsed time is huge and a check is
        // required.
        long lastVerifyTime = prefs.getLong(KEY_LAST_VERIFY_TIME, 0);
        // 3,600,000 ms.
        long oneHourInMillis = 60 * 60 * 1000;

        // The comparison is strictly greater. Example: stored at t, a check at t+3,600,000 returns
        // false and one at t+3,600,001 returns true.
        return (System.currentTimeMillis() - lastVerifyTime) > oneHourInMillis;
    }

    public static void updateLastVerifyTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAST_VERIFY_TIME, System.currentTimeMillis());
        editor.apply();
    }

    public static boolean verifyPassword(Context context, String inputPassword) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String savedPassword = prefs.getString(KEY_PASSWORD, "");
        // equals returns false for a null input.
        return savedPassword.equals(inputPassword);
    }

    public static boolean isYouthModeEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        return prefs.getBoolean(KEY_ENABLED, false);
    }

    public static void clearYouthModeSettings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key in this file, so isYouthModeEnabled returns false afterwards.
        editor.clear();
        editor.apply();
    }
}
