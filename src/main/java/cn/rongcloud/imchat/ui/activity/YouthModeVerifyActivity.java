/*
 * Shows a password prompt that checks six-digit input against the password
 * YouthModeSettingActivity stores, allowing three wrong tries. A correct entry refreshes the
 * stored verification time and ends with success. The third wrong entry ends with failure, and the
 * exit button ends with cancel. Every outcome is returned as RESULT_OK with the outcome in the
 * RESULT_KEY extra, so callers must read the extra. Back presses and touches outside do not close
 * the screen.
 */
package cn.rongcloud.imchat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.rongcloud.imchat.R;
import cn.rongcloud.imchat.utils.ToastUtils;

public class YouthModeVerifyActivity extends TitleBaseActivity {
    /**
     * These codes travel in the RESULT_KEY extra, not as activity result codes.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_CANCELED = 3;

    public static final String RESULT_KEY = "verify_result";

    private EditText etPassword;
    private TextView remainingAttemptsView;
    private Button btnVerify;
    private Button btnExit;

    /**
     * Decremented on each wrong password; reaching zero finishes with RESULT_FAILED.
     */
    private int remainingAttempts = 3;

    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, YouthModeVerifyActivity.class);
        // requestCode is used only in this branch and ignored in the other.
        if (context instanceof androidx.appcompat.app.AppCompatActivity) {
            ((androidx.appcompat.app.AppCompatActivity) context).startActivityForResult(intent, requestCode);
        } else {
            // 非 AppCompatActivity 时无法回传结果，以新任务方式启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youth_mode_verify);

        getTitleBar().setTitle("青少年模式验证");
        setFinishOnTouchOutside(false);

        initView();
        initListener();
    }

    /**
     * An empty override without a super call makes back do nothing, so the user must verify or
     * press exit.
     */
    @Override
    public void onBackPressed() {
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_verify_desc);
        etPassword = findViewById(R.id.et_verify_password);
        btnVerify = findViewById(R.id.btn_verify);
        btnExit = findViewById(R.id.btn_exit);
        remainingAttemptsView = findViewById(R.id.tv_remaining_attempts);

        etPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // Shows the starting count before any attempt.
        updateRemainingAttempts();
    }

    private void initListener() {
        btnVerify.setOnClickListener(v -> {
            String inputPassword = etPassword.getText().toString();

            // Checked again here because the button's enabled state only changes after a text
            // edit.
            if (inputPassword.length() != 6) {
                ToastUtils.showToast("请输入6位数字密码", 0);
                return;
            }

            if (YouthModeSettingActivity.verifyPassword(this, inputPassword)) {
                // Refreshing the time means needPasswordVerification will not ask again for an
                // hour.
                YouthModeSettingActivity.updateLastVerifyTime(this);
                setResultAndFinish(RESULT_SUCCESS);
            } else {
                remainingAttempts--;
                updateRemainingAttempts();
                ToastUtils.showToast("密码错误，请重试", 0);
                // Clearing the field fires the watcher, which disables the verify button until six
                // digits are typed again.
                etPassword.setText("");

                // Example: three wrong entries take the count 3→2→1→0, and the third one finishes
                // with failure.
                if (remainingAttempts <= 0) {
                    setResultAndFinish(RESULT_FAILED);
                }
            }
        });

        btnExit.setOnClickListener(v -> {
            setResultAndFinish(RESULT_CANCELED);
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled exactly when six characters are present.
                btnVerify.setEnabled(s.length() == 6);
            }
        });
    }

    private void updateRemainingAttempts() {
        remainingAttemptsView.setText("剩余尝试次数: " + remainingAttempts);
    }

    private void setResultAndFinish(int resultCode) {
        Intent data = new Intent();
        data.putExtra(RESULT_KEY, resultCode);
        // Always RESULT_OK; the real outcome is in the extra.
        setResult(RESULT_OK, data);
        finish();
    }
}
