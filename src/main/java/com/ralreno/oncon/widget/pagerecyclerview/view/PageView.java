package com.ralreno.oncon.widget.pagerecyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.widget.pagerecyclerview.PageRecyclerView;

/**
 * 分页网格容器（三行一页），对外提供当前页、页数和某一位置的 ViewHolder。
 */
public class PageView extends FrameLayout {

    public PageRecyclerView recyclerView;

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new PageRecyclerView(context, 3);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addOnPageChangeListener(PageRecyclerView.OnPageChangeListener listener) {
        recyclerView.pageListeners.add(listener);
    }

    public int getPageCount() {
        return recyclerView.getPageCount();
    }

    public int getCurrentItem() {
        return recyclerView.currentPage;
    }

    public RecyclerView.ViewHolder getViewHolder(int position) {
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    public void release() {
        recyclerView.pageListeners.clear();
        recyclerView.setAdapter(null);
    }
}
