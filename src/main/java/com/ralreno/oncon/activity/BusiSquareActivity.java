/*
 * Lists companies page by page, lets the user search them, and opens a company's detail page on
 * tap. Two modes share one list view and one adapter. Browsing fills enterList using page;
 * searching, set by the searching flag, fills searchResults using searchPage and keyword. Every
 * request goes through fetchEnterPage, which calls the API on a worker thread and posts the result
 * to ResultHandler as what 27 or 28, depending on the flag. The handler appends the page and
 * rebinds the adapter. Leaving by the title button or the back key sets result code 1001.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.business.activity.MerchantDetailsActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.widget.LoadMoreListView;
import com.ralreno.oncon.widget.SearchBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.EnterListAdapter;
import unnamed.OnconApiClient;

/**
 * 商机
 */
public class BusiSquareActivity extends BaseActivity {

    /**
     * ResultHandler is a non-static inner class, so besides its WeakReference it also reaches the
     * outer activity directly, for example through hideProgressDialog and getEnterList.
     */
    public ResultHandler handler = new ResultHandler(this);

    public LoadMoreListView listView;
    public EnterListAdapter adapter;
    public SearchBar searchBar;
    /**
     * One-based page counters, one for each mode. Each is advanced before a load-more request, so
     * the first load-more asks for page 2.
     */
    public int page = 1, searchPage = 1;
    public String keyword;
    /**
     * Selects the mode: which list load-more and taps use, and which message code fetchEnterPage
     * sends.
     */
    public boolean searching;

    public ArrayList<EnterData> enterList = new ArrayList<>();
    public ArrayList<EnterData> searchResults = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        setValue();
        setListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                setResult(1001);
                finish();
                break;
            case R.id.common_title_TV_right:
                startActivity(new Intent(this, MyBusinessActivity.class));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(1001);
                finish();
                break;
        }
        return false;
    }

    public void initContentView() {
        setContentView(R.layout.activity_busi_square);
    }

    public final void initView() {
        searchBar = (SearchBar)findViewById(R.id.search_bar);
        searchBar.editText.setHint(R.string.enter_busi_search);
        listView = (LoadMoreListView) findViewById(R.id.busi_listview);
        // The list view receives the row count of each loaded page through onLoadComplete,
        // alongside this pageSize of 15.
        listView.pageSize = 15;
    }

    public final void setValue() {
        loadEnterList();
    }

    public final void setListener() {
        searchBar.searchListener = new SearchBar.OnSearchListener() {
            @Override
            public void clear() {
                triggerClearSearch();
            }

            @Override
            public void search() {
                triggerSearch();
            }
        };

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load-more continues the current mode. Search pages carry the keyword; browse
                // pages send every filter empty.
                if (searching) {
                    requestEnterList("", "", "", getKeyword(), "", "", "", "", Integer.toString(nextSearchPage()));
                } else {
                    requestEnterList("", "", "", "", "", "", "", "", Integer.toString(nextPage()));
                }
            }

            @Override
            public void onRefresh() {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the list of the current mode, which is the list the adapter
                // was last given.
                Intent intent = new Intent(BusiSquareActivity.this, MerchantDetailsActivity.class);
                if (searching) {
                    intent.putExtra("enter_code", searchResults.get(i).enter_code);
                    startActivity(intent);
                } else {
                    intent.putExtra("enter_code", enterList.get(i).enter_code);
                    startActivity(intent);
                }
            }
        });
    }

    public final void loadEnterList() {
        showProgressDialog(R.string.wait, true);
        // This thread only calls requestEnterList; fetchEnterPage then starts its own worker
        // thread for the API call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestEnterList("", "", "", "", "", "", "", "", Integer.toString(getPage()));
            }
        }).start();
    }

    private void requestEnterList(String companyTitle, String companyTag, String areaId, String keyword,
                                  String verify_type, String product_id, String latitude, String longitude, String page) {
        fetchEnterPage(companyTitle, companyTag, areaId, keyword, verify_type, product_id,
                latitude, longitude, page);
    }

    /**
     * One adapter is reused for both modes: it is created on the first data and afterwards only
     * given new data. With an empty list nothing changes, so the view keeps whatever it showed
     * before.
     */
    public final void triggerLoadList() {
        if (enterList != null && enterList.size() > 0) {
            if (adapter != null) {
                adapter.setData(enterList);
            } else {
                adapter = new EnterListAdapter(this, enterList, false);
                listView.setAdapter(adapter);
            }
        }
    }

    public final void triggerLoadSearchResults() {
        if (searchResults != null && searchResults.size() > 0) {
            if (adapter != null) {
                adapter.setData(searchResults);
            } else {
                adapter = new EnterListAdapter(this, searchResults, false);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * 搜索动作：搜索
     */
    public final void doSearch() {

        // An empty keyword stops here with a toast, before the mode changes.
        keyword = searchBar.editText.getText().toString();

        if (TextUtils.isEmpty(keyword)) {
            toastToMessage(R.string.search_key_not_null);
            return;
        }

        searching = true;

        showProgressDialog(R.string.wait, false);

        // Results are cleared and searchPage is reset, so a new search begins at page "1" instead
        // of appending to an old search.
        searchResults.clear();

        // A new search starts again from the first page.
        searchPage = 1;
        requestEnterList("", "", "", keyword, "", "", "", "", searchPage + "");
    }

    /**
     * 搜索动作：清除
     */
    public final void clearSearch() {
        // Returns to browsing: the search state is reset and enterList, which still holds its
        // loaded pages, is shown again. page is not reset, so load-more continues after the last
        // browse page.
        searching = false;
        searchResults.clear();
        keyword = "";
        searchPage = 1;
        triggerLoadList();
    }

    private void triggerSearch() {
        doSearch();
    }

    private void triggerClearSearch() {
        clearSearch();
    }

    public final void fetchEnterPage(final String companyTitle, final String companyTag, final String areaId, final String keyword,
                                final String verify_type, final String product_id, final String latitude, final String longitude, final String page) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnconApiClient mgr = new OnconApiClient(BusiSquareActivity.this);
                ApiResult res = mgr.getCompanyList(companyTitle, companyTag, areaId, keyword, verify_type, product_id, latitude, longitude, page);
                // The message code is chosen by the flag when the response arrives, not when the
                // request was made, so a reply that lands after the mode has changed goes to the
                // other branch.
                if (searching)
                    handler.obtainMessage(28, res).sendToTarget();
                else
                    handler.obtainMessage(27, res).sendToTarget();
            }
        }).start();
    }

    public class ResultHandler extends Handler {

        public WeakReference<BusiSquareActivity> activityRef;

        public ResultHandler(BusiSquareActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BusiSquareActivity activity = activityRef.get();
            ApiResult res;
            switch (msg.what) {
                // Browse results: status "0" with rows appends them to enterList and reports the
                // row count to the list view. Status "0" with no rows, "1" and "2" show toasts,
                // and any other status only hides the dialog. Exceptions are shown as a toast.
                case 27:
                    try {
                        hideProgressDialog();
                        res = (ApiResult) msg.obj;
                        if ("0".equals(res.getStatus())) {
                            final ArrayList list = (ArrayList) res.getData();
                            if (list != null && list.size() > 0) {
                                getEnterList().addAll(list);
                                triggerLoadList();
                                activity.getListView().onLoadComplete(list.size());
                            } else {
                                activity.toastToMessage(R.string.no_busi);
                                activity.getListView().onLoadComplete(0);
                            }
                        } else if ("1".equals(res.getStatus())) {
                            activity.toastToMessage(R.string.no_busi);
                        } else if ("2".equals(res.getStatus())) {
                            activity.toastToMessage(R.string.req_param_error);
                        }
                    } catch (Exception e) {
                        activity.toastToMessage("Exception!!!!! " + e.getMessage());
                    }
                    break;
                // Search results: rows are appended as for browsing. An empty page, status "1" or
                // status "2" leaves search mode, clears the search text and shows a toast, even
                // when earlier search pages had rows.
                case 28:
                    try {
                        hideProgressDialog();
                        res = (ApiResult) msg.obj;
                        if ("0".equals(res.getStatus())) {
                            final ArrayList list = (ArrayList) res.getData();
                            if (list != null && list.size() > 0) {
                                getSearchResults().addAll(list);
                                triggerLoadSearchResults();
                                activity.getListView().onLoadComplete(list.size());
                            } else { // is the last page
                                activity.triggerClearSearch();
                                activity.getSearchBar().editText.setText("");
                                activity.toastToMessage(R.string.no_search_busi);
                                activity.getListView().onLoadComplete(0);
                            }
                        } else if ("1".equals(res.getStatus())) {
                            activity.triggerClearSearch();
                            activity.getSearchBar().editText.setText("");
                            activity.toastToMessage(R.string.no_search_busi);
                        } else if ("2".equals(res.getStatus())) {
                            activity.triggerClearSearch();
                            activity.getSearchBar().editText.setText("");
                            activity.toastToMessage(R.string.req_param_error);
                        }
                    } catch (Exception e) {
                        activity.toastToMessage("Exception!!!!! " + e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pre-increment: with page at 1, this stores 2 and returns 2.
     */
    private int nextPage() {
        return ++page;
    }

    private int getPage() {
        return page;
    }

    private int nextSearchPage() {
        return ++searchPage;
    }

    private String getKeyword() {
        return keyword;
    }

    private LoadMoreListView getListView() {
        return listView;
    }

    private SearchBar getSearchBar() {
        return searchBar;
    }

    private ArrayList<EnterData> getEnterList() {
        return enterList;
    }

    private ArrayList<EnterData> getSearchResults() {
        return searchResults;
    }

}
