/*
 * Shows a list of blacklisted numbers and opens a detail page for a tapped entry. onCreate builds
 * the view, then loadBlackList shows a progress dialog and queries the blacklist on a worker
 * thread. The result travels as a Message to BlackListHandler, which hides the dialog and either
 * fills the list through BlackListAdapter or shows an error toast. The handler also sets
 * blackNumbers, which the click listener indexes, so item positions match the adapter's data.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResult;
import unnamed.BlackListAdapter;
import unnamed.ContactNameResolver;
import unnamed.ContactNavigator;
import unnamed.OnconApiClient;
import unnamed.StringUtils3;

public class BlackListActivity extends BaseActivity {

    /**
     * Created with the activity, so its messages run on the activity's looper, where the views may
     * be touched.
     */
    public BlackListHandler handler = new BlackListHandler(this);
    public ListView blackListView;
    public BlackListAdapter adapter;
    /**
     * Null until a successful load, when the handler assigns it from the response data.
     */
    public ArrayList<String> blackNumbers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        loadBlackList();
        // 设置监听器
        setListener();
    }

    /**
     * Inflates the layout through the base class helper. initView depends on this having run
     * first.
     */
    public final void initContentView() {
        initContentView(R.layout.activity_blacklist);
    }

    public final void initView() {
        blackListView = (ListView) findViewById(R.id.black_list);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }

    public final void loadBlackList() {

        showProgressDialog(R.string.wait, false);

        // The network call runs off the main thread. Status "0" is sent as what 1 and any other
        // status as what 2; either way the ApiResult travels in obj.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnconApiClient mgr = new OnconApiClient(BlackListActivity.this);
                ApiResult o = mgr.queryBlacklist();

                if ("0".equals(o.getStatus())) {
                    Message msg = Message.obtain();
                    msg.obj = o;
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = o;
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    public final void setListener() {

        // A tapped number opens the detail page if it is found among contacts, otherwise if it is
        // found among members. A number found in neither does nothing.
        blackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isContact(blackNumbers.get(i))) {
                    ContactNavigator.showFriendDetailByMobile(BlackListActivity.this,
                            blackNumbers.get(i));
                } else {
                    if (isMember(blackNumbers.get(i))) {
                        // member
                        PersonInfoData info = new PersonInfoData();
                        info.mobile = blackNumbers.get(i);
                        info.name = ContactNameResolver.obtain(MyApplication.getApplicationInstance())
                                .getDisplayName(blackNumbers.get(i));
                        ContactNavigator.showFriendDetailByMobile(BlackListActivity.this,
                                info.mobile);
                    }
                }
            }
        });
    }

    /**
     * Searches the members store for the raw number and, if nothing matches, searches again for
     * the number passed through normalizeNumber. Returns true when either search gives at least
     * one row; a null result counts as no match.
     */
    public static boolean isMember(String number) {
        // 开始检测:0、是否在members中
        List mDatas_member = new MemberHelper(AccountData.getInstance()
                .getUsername()).search(number);

        if (mDatas_member != null && mDatas_member.size() > 0) {
            return true;
        } else {
            number = StringUtils3.normalizeNumber(number);
            List mDatas_member2 = new MemberHelper(AccountData.getInstance()
                    .getUsername()).search(number);
            if (mDatas_member2 != null && mDatas_member2.size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 检测是否在contacts中
     */
    public static boolean isContact(String mobile) {
        List mDatas_contact = ContactManager.instance(MyApplication.getApplicationInstance())
                .search(mobile);

        if (mDatas_contact != null && mDatas_contact.size() > 0) {
            return true;
        } else {
            mobile = StringUtils3.normalizeNumber(mobile);
            List mDatas_contact2 = ContactManager.instance(MyApplication.getApplicationInstance())
                    .search(mobile);
            if (mDatas_contact2 != null && mDatas_contact2.size() > 0) {

                return true;
            }
        }
        return false;
    }

    /**
     * Declared static and holds a WeakReference, so queued results don't keep a closed activity
     * alive. Once the activity is gone, messages are ignored.
     */
    public static class BlackListHandler extends Handler {

        public WeakReference<BlackListActivity> activityRef;

        public BlackListHandler(BlackListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            BlackListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ApiResult res = (ApiResult) msg.obj;

            switch (msg.what) {
                case 1:
                    activity.hideProgressDialog();
                    // On success the response data is taken as the list of numbers. An empty or
                    // null list shows "no data" and leaves the list view without an adapter.
                    activity.blackNumbers = (ArrayList) res.getData();
                    if (activity.blackNumbers != null && activity.blackNumbers.size() > 0) {
                        activity.adapter = new BlackListAdapter(activity, activity.blackNumbers);
                        activity.blackListView.setAdapter(activity.adapter);
                    } else {
                        activity.toastToMessage(activity
                                .getResources().getString(
                                        R.string.no_data));
                    }
                    break;
                case 2:
                    activity.hideProgressDialog();
                    // Falls back to the generic no-response text when the server message is empty.
                    if(TextUtils.isEmpty(res.getMessage())) {
                        activity.toastToMessage(activity
                                .getResources().getString(
                                        R.string.enter_error_servernoresponse));
                    } else {
                        activity.toastToMessage(res.getMessage());
                    }
                    break;
            }
        }
    }

}
