/*
 * Lists the user's submitted feedback page by page and opens FeedbackDetailActivity for a tapped
 * entry. onCreate binds views, registers the shared list observer and requests page 1. A scroll
 * listener calls loadMoreData once the last row is visible, which advances currentPage and calls
 * loadData(true). currentPage, isLoadingMore and hasMoreData are shared state: loadData sets them
 * before a request, and the observer from getFeedbackListResult reads them. That observer uses
 * them to pick the spinner, replace or append rows, decide whether more pages remain and roll back
 * a failed page.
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
import cn.rongcloud.imchat.model.FeedbackInfo;
import cn.rongcloud.imchat.model.Status;
import cn.rongcloud.imchat.utils.ToastUtils;
import cn.rongcloud.imchat.viewmodel.FeedbackViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 反馈历史列表页面
 * 用于展示用户提交的反馈历史记录
 */
public class FeedbackHistoryActivity extends TitleBaseActivity {
    
    /**
     * 反馈历史列表适配器
     */
    private class FeedbackHistoryAdapter extends RecyclerView.Adapter<FeedbackHistoryViewHolder> {
        
        /**
         * Rows in display order; setData replaces them for page 1, and addData appends later
         * pages.
         */
        private List<FeedbackInfo> feedbackList = new ArrayList<>();
        // 日期格式化工具
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        
        /**
         * 设置数据
         * @param list 反馈列表数据
         */
        public void setData(List<FeedbackInfo> list) {
            // Clearing first means a null list leaves the list empty; notifyDataSetChanged then
            // redraws every row.
            feedbackList.clear();
            if (list != null) {
                feedbackList.addAll(list);
            }
            notifyDataSetChanged();
        }
        
        /**
         * 添加更多数据
         * @param list 要添加的反馈列表数据
         */
        public void addData(List<FeedbackInfo> list) {
            // Appends only when there are new items and notifies only the inserted range, so
            // existing rows are not rebound; for example, 20 rows plus 20 new ones notifies
            // positions 20 to 39.
            if (list != null && !list.isEmpty()) {
                int startPosition = feedbackList.size();
                feedbackList.addAll(list);
                notifyItemRangeInserted(startPosition, list.size());
            }
        }
        
        @Override
        public FeedbackHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_feedback_history, parent, false);
            return new FeedbackHistoryViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(FeedbackHistoryViewHolder holder, int position) {
            FeedbackInfo feedback = feedbackList.get(position);
            // 设置反馈内容
            holder.tvFeedbackContent.setText(feedback.getContent());
            // 设置反馈时间
            if (feedback.getCreateAt() != null) {
                holder.tvFeedbackTime.setText(feedback.getCreateAt());
            }
            
            // 设置点击事件，跳转到反馈详情页面
            holder.itemView.setOnClickListener(v -> {
                // Passes the id, text and time that FeedbackDetailActivity reads; a null time
                // becomes an empty string, while a null content makes the detail screen close
                // itself.
                Intent intent = new Intent(FeedbackHistoryActivity.this, FeedbackDetailActivity.class);
                intent.putExtra("feedback_id", feedback.getId());
                intent.putExtra("feedback_content", feedback.getContent());
                // 传递反馈时间
                intent.putExtra("feedback_time", 
                        feedback.getCreateAt() != null ? feedback.getCreateAt() : "");
                startActivity(intent);
            });
        }
        
        @Override
        public int getItemCount() {
            return feedbackList.size();
        }
    }
    
    /**
     * 反馈历史列表项视图持有者
     */
    private static class FeedbackHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvFeedbackContent;
        TextView tvFeedbackTime;
        TextView tvHasReply;
        
        /**
         * The row's text views are looked up once, so onBindViewHolder can reuse them when rows
         * are recycled.
         */
        public FeedbackHistoryViewHolder(View itemView) {
            super(itemView);
            tvFeedbackContent = itemView.findViewById(R.id.tv_feedback_content);
            tvFeedbackTime = itemView.findViewById(R.id.tv_feedback_time);
            tvHasReply = itemView.findViewById(R.id.tv_has_reply);
        }
    }
    
    // 反馈历史列表
    private RecyclerView rvFeedbackHistory;
    // 空视图文本
    private TextView tvEmptyView;
    // 加载中进度条
    private ProgressBar pbLoading;
    // 加载更多进度条
    private ProgressBar pbLoadingMore;
    
    // 反馈历史列表适配器
    private FeedbackHistoryAdapter adapter;
    // 反馈ViewModel
    private FeedbackViewModel feedbackViewModel;
    
    // 分页参数
    private int currentPage = 1;
    /**
     * Sent with every request; a page with fewer items than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    // 是否正在加载更多
    private boolean isLoadingMore = false;
    // 是否还有更多数据
    private boolean hasMoreData = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_history);
        
        // initView must come before initViewModel so the observer can use the views and adapter,
        // and both must come before loadData(false), which requests page 1.
        initView();
        initViewModel();
        loadData(false);
    }
    
    /**
     * 初始化视图
     */
    private void initView() {
        // 设置标题
        getTitleBar().setTitle(R.string.seal_feedback_history_title);
        
        // 初始化控件
        rvFeedbackHistory = findViewById(R.id.rv_feedback_history);
        tvEmptyView = findViewById(R.id.tv_empty_view);
        pbLoading = findViewById(R.id.pb_loading);
        pbLoadingMore = findViewById(R.id.pb_loading_more);
        
        // 初始化RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvFeedbackHistory.setLayoutManager(layoutManager);
        adapter = new FeedbackHistoryAdapter();
        rvFeedbackHistory.setAdapter(adapter);
        
        // 添加滚动监听器，实现分页加载
        rvFeedbackHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                
                // 当向下滚动时
                if (dy > 0) {
                    // Example: with 8 rows on screen, the first at position 12, and 20 rows
                    // loaded, 8 + 12 >= 20, so the bottom is reached and the next page is
                    // requested. findFirstVisibleItemPosition returns -1 when nothing is laid out,
                    // and the check below excludes that case.
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    
                    // 滚动到列表底部时，开始加载更多数据
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount 
                            && firstVisibleItemPosition >= 0
                            && !isLoadingMore
                            && hasMoreData) {
                        // The isLoadingMore and hasMoreData guards stop repeated scroll events
                        // from requesting a page twice or asking beyond the last page.
                        loadMoreData();
                    }
                }
            }
        });
    }
    
    /**
     * 初始化ViewModel
     */
    private void initViewModel() {
        feedbackViewModel = ViewModelProviders.of(this).get(FeedbackViewModel.class);
        
        // 观察反馈列表结果
        feedbackViewModel.getFeedbackListResult().observe(this, feedbackListResultResource -> {
            // isLoadingMore, set in loadData before the request, separates a first load from a
            // load-more, so only the matching spinner appears.
            if (feedbackListResultResource.status == Status.LOADING) {
                // 显示加载中
                if (!isLoadingMore) {
                    // 首次加载，显示全屏加载动画
                    pbLoading.setVisibility(View.VISIBLE);
                } else {
                    // 加载更多，显示底部加载动画
                    pbLoadingMore.setVisibility(View.VISIBLE);
                }
                tvEmptyView.setVisibility(View.GONE);
            } else if (feedbackListResultResource.status == Status.SUCCESS) {
                // 隐藏加载进度条
                if (!isLoadingMore) {
                    pbLoading.setVisibility(View.GONE);
                } else {
                    pbLoadingMore.setVisibility(View.GONE);
                    // Clearing the flag here lets scrolling trigger the next page once this one
                    // has arrived.
                    isLoadingMore = false;
                }
                
                // 更新数据
                if (feedbackListResultResource.data != null && feedbackListResultResource.data.getList() != null) {
                    // A full page means more may follow: 20 items keeps hasMoreData true, while 7
                    // sets it false and stops further scroll requests.
                    List<FeedbackInfo> newItems = feedbackListResultResource.data.getList();
                    // 首次加载或刷新，使用setData；加载更多，使用addData
                    if (currentPage == 1) {
                        adapter.setData(newItems);
                        // 更新空视图显示状态
                        if (newItems.isEmpty()) {
                            tvEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            tvEmptyView.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.addData(newItems);
                    }
                    
                    // 判断是否还有更多数据
                    hasMoreData = newItems.size() >= PAGE_SIZE;
                } else {
                    // 数据为空
                    if (currentPage == 1) {
                        tvEmptyView.setVisibility(View.VISIBLE);
                    }
                    // With no list in the response, the end is assumed, so later scrolling
                    // requests nothing more.
                    hasMoreData = false;
                }
            } else if (feedbackListResultResource.status == Status.ERROR) {
                // 隐藏加载动画
                if (!isLoadingMore) {
                    pbLoading.setVisibility(View.GONE);
                    // 如果是首次加载失败，显示空视图
                    if (adapter.getItemCount() == 0) {
                        tvEmptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    pbLoadingMore.setVisibility(View.GONE);
                    // After a failed load-more, currentPage is rolled back, so the next scroll
                    // asks for the failed page again.
                    currentPage--;
                    isLoadingMore = false;
                }
                // 显示错误信息
                ToastUtils.showToast(R.string.seal_feedback_load_failed);
            }
        });
    }
    
    /**
     * 加载反馈历史数据
     * @param isLoadMore 是否是加载更多数据
     */
    private void loadData(boolean isLoadMore) {
        // A load-more sets isLoadingMore before the request so the shared observer treats the
        // response as an append; a plain load resets to page 1 so the response replaces all rows.
        if (isLoadMore) {
            isLoadingMore = true;
        } else {
            // 重置分页状态
            currentPage = 1;
        }
        
        // 使用分页方法加载数据
        feedbackViewModel.getFeedbackListPaginated(currentPage, PAGE_SIZE).observe(this, feedbackListResultResource -> {
            // Appending is left to the shared observer: this one also gets the mediator's earlier
            // value when it starts observing, and both fire for each response.
            if (feedbackListResultResource.status == Status.SUCCESS && feedbackListResultResource.data != null
                    && feedbackListResultResource.data.getList() != null) {
                List<FeedbackInfo> newItems = feedbackListResultResource.data.getList();
                // 首次加载或刷新，使用setData；加载更多，使用addData
                if (currentPage == 1) {
                    // Only page 1 is handled here, by replacing the rows and toggling the empty
                    // text; for later pages this observer does nothing.
                    adapter.setData(newItems);
                    // 更新空视图显示状态
                    if (newItems.isEmpty()) {
                        tvEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        tvEmptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    
    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // currentPage is advanced before loadData, so the request and both observers see the new
        // page number.
        currentPage++;
        loadData(true);
    }
}
