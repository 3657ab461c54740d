package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：每个子视图占满一屏，左右滑动翻页，停下时对齐到最近的一页并通知当前页。
 */
public class ScrollLayout extends ViewGroup {

    public interface PageListener {
        void onPageChanged(View view, int whichPage);
    }

    public interface OnPageChangeListener {
        void onPageSelected(View view, int whichPage);
    }

    public Scroller scroller;
    public int curScreen;
    public float lastX;
    public float downX;
    public int touchSlop;
    public PageListener pageListener;
    public OnPageChangeListener pageChangeListener;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    /**
     * An overload chosen by parameter type. Both listeners can be set, and both are called on a
     * page change.
     */
    public void setPageListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public int getCurScreen() {
        return curScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets the container's own specs, so every page is as wide as the
            // container.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Pages sit side by side, page i spanning i*width to (i+1)*width. At 720px wide, page
            // 2 starts at 1440.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Re-layout keeps the current page in view, for example after a size change.
        scrollTo(curScreen * width, 0);
    }

    public void snapToScreen(int whichScreen) {
        // Clamps to a valid page. With no children the result is 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The duration in milliseconds equals the distance, so 360px takes 360ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        invalidate();
        // Listeners fire when the snap starts, and only if the page actually changes.
        if (whichScreen != curScreen) {
            curScreen = whichScreen;
            if (pageListener != null) {
                pageListener.onPageChanged(this, whichScreen);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(this, whichScreen);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The start point is recorded here too, because a DOWN handled by a child never
            // reaches onTouchEvent.
            downX = lastX = ev.getX();
        }
        // Takes over only after horizontal movement beyond the touch slop, so taps still reach
        // children.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging left scrolls forward. There is no bound here, so any overscroll is
                // corrected by the snap on release.
                scrollBy((int) (lastX - event.getX()), 0);
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int width = getWidth();
                // Rounds to the nearest page. At width 720 and scrollX 1100, (1100+360)/720 = 2. A
                // zero width keeps the current page.
                snapToScreen(width == 0 ? curScreen : (getScrollX() + width / 2) / width);
                break;
        }
        return true;
    }
}
