package com.ralreno.oncon.activity.friendcircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.BlogApi;
import unnamed.BlogGroup;
import unnamed.BlogItem;
import unnamed.BlogPage;

/**
 * 个人空间：extras "domain_mobile"、"domain_name"、"avatar_url"；头部为头像和名字，下面是此人的动态，下拉刷新。
 * In one's own space the title's right button opens the post screen; the list is loaded again
 * each time the screen comes back (after posting, or deleting in the detail screen).
 */
public class UI_MyDomainActivity extends BaseActivity implements DomianListView.RefreshListener {

    public String mobile;
    public DomianListView listView;
    public ArrayList<BlogItem> items = new ArrayList<BlogItem>();
    /**
     * Rows are recycled MyDomainClassFromDateView views; items is only changed on the UI thread.
     */
    public BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyDomainClassFromDateView row = convertView instanceof MyDomainClassFromDateView
                    ? (MyDomainClassFromDateView) convertView : new MyDomainClassFromDateView(UI_MyDomainActivity.this);
            row.bindDynamic(items.get(position));
            return row;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_my_domain);
        mobile = getIntent().getStringExtra("domain_mobile");
        String name = getIntent().getStringExtra("domain_name");
        TitleView title = (TitleView) findViewById(R.id.title);
        title.setTitle(name == null ? "" : name);
        // Only one's own space, where mobile equals the bound phone, gets the publish button; a
        // null mobile never does.
        if (mobile != null && mobile.equals(AccountData.getInstance().getBindphonenumber())) {
            title.getRightView().setText(R.string.fc_publish);
            title.setRightValueVisible(true);
        }
        listView = (DomianListView) findViewById(R.id.domain_list);
        listView.largeAvatarUrl = getIntent().getStringExtra("large_avatar_url");
        listView.initHeader(this, mobile, name, getIntent().getStringExtra("avatar_url"));
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so onCreate does no separate
        // load.
        onRefresh();
    }

    /** Loads the first page; the date groups of the answer are flattened into one list. */
    @Override
    public void onRefresh() {
        // The request runs off the UI thread, and the list is swapped back on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks for page "1" with 20 items.
                ApiResult result = new BlogApi(UI_MyDomainActivity.this).getMyBlogList(mobile, "1", "", 20);
                final ArrayList<BlogItem> loaded = new ArrayList<BlogItem>();
                // A result without a BlogPage gives an empty list, which then clears the shown
                // items.
                if (result.getData() instanceof BlogPage) {
                    for (Object item : ((BlogPage) result.getData()).getItems()) {
                        // Groups add all their items in order and loose BlogItems are kept; any
                        // other entry is dropped.
                        if (item instanceof BlogGroup) {
                            loaded.addAll(((BlogGroup) item).getItems());
                        } else if (item instanceof BlogItem) {
                            loaded.add((BlogItem) item);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        items.addAll(loaded);
                        adapter.notifyDataSetChanged();
                        // Reset even when nothing loaded, so the refresh header always returns to
                        // normal.
                        listView.setState(DomianListView.RefreshState.LV_NORMAL);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            startActivity(new Intent(this, FriendCircleNewSendImgTxtActivity.class));
        }
    }
}
