/*
 * Serves a fixed list of prebuilt views as ViewPager pages, with titles and subtitles looked up by
 * the same position. Pages are attached to the pager when instantiated and detached when
 * destroyed. Each page view itself is the key object, which isViewFromObject compares by identity.
 */
package com.ralreno.oncon.adapter;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import unnamed.IconPageSource;

public class MyIconPagerAdapter extends PagerAdapter implements IconPageSource {

    public ArrayList<View> views;
    public ArrayList<String> titles;
    public ArrayList<String> subtitles;

    /**
     * titles and subtitles need at least as many entries as views, because getPageTitle and
     * getPageSubtitle index them directly by page position.
     */
    public MyIconPagerAdapter(ArrayList<View> views, ArrayList<String> titles, ArrayList<String> subtitles) {
        this.views = views;
        this.titles = titles;
        this.subtitles = subtitles;
    }

    @Override
    public String getPageSubtitle(int position) {
        return this.subtitles.get(position);
    }

    @Override
    public int getIconResource(int position) {
        return 0;
    }

    @Override
    public void finishUpdate(View view) {

    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    /**
     * Removal is skipped when position is past the end of views, for example position 3 after the
     * list shrank to 3 views, so a stale page does not raise IndexOutOfBoundsException.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        //该方法用于移除一个视图对象，参数中的object：就是初始化的view
        if (position < views.size()) {
            ((ViewPager)container).removeView(views.get(position));
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        //该方法用于创建一个视图对象，并且设置将对象置于view之中
        ((ViewPager)container).addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        //该方法用于判断view，object是否有联系，不同情况不同判断方法，返回结果
        return view==object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }

    @Override
    public void startUpdate(View view) {

    }

}
