package com.ralreno.oncon.data;

import android.widget.AbsListView;

import com.bumptech.glide.Glide;

/**
 * 列表快速滑动时暂停图片加载，停下后继续
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a fling pauses loading. Idle and touch scrolling both resume it, so slow drags
        // still load images.
        if (scrollState == SCROLL_STATE_FLING) {
            Glide.with(view.getContext()).pauseRequests();
        } else {
            Glide.with(view.getContext()).resumeRequests();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
