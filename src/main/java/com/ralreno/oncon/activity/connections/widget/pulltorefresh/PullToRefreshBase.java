package com.ralreno.oncon.activity.connections.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 下拉/上拉刷新容器：内容视图上方一行提示。
 * A drag past the threshold from the top (or, in BOTH mode, from the bottom) of the content starts
 * a refresh and calls the listener once; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public T refreshableView;
    public TextView headerView;
    public Mode mode = Mode.PULL_FROM_START;
    public OnRefreshListener2<T> listener;
    public boolean refreshing;
    public float downY;
    public int threshold;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 64dp in pixels, e.g. 128 px at density 2.0. The header padding is a quarter of it on top
        // and bottom.
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, threshold / 4, 0, threshold / 4);
        headerView.setText(R.string.pull_to_refresh_refreshing);
        headerView.setVisibility(GONE);
        addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        refreshableView = createRefreshableView(context);
        // The header is added first so it sits above the content in the vertical layout.
        addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public abstract T createRefreshableView(Context context);

    public abstract boolean isReadyForPullStart();

    public abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * Shows the header without calling the listener; onRefreshComplete is still needed to hide it.
     */
    public void setRefreshing() {
        refreshing = true;
        headerView.setVisibility(VISIBLE);
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void i() {
        onRefreshComplete();
    }

    /** Watches the drag without taking the events away from the content. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Taken on every DOWN, so each gesture is measured from its own start point.
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && mode != Mode.DISABLED && listener != null) {
            float dy = ev.getY() - downY;
            // Pulling from the start works in both PULL_FROM_START and BOTH and is checked first;
            // pulling from the end works only in BOTH.
            if (dy > threshold && isReadyForPullStart()) {
                setRefreshing();
                listener.onPullDownToRefresh(this);
            } else if (mode == Mode.BOTH && dy < -threshold && isReadyForPullEnd()) {
                setRefreshing();
                listener.onPullUpToRefresh(this);
            }
        }
        return false;
    }
}
