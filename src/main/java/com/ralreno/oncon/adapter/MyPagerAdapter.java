package com.ralreno.oncon.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 固定页面的 ViewPager 适配器：每页是事先建好的一个 View。
 */
public class MyPagerAdapter extends PagerAdapter {

    public List<View> views;

    public MyPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object for a page is the view itself, as returned by instantiateItem.
        return view == object;
    }

    /** 页面列表变化后让 ViewPager 重建所有页 */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view that already has a parent is not added again, since adding a view that has a
        // parent throws.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
