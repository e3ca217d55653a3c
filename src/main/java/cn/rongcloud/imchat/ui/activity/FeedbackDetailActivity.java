/*
 * Shows one feedback entry and the replies to it. The entry's id, text and time arrive as Intent
 * extras, which FeedbackHistoryActivity's list rows put there. onCreate closes the screen when the
 * id or text is missing; otherwise it binds views, subscribes to the view model and starts
 * loadData. Replies come back as a Resource with LOADING, SUCCESS or ERROR status. The shared
 * observer from getFeedbackContentListResult and the per-call observer from getFeedbackContentList
 * drive the same progress bar, empty text and FeedbackReplyAdapter by the same rules.
 */
package cn.rongcloud.imchat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.imchat.R;
import cn.rongcloud.imchat.model.FeedbackContentInfo;
import cn.rongcloud.imchat.model.Status;
import cn.rongcloud.imchat.utils.ToastUtils;
import cn.rongcloud.imchat.viewmodel.FeedbackViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈详情页面
 * 用于展示单个反馈的详细内容和回复信息
 */
public class FeedbackDetailActivity extends TitleBaseActivity {
    
    /**
     * 反馈回复列表适配器
     */
    private class FeedbackReplyAdapter extends RecyclerView.Adapter<FeedbackReplyViewHolder> {
        
        /**
         * The adapter's own copy of the replies; setData replaces its contents, so the caller's
         * list object is never held here.
         */
        private List<FeedbackContentInfo> replyList = new ArrayList<>();
        
        /**
         * 设置数据
         * @param list 反馈回复列表数据
         */
        public void setData(List<FeedbackContentInfo> list) {
            // Clearing first means a null list shows no rows instead of old ones;
            // notifyDataSetChanged then redraws every row, since the whole list may differ.
            replyList.clear();
            if (list != null) {
                replyList.addAll(list);
            }
            notifyDataSetChanged();
        }
        
        @Override
        public FeedbackReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_feedback_reply, parent, false);
            return new FeedbackReplyViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(FeedbackReplyViewHolder holder, int position) {
            // The position indexes replyList directly, which holds because getItemCount reports
            // that list's size.
            FeedbackContentInfo reply = replyList.get(position);
            // 设置回复内容
            holder.tvReplyContent.setText(reply.getContent());
            // 设置回复时间，使用createdAt字段
            if (reply.getCreatedAt() != null) {
                // The time is the raw createdAt string shown unchanged; when it is null, the time
                // view is not touched.
                holder.tvReplyTime.setText(reply.getCreatedAt());
            }
        }
        
        @Override
        public int getItemCount() {
            return replyList.size();
        }
    }
    
    /**
     * 反馈回复列表项视图持有者
     */
    private static class FeedbackReplyViewHolder extends RecyclerView.ViewHolder {
        TextView tvReplyContent;
        TextView tvReplyTime;
        
        /**
         * Both text views are looked up once per inflated row, so onBindViewHolder can reuse them
         * when rows are recycled.
         */
        public FeedbackReplyViewHolder(View itemView) {
            super(itemView);
            tvReplyContent = itemView.findViewById(R.id.tv_reply_content);
            tvReplyTime = itemView.findViewById(R.id.tv_reply_time);
        }
    }
    
    // 反馈内容文本
    private TextView tvFeedbackContent;
    // 反馈时间文本
    private TextView tvFeedbackTime;
    // 反馈回复列表
    private RecyclerView rvFeedbackReplies;
    // 空视图文本
    private TextView tvNoReplies;
    // 加载中进度条
    private ProgressBar pbLoading;
    
    // 反馈回复列表适配器
    private FeedbackReplyAdapter adapter;
    // 反馈ViewModel
    private FeedbackViewModel feedbackViewModel;
    // 反馈ID
    private int feedbackId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        
        // 从Intent中获取反馈ID和基本信息
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        
        // -1 is the default when the extra is absent, and it marks a missing id for the check
        // below; the time extra may be null and is still passed to the view.
        feedbackId = intent.getIntExtra("feedback_id", -1);
        String feedbackContent = intent.getStringExtra("feedback_content");
        String feedbackTime = intent.getStringExtra("feedback_time");
        
        // Returning before initView means no views are bound and no replies are requested without
        // both an id and content.
        if (feedbackId == -1 || feedbackContent == null) {
            finish();
            return;
        }
        
        // initView must run before initViewModel, because the observer uses pbLoading, tvNoReplies
        // and adapter.
        initView();
        initViewModel();
        
        // 设置反馈内容和时间
        tvFeedbackContent.setText(feedbackContent);
        tvFeedbackTime.setText(feedbackTime);
        
        // 加载反馈回复列表
        loadData();
    }
    
    /**
     * 初始化视图
     */
    private void initView() {
        // 设置标题
        getTitleBar().setTitle(R.string.seal_feedback_detail_title);
        
        // 初始化控件
        tvFeedbackContent = findViewById(R.id.tv_feedback_content);
        tvFeedbackTime = findViewById(R.id.tv_feedback_time);
        rvFeedbackReplies = findViewById(R.id.rv_feedback_replies);
        tvNoReplies = findViewById(R.id.tv_no_replies);
        pbLoading = findViewById(R.id.pb_loading);
        
        // 初始化RecyclerView
        rvFeedbackReplies.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedbackReplyAdapter();
        rvFeedbackReplies.setAdapter(adapter);
    }
    
    /**
     * 初始化ViewModel
     */
    private void initViewModel() {
        feedbackViewModel = ViewModelProviders.of(this).get(FeedbackViewModel.class);
        
        // 观察反馈回复列表结果
        feedbackViewModel.getFeedbackContentListResult().observe(this, feedbackContentListResultResource -> {
            // LOADING hides the no-replies text so it does not show beneath the spinner.
            if (feedbackContentListResultResource.status == Status.LOADING) {
                // 显示加载中
                pbLoading.setVisibility(View.VISIBLE);
                tvNoReplies.setVisibility(View.GONE);
            } else if (feedbackContentListResultResource.status == Status.SUCCESS) {
                // 隐藏加载进度条
                pbLoading.setVisibility(View.GONE);
                // 更新数据
                if (feedbackContentListResultResource.data != null && 
                        feedbackContentListResultResource.data.getList() != null
                        && !feedbackContentListResultResource.data.getList().isEmpty()) {
                    // Only a non-empty list reaches the adapter; for null data or an empty list,
                    // the adapter keeps the rows it already had and the no-replies text is shown.
                    adapter.setData(feedbackContentListResultResource.data.getList());
                    tvNoReplies.setVisibility(View.GONE);
                } else {
                    tvNoReplies.setVisibility(View.VISIBLE);
                }
            } else if (feedbackContentListResultResource.status == Status.ERROR) {
                // 隐藏加载进度条
                pbLoading.setVisibility(View.GONE);
                // 显示错误信息
                ToastUtils.showToast(R.string.seal_feedback_load_failed);
            }
        });
    }
    
    /**
     * 加载反馈回复列表数据
     */
    private void loadData() {
        // Requests the replies for feedbackId and handles the returned LiveData by the same rules
        // as the shared observer in initViewModel, so either one leaves the screen in the same
        // state for a given status.
        feedbackViewModel.getFeedbackContentList(feedbackId).observe(this, feedbackContentListResultResource -> {
            if (feedbackContentListResultResource.status == Status.LOADING) {
                // 显示加载中
                pbLoading.setVisibility(View.VISIBLE);
                tvNoReplies.setVisibility(View.GONE);
            } else if (feedbackContentListResultResource.status == Status.SUCCESS) {
                // 隐藏加载进度条
                pbLoading.setVisibility(View.GONE);
                // 更新数据
                if (feedbackContentListResultResource.data != null && 
                        feedbackContentListResultResource.data.getList() != null
                        && !feedbackContentListResultResource.data.getList().isEmpty()) {
                    adapter.setData(feedbackContentListResultResource.data.getList());
                    tvNoReplies.setVisibility(View.GONE);
                } else {
                    tvNoReplies.setVisibility(View.VISIBLE);
                }
            } else if (feedbackContentListResultResource.status == Status.ERROR) {
                // 隐藏加载进度条
                pbLoading.setVisibility(View.GONE);
                // 显示错误信息
                ToastUtils.showToast(R.string.seal_feedback_load_failed);
            }
        });
    }
}
