/*
 * Shows the records returned by CurrentHelper.findAll as a paged grid. Each page is a GridView
 * added to a ScrollLayout, and a page indicator with arrows tracks the visible page. The whole set
 * of grids is rebuilt in setValues on every onResume, with rows and columns sized from the screen
 * width and the root layout height. Page changes reported by ScrollLayout move the indicator, and
 * clicks on the scroll layout can trigger a rebuild.
 */
package com.ralreno.oncon.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.data.db.CurrentHelper;
import com.ralreno.oncon.widget.ScrollLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.CurrentGridAdapter;
import unnamed.ImageUtil;
import unnamed.StringUtils3;

public class CurrentActivity extends BaseActivity implements
        View.OnClickListener, ScrollLayout.PageListener {

    public CurrentHelper currentHelper;

    public ScrollLayout scrollLayout; // 滚动层
    public TextView noDataView;

    public RelativeLayout indicatorLayout;
    public ImageView leftArrow;
    public TextView pageNoView;
    public ImageView rightArrow;
    public DisplayMetrics dm;
    public int currentPage;
    public int pageCount;
    public GridView gridView;
    /**
     * Defaults that setValues overwrites; itemWidth and itemHeight are per-cell sizes in dp used
     * to derive them.
     */
    public int rowCount = 4;
    public int columnCount = 4;
    public int itemWidth = 70;
    public int itemHeight = 75;

    public LinearLayout rootLayout;

    public ArrayList<CurrentData> currentDataList;

    public ArrayList<CurrentGridAdapter> adapters = new ArrayList<CurrentGridAdapter>();

    /**
     * Copied into each adapter's needRefresh when pages are built. A click on the scroll layout
     * while it is true clears it and rebuilds the pages.
     */
    public boolean pendingRefresh = false;// 为true时点击滚动层会刷新界面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display metrics are captured once, and their width drives the column count in setValues.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        initContentView();
        initViews();
        setListeners();
    }

    public void initContentView() {
        setContentView(R.layout.activity_current_attention);
    }

    public void initViews() {
        scrollLayout = (ScrollLayout) findViewById(R.id.scrolayout);
        noDataView = (TextView) findViewById(R.id.no_data);
        indicatorLayout = (RelativeLayout) findViewById(R.id.scrolllayout_pageno_indicator);
        leftArrow = (ImageView) findViewById(R.id.scrolllayout_pageno_indicator_left);
        rightArrow = (ImageView) findViewById(R.id.scrolllayout_pageno_indicator_right);
        pageNoView = (TextView) findViewById(R.id.scrolllayout_pageno_indicator_center);
        rootLayout = (LinearLayout) this.findViewById(R.id.activity_current_root);
    }

    public void setListeners() {
        scrollLayout.setPageListener(this);
    }

    /**
     * The analytics pause and resume calls bracket the period in which the screen is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloading here means returning to the screen picks up changes to the stored records.
        setValues();
    }

    public void setValues() {
        // The previous list is cleared and dropped before reloading.
        if (currentDataList != null) {
            currentDataList.clear();
            currentDataList = null;
        }

        // The helper is created once per activity, for the username current at that time.
        if (currentHelper == null) {
            currentHelper = new CurrentHelper(AccountData.getInstance()
                    .getUsername());
        }

        // Without a bound phone number, all three views are hidden, including the no-data text.
        if (!StringUtils3.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            currentDataList = currentHelper.findAll();

            // Only a null result shows the no-data text; an empty list takes the grid path.
            if (currentDataList == null) {
                scrollLayout.setVisibility(View.GONE);
                indicatorLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                scrollLayout.setVisibility(View.VISIBLE);
                indicatorLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                // For example, a 360 dp wide screen gives (360 - 20) / 70 = 4 columns. A root
                // height of 0, as before first layout, gives (0 - 24) / 75 = 0 in integer
                // division, which falls back to 4 rows.
                columnCount = (ImageUtil.px2dip(this, dm.widthPixels) - 20)
                        / itemWidth;
                rowCount = (ImageUtil.px2dip(this, rootLayout
                        .getHeight()) - 24)
                        / itemHeight;
                rowCount = rowCount == 0 ? 4 : rowCount;
                // For example, 37 records on a 4 by 4 grid give ceil(37 / 16) = 3 pages, with the
                // last page holding 5.
                pageCount = (int) Math.ceil((float) currentDataList.size()
                        / (rowCount * columnCount));
                // A non-null gridView means grids from an earlier build are still attached, so
                // they are removed before new ones are added.
                if (gridView != null) {
                    gridView = null;
                    scrollLayout.removeAllViews();
                }
                adapters.clear();
                for (int i = 0; i < pageCount; i++) {
                    gridView = new GridView(
                            this);
                    // Each adapter receives the full list together with its page index and the
                    // grid size.
                    CurrentGridAdapter adapter = new CurrentGridAdapter(
                            this, currentDataList, i, rowCount,
                            columnCount);
                    adapter.needRefresh = pendingRefresh;
                    adapters.add(adapter);
                    gridView.setAdapter(adapter);
                    gridView.setNumColumns(columnCount);
                    gridView.setHorizontalSpacing(10);
                    gridView.setVerticalSpacing(10);
                    gridView.setFocusable(true);

                    // 去掉列表默认的点中效果
                    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

                    scrollLayout.addView(gridView);
                }

                // The indicator is set for whichever page ScrollLayout currently reports.
                updatePageIndicator(this.scrollLayout.getCurScreen());
            }
        } else {
            scrollLayout.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scrolayout) {
            if (pendingRefresh) {
                pendingRefresh = false;
                setValues();
            }
        } else if (id == R.id.common_title_TV_left) {
            this.finish();
        }
    }

    @Override
    public void onPageChanged(View view, int whichPage) {
        // Only page changes from the scroll layout move the indicator.
        if (view.getId() == R.id.scrolayout) {
            updatePageIndicator(whichPage);
        }
    }

    /**
     * The shown number is one-based; the left arrow hides on the first page and the right arrow on
     * the last. For example, pageCount 3 and whichPage 2 show "3" with the left arrow only. With
     * one page, the number and both arrows are hidden.
     */
    public void updatePageIndicator(int whichPage) {
        currentPage = whichPage;
        if (pageCount <= 1) {
            this.pageNoView.setVisibility(View.GONE);
        } else {
            this.pageNoView.setVisibility(View.VISIBLE);
        }
        this.pageNoView.setText("" + (currentPage + 1));
        if (currentPage + 1 == 1) {
            leftArrow.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
        }
        if (currentPage + 1 == pageCount) {
            rightArrow.setVisibility(View.GONE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }
}
