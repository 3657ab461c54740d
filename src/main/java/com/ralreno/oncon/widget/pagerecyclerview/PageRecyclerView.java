package com.ralreno.oncon.widget.pagerecyclerview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向分页的网格列表：每页 rows 行，一页宽度等于控件宽度，松手后对齐到最近的一页，
 * 并像 ViewPager 一样通知翻页。
 */
public class PageRecyclerView extends RecyclerView {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public List<OnPageChangeListener> pageListeners = new ArrayList<OnPageChangeListener>();
    public int currentPage;

    public PageRecyclerView(Context context, int rows) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, rows, GridLayoutManager.HORIZONTAL, false));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                for (OnPageChangeListener l : pageListeners) {
                    l.onPageScrollStateChanged(state);
                }
                if (state == SCROLL_STATE_IDLE && getWidth() > 0) {
                    int offset = computeHorizontalScrollOffset();
                    int page = (offset + getWidth() / 2) / getWidth();
                    if (offset != page * getWidth()) {
                        smoothScrollBy(page * getWidth() - offset, 0);
                    }
                    if (page != currentPage) {
                        currentPage = page;
                        for (OnPageChangeListener l : pageListeners) {
                            l.onPageSelected(page);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (getWidth() > 0) {
                    int offset = computeHorizontalScrollOffset();
                    for (OnPageChangeListener l : pageListeners) {
                        l.onPageScrolled(offset / getWidth(), (offset % getWidth()) / (float) getWidth(), offset % getWidth());
                    }
                }
            }
        });
    }

    public int getPageCount() {
        return getWidth() == 0 ? 0 : (computeHorizontalScrollRange() + getWidth() - 1) / getWidth();
    }
}
