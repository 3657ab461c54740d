/*
 * Shows the signed-in user's frequently used contacts in a paged list, kept in a local database
 * and refreshed from the network. Database and network work runs on new threads or request
 * callbacks, and each result comes back as a ContactHandler message coded 100 to 104, which
 * updates topContacts, pageIndex and the adapter. On open, the list is fetched from the network
 * when the database has no record. Otherwise it is shown from the database, with a background
 * fetch into cachedContacts when the stored update time is over a day old, and a later
 * pull-to-refresh applies that cache. A local broadcast reloads the first page, and the title's
 * right button forces a network fetch.
 */
package com.ralreno.oncon.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.ContactSearchActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.TopContactData;
import com.ralreno.oncon.data.db.TopContactHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.LoadMoreListView;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.AppSessionManager;
import unnamed.ApiResult;
import unnamed.AccountRequest2;
import unnamed.OnconApiClient;
import unnamed.TimeUtil;
import unnamed.TopContactAdapter;

@SuppressWarnings({"unchecked","rawtypes"})
public class TopContactActivity extends BaseActivity {
    public SearchBar searchBar;
    public LoadMoreListView listView;
    public ArrayList<TopContactData> topContacts = new ArrayList<TopContactData>();
    public TopContactAdapter adapter;
    public OnNotiReceiver notiReceiver;
    public TitleView titleView;
    public TopContactHelper topContactHelper;
    // Rows per page, used for database reads and for the page count worked out after a full
    // replacement.
    public int pageSize = 30;
    // Number of the last page read from the database; it starts at 1, is raised before each
    // load-more read, and is recomputed whenever a whole list replaces the data.
    public int pageIndex = 1;
    // Holds a list fetched in the background by fetchContacts(false) until the user pulls to
    // refresh; it is never shown directly.
    public ArrayList<TopContactData> cachedContacts = new ArrayList<TopContactData>();
    // Created while the activity is constructed on the main thread, so its messages are handled
    // there and may touch views.
    public ContactHandler handler = new ContactHandler(this);

    @SuppressLint("HandlerLeak")
    public class ContactHandler extends Handler {
        public WeakReference<TopContactActivity> activityRef;
        public ContactHandler(TopContactActivity activity) {
            activityRef = new WeakReference<TopContactActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final TopContactActivity activity = activityRef.get();
            switch (msg.what) {
            case 100:// 加载常用使用的联系人
                try {
                    ArrayList<TopContactData> contacts = null;
                    ApiResult pf = (ApiResult) msg.obj;
                    // Status "0" means success; "1" and "2" only toast and report zero rows, and
                    // other statuses are not handled here.
                    if ("0".equals(pf.getStatus())) {
                        contacts = (ArrayList<TopContactData>) pf.getData();
                        if (null != contacts && contacts.size() > 0) {
                            // A non-empty network list replaces everything: database rows and the
                            // in-memory list are both cleared before the new data is stored.
                            topContactHelper.delAll();
                            topContacts.clear();
                            // Sorts newest first by parsed update_time, since arg1 is compared
                            // against arg0.
                            Collections.sort(contacts, new Comparator<TopContactData>(){
                                public int compare(TopContactData arg0, TopContactData arg1) {
                                    return TimeUtil.parseTime(arg1.update_time)
                                        .compareTo(TimeUtil.parseTime(arg0.update_time));
                                }
                            });
                            topContacts = contacts;
                            // Ceiling division, so load-more reads continue after the pages this
                            // list already fills: 65 contacts with pageSize 30 give (65 + 29) / 30
                            // = 3, and the next load-more asks for page 4.
                            pageIndex = (contacts.size() + pageSize - 1) / pageSize;
                            if (null != adapter) {
                                adapter.setData(topContacts);
                            } else {
                                adapter = new TopContactAdapter(TopContactActivity.this, topContacts);
                                listView.setAdapter(adapter);
                            }
                            // Written to the database on a separate thread; the displayed list
                            // does not wait for it.
                            saveContacts(topContacts);
                        } else {
                            // An empty success also wipes the stored contacts, so the screen and
                            // the database both hold none.
                            topContactHelper.delAll();
                            topContacts.clear();
                            if (null != adapter) {
                                adapter.setData(topContacts);
                            } else {
                                adapter = new TopContactAdapter(TopContactActivity.this, topContacts);
                                listView.setAdapter(adapter);
                            }
                            activity.toastToMessage(R.string.top_contact_no_data);
                        }
                        // Tells the list view how many rows arrived so it can close its refresh or
                        // load-more state.
                        listView.onLoadFinished(null == contacts ? 0 : contacts.size());
                    } else if ("1".equals(pf.getStatus())) {
                        activity.toastToMessage(R.string.fail);
                        listView.onLoadFinished(0);
                    } else if ("2".equals(pf.getStatus())) {
                        activity.toastToMessage(R.string.req_param_error);
                        listView.onLoadFinished(0);
                    }
                } catch (Exception e) {
                    activity.toastToMessage("Exception!!!!! " + e.getMessage());
                }
                break;
            case 101:// 加载多有联系人
                try {
                    ArrayList<TopContactData> contacts = (ArrayList<TopContactData>) msg.obj;
                    // A database page is appended, not swapped in, so load-more pages build up
                    // below earlier ones.
                    topContacts.addAll(contacts);
                    if (null != adapter) {
                        adapter.setData(topContacts);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new TopContactAdapter(TopContactActivity.this, topContacts);
                        listView.setAdapter(adapter);
                    }
                    listView.onLoadFinished(contacts.size());
                } catch (Exception e) {
                    activity.toastToMessage("Exception!!!!! " + e.getMessage());
                }
                break;
            case 102:
                // Sent when the database page is empty; the list view is told zero rows arrived
                // and the data is left unchanged.
                listView.onLoadFinished(0);
                break;
            case 103:
                // Result of the background fetch made when stored data is over a day old; it is
                // only cached here and waits for onRefresh.
                ArrayList<TopContactData> contactDatas = null;
                ApiResult pf = (ApiResult) msg.obj;
                contactDatas = (ArrayList<TopContactData>) pf.getData();
                if (null != contactDatas && contactDatas.size() > 0) {
                    cachedContacts = contactDatas;
                } else {
                    activity.toastToMessage(R.string.top_contact_no_data);
                }
                break;
            // Failure status from that background fetch; only a toast is shown and the current
            // list stays as it is.
            case 104:
                try {
                    pf = (ApiResult) msg.obj;
                    if ("1".equals(pf.getStatus())) {
                        activity.toastToMessage(R.string.fail);
                    } else if ("2".equals(pf.getStatus())) {
                        activity.toastToMessage(R.string.req_param_error);
                    }
                } catch (Exception e) {
                    activity.toastToMessage("Exception!!!!! " + e.getMessage());
                }
                break;
            default:
                break;
            }
        };
    }

    @Override
    public void finishNoti(String noti) {
        super.finishNoti(noti);
        // The broadcast starts the list over: the in-memory list is emptied and page 1 is read
        // again from the database.
        if ("ONCON_TOPCONTACT_CHANGEED".equals(noti)) {
            pageIndex = 1;
            topContacts.clear();
            loadData(pageSize, pageIndex);
        }
    }

    public void initContentView() {
        setContentView(R.layout.activity_top_contact);
    }

    public final void initView() {
        searchBar = (SearchBar) this.findViewById(R.id.search_bar);
        titleView = (TitleView) this.findViewById(R.id.top_contect_title);
        listView = (LoadMoreListView) findViewById(R.id.top_contact_listview);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the request code used to open the search screen, which hid the title bar before
        // starting it.
        if (requestCode == 999) {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            this.finish();
        } else if (id == R.id.common_title_TV_right) {
            // Forces a network fetch whose result replaces the list through message 100.
            fetchContacts(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        // setValue builds the database helper and runs initData, so loading starts before
        // setListener installs the list and broadcast listeners.
        setValue();
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the receiver registration at the end of setListener.
        AppSessionManager.unregisterLocalReceiver(TopContactActivity.this, notiReceiver);
    }

    public final void initData() {
        // A stored record means the database was filled before; its upd_time is read as epoch
        // milliseconds.
        TopContactData topC = topContactHelper.find();
        if (null == topC) {
            listView.showRefreshing();
            fetchContacts(true);
        } else {
            // 上次更新的时间,判断是显示时候去更新联系人列表
            long loc = Long.parseLong(topC.upd_time);
            // 86400000 ms is 24 hours; a record stamped 25 hours ago shows the stored page and
            // also fetches quietly into cachedContacts without replacing what is shown.
            if (System.currentTimeMillis() - loc > 86400000L) {
                // 读取本地数据库中的记录,显示到列表中
                loadData(pageSize, pageIndex);
                // 然后去获取最新的联系人列表
                fetchContacts(false);
            } else {
                // 从本地数据库中读取联系人列表，显示到列表里面
                loadData(pageSize, pageIndex);
            }
        }
    }

    public final void setListener() {
        searchBar.searchEdit.setVisibility(View.GONE);
        searchBar.searchButton.setVisibility(View.VISIBLE);
        searchBar.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setVisibility(View.GONE);
                Intent intent =  new Intent(TopContactActivity.this, ContactSearchActivity.class);
                // Request code 999 brings control back through onActivityResult, which shows the
                // title again.
                startActivityForResult(intent, 999);
                // Passing 0 for both animations opens the search screen without a transition.
                overridePendingTransition(0, 0);
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // 下拉加载更多
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pre-increment stores the next page number in the field before the read, so page
                // 1 is followed by 2, then 3.
                loadData(pageSize, ++pageIndex);
            }

            @Override
            public void onRefresh() {
                try {
                    // Only data cached by a background fetch is applied; with an empty cache the
                    // list and database stay as they are.
                    if (null != cachedContacts && cachedContacts.size() > 0) {
                        topContactHelper.delAll();
                        topContacts.clear();
                        // topContacts is a copy of cachedContacts, so later appended pages do not
                        // land in the cache.
                        topContacts = new ArrayList<TopContactData>(cachedContacts);
                        // Same ceiling division as for a network result, so later load-more reads
                        // start after the pages the cache fills.
                        pageIndex = (topContacts.size() + pageSize - 1) / pageSize;
                        if (null != adapter) {
                            adapter.setData(topContacts);
                        } else {
                            adapter = new TopContactAdapter(TopContactActivity.this, topContacts);
                            listView.setAdapter(adapter);
                        }
                        saveContacts(topContacts);
                    }
                } catch (Exception e) {
                    toastToMessage("Exception!!!!! " + e.getMessage());
                }
            }
        });
        // 接收广播更新联系人列表
        IntentFilter filter = new IntentFilter();
        filter.addAction("ONCON_TOPCONTACT_CHANGEED");
        notiReceiver = new OnNotiReceiver();
        notiReceiver.addListener("ONCON_TOPCONTACT_CHANGEED", this);
        // Registered as a local receiver; onDestroy unregisters this same instance.
        AppSessionManager.registerLocalReceiver(TopContactActivity.this, notiReceiver, filter);
    }

    public final void setValue() {
        // The helper is created with the current username and must exist before initData, which
        // reads from it straight away.
        topContactHelper = new TopContactHelper(AccountData.getInstance().getUsername());
        initData();
    }

    // 从本地数据库加载数据到list
    public final void loadData(final int pageSize, final int pageIndex) {
        // The parameters shadow the fields, so the page number is used as passed; the read runs
        // off the main thread and answers with message 101 with rows or 102 with none.
        new Thread(new Runnable() {
            public void run() {
                ArrayList<TopContactData> topContacts = topContactHelper.findDataByLimit(pageSize, pageIndex);
                if (null != topContacts && topContacts.size() > 0) {
                    handler.obtainMessage(101, topContacts).sendToTarget();
                } else {
                    handler.obtainMessage(102).sendToTarget();
                }
            }
        }).start();

    }

    public final void saveContacts(final ArrayList<TopContactData> contacts) {
        // Runs the insert on its own thread so the main thread does not block on the database
        // write.
        new Thread(new Runnable() {
            public void run() {
                topContactHelper.add(contacts);
            }
        }).start();

    }

    // 从网络获取联系人列表
    public final void fetchContacts(boolean isfetch) {
        // true sends the request with a callback posting message 100, which replaces the list;
        // false fetches on a new thread and posts 103 or 104, which only cache the result or
        // report failure.
        if (isfetch) {
            new AccountRequest2(TopContactActivity.this, new AccountRequest2.OnFinishListener() {
                @Override
                public void finish(ApiResult pf) {
                    handler.obtainMessage(100, pf).sendToTarget();
                }
            }).requestFrequentContacts("999", "1");
        } else {
            new Thread(new Runnable() {
                public void run() {
                    ApiResult pf = new OnconApiClient(TopContactActivity.this).getFrequentContacts("999", "1");
                    if ("0".equals(pf.getStatus())) {
                        handler.obtainMessage(103, pf).sendToTarget();
                    } else {
                        handler.obtainMessage(104, pf).sendToTarget();
                    }
                }
            }).start();
        }
    }
 
}
