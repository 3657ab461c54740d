package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 分页列表：滚到底部时请求下一页；一页不满 pageSize 条说明没有更多了，之后不再请求。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public int pageSize = 30;
    public boolean loading;
    public boolean hasMore = true;
    public OnLoadMoreListener loadMoreListener;
    public ProgressBar footer;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new ProgressBar(context);
        footer.setVisibility(GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** 首次加载时显示进度 */
    public void showRefreshing() {
        loading = true;
        hasMore = true;
        footer.setVisibility(VISIBLE);
    }

    /** 一页加载结束，count 为这一页的条数 */
    public void onLoadComplete(int count) {
        loading = false;
        hasMore = count >= pageSize;
        footer.setVisibility(GONE);
    }

    public void onLoadFinished(int count) {
        onLoadComplete(count);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!loading && hasMore && loadMoreListener != null && totalItemCount > 1
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            footer.setVisibility(VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }
}
