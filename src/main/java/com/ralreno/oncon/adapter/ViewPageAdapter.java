package com.ralreno.oncon.adapter;

import android.view.View;

import java.util.List;

/**
 * 图片浏览页的 ViewPager 适配器，同 MyPagerAdapter。
 */
public class ViewPageAdapter extends MyPagerAdapter {

    /**
     * Adds no behaviour of its own.
     */
    public ViewPageAdapter(List<View> views) {
        super(views);
    }
}
