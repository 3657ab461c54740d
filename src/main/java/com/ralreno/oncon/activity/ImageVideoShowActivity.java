/*
 * Shows a full-screen pager of image or video pages, one per String[] entry in the launching
 * intent's "list" extra, starting at the "index" extra. setupPages builds one NetImageVideoView
 * per entry, gives the list to the pager adapter and loads only the starting page's media. After
 * that, onPageSelected loads each newly selected page and updates the "n/total" title. onDestroy
 * calls recycleMedia on every page that was built.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.ViewPageAdapter;
import com.ralreno.oncon.widget.NetImageVideoView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图查看页面.
 */
public class ImageVideoShowActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {
    public ViewPagerFixed viewPager;
    public ViewPageAdapter pageAdapter;
    public TitleView titleView;

    public int pageCount;
    public int currentIndex;
    public List<View> pageViews; // 页面视图集合
    /**
     * Each entry needs at least two strings, passed in order as the two arguments of setSource.
     */
    public ArrayList<String[]> imageItems; // 图片集合

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_batch_show);
        titleView = (TitleView) findViewById(R.id.title);
        viewPager = (ViewPagerFixed) findViewById(R.id.content);
        setupPages();
        // The listener is attached after setupPages, so the initial setCurrentItem jump does not
        // reach onPageSelected; the starting page is loaded explicitly instead.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An exception from any page's cast or recycle ends the loop and is ignored, so
        // destruction still completes.
        try {
            if (pageViews != null) {
                for (View v : pageViews) {
                    ((NetImageVideoView) v).recycleMedia();
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // An out-of-range position or reselecting the current page does nothing. For example,
        // moving from page 0 to 1 of 5 loads page 1 and sets the title to "2/5".
        if (position >= 0 && position <= pageCount - 1
                && currentIndex != position) {
            // 把未预览的图片切换为预览视图
            ((NetImageVideoView) pageViews.get(position)).loadMedia();
            currentIndex = position;
            titleView.setTitle((currentIndex + 1) + "/" + pageCount);
        }
    }

    /**
     * 初始化页面.
     */
    public final void setupPages() {
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when "index" is absent, so the viewer then opens at the first item.
        currentIndex = bundle.getInt("index");
        imageItems = (ArrayList<String[]>) bundle.getSerializable("list");
        // Any failure here, such as a missing list or an index beyond its size, is caught and
        // shown only as a toast, leaving the pager partly set up.
        try {
            titleView.setBG(R.color.transparent);
            titleView.setTitleShadow(1.0F, 0.0F, 3.0F, R.color.title_center_text_color);
            pageCount = imageItems.size();
            pageViews = new ArrayList<>();
            for (int i = 0; i < pageCount; i++) {
                NetImageVideoView imageVideoView = new NetImageVideoView(this);
                String[] sourceInfo = imageItems.get(i);
                imageVideoView.setSource(sourceInfo[0], sourceInfo[1]);
                pageViews.add(imageVideoView);
            }
            // The title is 1-based: index 2 of 7 items shows "3/7".
            titleView.setTitle((currentIndex + 1) + "/" + pageCount);
            pageAdapter = new ViewPageAdapter(pageViews);
            viewPager.setAdapter(pageAdapter);
            viewPager.setCurrentItem(currentIndex);
            ((NetImageVideoView) pageViews.get(currentIndex)).loadMedia();
        } catch (Throwable e) {
            toastToMessage(R.string.pic_load_failed);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
