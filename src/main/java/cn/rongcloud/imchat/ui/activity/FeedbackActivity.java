/*
 * Collects feedback text and an optional phone number, sends them through FeedbackViewModel, and
 * reports the result with toasts. onCreate sets the layout, binds views and click handling in
 * initView, then subscribes to the shared feedback result in initViewModel. A submit click checks
 * the text before calling the view model, and the history button opens FeedbackHistoryActivity.
 */
package cn.rongcloud.imchat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.imchat.R;
import cn.rongcloud.imchat.model.Status;
import cn.rongcloud.imchat.utils.ToastUtils;
import cn.rongcloud.imchat.viewmodel.FeedbackViewModel;

/**
 * 反馈页面
 * 用于用户提交反馈内容
 */
public class FeedbackActivity extends TitleBaseActivity implements View.OnClickListener {
    
    // 反馈内容输入框
    private EditText etFeedbackContent;
    // 手机号输入框
    private EditText etFeedbackPhone;
    // 提交按钮
    private Button btnSubmitFeedback;
    // 查看反馈历史按钮
    private Button btnViewHistory;
    
    // 反馈ViewModel
    private FeedbackViewModel feedbackViewModel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById only finds ids that are in
        // the current content view.
        setContentView(R.layout.activity_feedback);
        
        initView();
        initViewModel();
    }
    
    /**
     * 初始化视图
     */
    private void initView() {
        // 设置标题
        getTitleBar().setTitle(R.string.seal_feedback_title);
        
        // 初始化控件
        etFeedbackContent = findViewById(R.id.et_feedback_content);
        etFeedbackPhone = findViewById(R.id.et_feedback_phone);
        btnSubmitFeedback = findViewById(R.id.btn_submit_feedback);
        btnViewHistory = findViewById(R.id.btn_view_history);
        
        // 设置点击事件
        btnSubmitFeedback.setOnClickListener(this);
        btnViewHistory.setOnClickListener(this);
    }
    
    /**
     * 初始化ViewModel
     */
    private void initViewModel() {
        // ViewModelProviders scopes the view model to this activity, and the observer below
        // follows the activity's lifecycle.
        feedbackViewModel = ViewModelProviders.of(this).get(FeedbackViewModel.class);
        
        // 观察反馈提交结果
        feedbackViewModel.getFeedbackResult().observe(this, feedbackResultResource -> {
            if (feedbackResultResource.status == Status.LOADING) {
                // 加载中不做处理
            } else if (feedbackResultResource.status == Status.SUCCESS) {
                // 反馈提交成功，显示成功提示并返回上一页
                ToastUtils.showToast(R.string.seal_feedback_submit_success);
                // The screen closes only here, on a SUCCESS from the shared result; an ERROR keeps
                // the form filled so the user can send it again.
                finish();
            } else if (feedbackResultResource.status == Status.ERROR) {
                // 显示失败提示
                ToastUtils.showToast(R.string.seal_feedback_submit_failed);
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id picks the action; clicks from any other
        // view do nothing.
        if (v.getId() == R.id.btn_submit_feedback) {
            submitFeedback();
        } else if (v.getId() == R.id.btn_view_history) {
            navigateToFeedbackHistory();
        }
    }
    
    /**
     * 提交反馈内容
     */
    private void submitFeedback() {
        // Trimming makes whitespace-only text count as empty, so "   " becomes "" and is rejected
        // below; the phone is trimmed too but may stay empty.
        String content =    etFeedbackContent.getText().toString().trim();
        String phone = etFeedbackPhone.getText().toString().trim();
        
        // 检查内容是否为空
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(R.string.seal_feedback_empty_content);
            return;
        }
        
        // 提交反馈
        feedbackViewModel.submitFeedback(phone, content).observe(this , feedbackResultResource -> {
            if (feedbackResultResource.status == Status.SUCCESS) {
                ToastUtils.showToast("反馈成功");
                System.out.println(feedbackResultResource.data);
            }
        });
    }
    
    /**
     * 跳转到反馈历史页面
     */
    private void navigateToFeedbackHistory() {
        // 跳转到反馈历史页面
        Intent intent = new Intent(this, FeedbackHistoryActivity.class);
        startActivity(intent);
    }
}
