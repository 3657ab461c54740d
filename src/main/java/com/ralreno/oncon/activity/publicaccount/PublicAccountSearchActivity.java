/*
 * Shows a public-account search page whose list is filled from keywords returned by
 * PublicAccountSubSearchActivity. onCreate builds the views and listeners, and then either
 * focusing the search box or a delayed timer opens the sub-search screen for a result. A result
 * code of 1001 carries the keywords into searchAccounts. Its callback posts the returned list to
 * handler as message 6, which attaches a new adapter on the main thread. Tapping a row opens one
 * of two detail screens, depending on whether the account is already followed.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import unnamed.AppListLoader;
import unnamed.ApiResult;
import unnamed.PayDialog;
import unnamed.PublicAccountListAdapter;

/**
 * @Description: 公众帐号模糊搜索页面
 */
public class PublicAccountSearchActivity extends BaseActivity {
    // 页面上的控件
    public TitleView titleView;// 顶部的标题文本及按钮
    public SearchBar searchBar;// 顶部的搜索框
    public ListView resultListView;// 搜索结果列表
    public View footerView; // 列表底部加载的view

    public LinearLayout loadMoreLayout;// 加载更多时底部的加载状态布局

    public PublicAccountListAdapter adapter;

    public ArrayList<PublicAccountData> accounts;

    public ArrayList<PublicAccountData> searchResults;

    public String language;

    // 是否已进入下拉搜索页面
    public boolean subSearchOpened = false;

    public String keyword;

    /**
     * Stores the keyword and attaches an adapter over a new empty list right away, so earlier rows
     * disappear while the request runs; the real list arrives later through message 6, which
     * replaces this adapter.
     */
    public final void searchAccounts(String queryStr) {
        accounts = new ArrayList<PublicAccountData>();
        keyword = queryStr;
        final  PayDialog payDialog = new PayDialog(PublicAccountSearchActivity.this,new AppListLoader.RequestCallback() {
            @Override
            public void finish(ApiResult result) {
                // Only a code of "0" posts the list, and the data is cast to an ArrayList of
                // PublicAccountData; any other code leaves the empty list showing and sends no
                // message.
                if ("0".equals(result.getCode())) {
                    ArrayList<PublicAccountData> list = (ArrayList<PublicAccountData>) result.getData();
                    // The list is handed over through handler, so the adapter change runs on the
                    // main thread whose looper handler was built on, not on whatever thread runs
                    // the callback.
                    Message message = Message.obtain();
                    message.what = 6;
                    message.obj = list;
                    handler.sendMessage(message);
                }
            }
        });
        // Passes the keyword, an empty string, "10000" and the two-letter language code built in
        // onCreate.
        payDialog.submitRefund(keyword, "", "10000", language);
        adapter = new PublicAccountListAdapter(this, accounts);
        resultListView.setAdapter(adapter);
    }

    public final void initView() {
        setContentView(R.layout.activity_public_account_search);
        titleView = findViewById(R.id.search_title);
        searchBar = findViewById(R.id.search_bar);
        resultListView = findViewById(R.id.result_list);
        footerView = LayoutInflater.from(this).inflate(
                R.layout.publicacc_list_footer, null);// 初始加载更多时的底部布局
        // Messages 2 and 3 remove and re-add this same footer view.
        resultListView.addFooterView(footerView, null, false);
        loadMoreLayout = footerView.findViewById(R.id.loadmore_loading);

        searchBar.searchEdit.setHint(R.string.enter_public_acc_name);
    }

    /**
     * Dispatches on msg.what: 1 opens the sub-search screen, 2 and 3 remove or re-add the footer,
     * 4 refreshes the list and hides the loading row, 5 shows it, and 6 installs search results.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The page may have been left before the delayed open came due.
                    if (isFinishing()) {
                        break;
                    }
                    // Mirrors the focus listener: the title stays hidden while the sub-search
                    // screen covers the page, and onActivityResult shows it again.
                    titleView.setVisibility(View.GONE);
                    Intent intent = new Intent(PublicAccountSearchActivity.this,
                            PublicAccountSubSearchActivity.class);
                    // Request code 1000 is not checked on return, because onActivityResult goes
                    // only by the result code.
                    startActivityForResult(intent, 1000);
                    searchBar.clearFocus();
                    break;
                case 2:
                    resultListView.removeFooterView(footerView);
                    break;
                case 3:
                    resultListView.addFooterView(footerView, null, false);
                    break;
                case 4:
                    // 更新结果列表
                    adapter.notifyDataSetChanged();
                    loadMoreLayout.setVisibility(View.GONE);
                    break;
                case 5:
                    // 加载更多时显示底部加载状态布局
                    loadMoreLayout.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    searchResults = (ArrayList<PublicAccountData>) msg.obj;
                    // An empty list still replaces the adapter after the toast, so old rows are
                    // not kept.
                    if (searchResults.size() == 0) {
                        toastToMessage(getString(R.string.search_no_public_account));
                    }
                    adapter = new PublicAccountListAdapter(PublicAccountSearchActivity.this, searchResults);
                    resultListView.setAdapter(adapter);
                    break;

                default:
                    break;
            }
        }
    };



    // 页面控件动作监听器
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                this.finish();
                break;
            default:
                break;
        }
    }

    // 页面初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the first two characters after replacing underscores; for example, "zh_CN" becomes
        // "zh-CN" and then "zh". A value shorter than two characters would make substring throw.
        language = getLang().replace("_", "-");
        language = language.substring(0, 2);
        initView();
        // The focus listener is set before the timer starts, so focus gained at once sets
        // subSearchOpened before the timer thread reads it.
        setFocusListener();
        openSubSearchLater();
        setListener();
    }

    /**
     * Opens the sub-search screen about three seconds after creation (a two-second sleep plus a
     * one-second message delay), unless the user has already focused the search box or left the
     * page. The flag is checked only after the sleep, so focus gained during the last second does
     * not cancel the queued message.
     */
    public final void openSubSearchLater() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The wait runs on its own thread so the main thread is not blocked; handler then
                // runs case 1 back on the main thread.
                SystemClock.sleep(2000);
                if (!subSearchOpened) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code set by the sub-search screen: 1001 comes with a "keywords"
        // extra from its search actions, and 1002 comes from its back key with no data. Any other
        // code reaches default and changes nothing.
        switch (resultCode) {
            case 1001:
                titleView.setVisibility(View.VISIBLE);
                // data is non-null here because each setResult(1001, ...) in the sub-search screen
                // passes an intent.
                String queryStr = data.getStringExtra("keywords");
                searchAccounts(queryStr);
                break;
            case 1002:
                titleView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * @Description: 设置搜索框焦点监听器
     */
    public final void setFocusListener() {
        searchBar.searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleView.setVisibility(View.GONE);
                    Intent intent = new Intent(PublicAccountSearchActivity.this,
                            PublicAccountSubSearchActivity.class);
                    startActivityForResult(intent, 1000);
                    // Clearing focus lets a later tap on the box gain focus again and fire this
                    // listener once more.
                    searchBar.clearFocus();
                    // Setting this flag stops the delayed opener from queuing message 1 if its
                    // sleep has not yet ended.
                    subSearchOpened = true;
                }
            }
        });
    }

    // 页面控件的事件监听器
    public final void setListener() {
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
                // Items are read from the current adapter, so taps follow whichever list was
                // attached last. The footer is added as not selectable, so it is never tapped.
                PublicAccountData entity = (PublicAccountData) adapter
                        .getItem(arg2);
                // Any value other than "1", including null, is treated as not followed.
                if ("1".equals(entity.is_attend)) {// 已关注
                    Intent intent = new Intent(PublicAccountSearchActivity.this,
                            PublicAccAttentionActivity.class);
                    intent.putExtra("publicAccountData", entity);
                    startActivity(intent);
                } else {// 未关注
                    Intent intent = new Intent(PublicAccountSearchActivity.this,
                            PublicAccUnAttentionActivity.class);
                    intent.putExtra("publicAccountData", entity);
                    startActivity(intent);
                }

            }
        });
    }

}
