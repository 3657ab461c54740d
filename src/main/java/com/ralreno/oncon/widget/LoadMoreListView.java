package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 分页列表：滚到底部时请求下一页；一页不满 pageSize 条说明没有更多了，之后不再请求。
 * 在列表顶部下拉后松手则请求刷新。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onRefresh();
    }

    public int pageSize = 30;
    public boolean loading;
    public boolean hasMore = true;
    public OnLoadMoreListener loadMoreListener;
    public ProgressBar header;
    public ProgressBar footer;
    public float downY;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        // Header and footer are not selectable and are counted in totalItemCount, which onScroll
        // subtracts out.
        addHeaderView(header, null, false);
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
        header.setVisibility(VISIBLE);
    }

    /** 一页加载结束，count 为这一页的条数 */
    public void onLoadComplete(int count) {
        loading = false;
        // A short page, such as 12 of 30, stops paging until showRefreshing sets hasMore again.
        hasMore = count >= pageSize;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    /**
     * Same as onLoadComplete.
     */
    public void onLoadFinished(int count) {
        onLoadComplete(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && loadMoreListener != null && !loading
                && getFirstVisiblePosition() == 0 && ev.getY() - downY > getHeight() / 5f) {
            loadMoreListener.onRefresh();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skips when only the header and footer exist, so an empty list never asks for a page. The
        // loading flag blocks repeats until onLoadComplete.
        if (!loading && hasMore && loadMoreListener != null && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            footer.setVisibility(VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }
}
