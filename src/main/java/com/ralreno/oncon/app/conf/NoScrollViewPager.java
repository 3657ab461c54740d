/*
 * Blocks swipe paging by refusing touch events after a configuration change reports any
 * orientation other than portrait. Until the first change, swiping is allowed whatever the
 * starting orientation.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    public boolean scrollEnabled = true;
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        scrollEnabled = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While scrolling is off, returning false means the pager never takes touches away from
        // its child views.
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            // 允许滑动时，处理触摸事件
            return super.onTouchEvent(event);
        } else {
            // 禁止滑动时，不处理触摸事件
            return false;
        }
    }
}
