package com.ralreno.oncon.activity.connections.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        // 在 ListActivity 里作为它的列表（android.R.id.list）
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public boolean isReadyForPullStart() {
        View first = refreshableView.getChildAt(0);
        // A list with no child views counts as at the top. Otherwise the first item must be
        // position 0 and not scrolled above the top edge.
        return first == null || refreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= 0;
    }

    @Override
    public boolean isReadyForPullEnd() {
        int count = refreshableView.getChildCount();
        View last = refreshableView.getChildAt(count - 1);
        // With no children, getChildAt(-1) returns null and the list counts as at the bottom.
        // Otherwise the last adapter item must be visible with its bottom inside the view.
        return last == null || refreshableView.getLastVisiblePosition() == refreshableView.getCount() - 1
                && last.getBottom() <= refreshableView.getHeight();
    }

    public void finishRefresh() {
        onRefreshComplete();
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
    }

    public void setEmptyView(View emptyView) {
        refreshableView.setEmptyView(emptyView);
    }
}
