/*
 * Shows the organizations the signed-in account belongs to and lets the user switch the current
 * one. setValues chooses the source: if the cached list's update time for the current enter code
 * is missing or over 24 hours old, fetchCompanies asks the server and posts the list as message
 * 1004. Otherwise it reads the list from the database. Either way, companies and the adapter are
 * filled and the current organization's index is kept in selectedPosition. The title button's
 * switch request comes back as 1003, and dialog notifications post 1002, which reruns setValues.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.ApiResult;
import unnamed.AccountRequest2;
import unnamed.AppListRequest;
import unnamed.AppSessionManager;
import unnamed.StringUtils3;
import unnamed.OrganizationAdapter;

public class ChooseOrganizationActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnNotiReceiver.NotiListener {

    /**
     * Created on the first load. On later loads it is cleared and refilled in place rather than
     * replaced, and then the existing adapter is told its data changed.
     */
    public ArrayList<CompanyData> companies;
    public ListView listView;
    public OrganizationAdapter adapter;
    /**
     * Index into companies for the highlighted row. Loading sets it to the current organization's
     * row, an item click overwrites it, and onClick bounds-checks it before use.
     */
    public int selectedPosition;
    public OnNotiReceiver notiReceiver;

    public CompanyListHelper companyListHelper;

    public LinearLayout applyRegLayout;

    /**
     * Created in a field initializer, so the Handler binds to the Looper of the thread that
     * constructs the activity.
     */
    public MessageHandler handler = new MessageHandler(this);

    @Override
    public void finishNoti(String notiName) {
        super.finishNoti(notiName);
        // Any of these three names posts 1002, which makes the handler rerun setValues, either
        // refetching or reloading the cache.
        if("ONCON_NOTI_DIALOG".equals(notiName)
                ||"ONCON_FRIEND_CHANGED".equals(notiName)
                || "ONCON_MYATTENTION_CHANGEED".equals(notiName)){// 更新界面通知
            this.handler.sendEmptyMessage(1002);
        }
    }

    public void initViews() {
        this.listView = (ListView)findViewById(R.id.org_listview);
        // A zero colour hint is fully transparent.
        this.listView.setCacheColorHint(0);

        this.applyRegLayout = (LinearLayout)findViewById(R.id.applyfor_reg_ll);

    }

    public static class MessageHandler extends Handler {

        /**
         * A weak reference lets the activity be collected while messages are still queued. get()
         * returns null after that, and such messages are dropped.
         */
        public WeakReference<ChooseOrganizationActivity> activityRef;

        public MessageHandler(ChooseOrganizationActivity activity) {
            activityRef = new WeakReference<ChooseOrganizationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChooseOrganizationActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Reached by message codes only: 1002 reloads, 1003 carries a switch result, and 1004
            // carries a fetched company list.
            ApiResult result;
            switch (msg.what) {
                case 1002:
                    activity.setValues();
                    break;
                case 1003: {
                    //切换企业
                    result = (ApiResult) msg.obj;

                    // Status "0" is success: the session manager is told, RESULT_OK goes back to
                    // the caller and the screen closes.
                    if ("0".equals(result.getStatus())) {
                        activity.toastToMessage(R.string.set_organization_success);
                        AppSessionManager.onOrganizationChanged();
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        if(TextUtils.isEmpty(result.getMessage())) {
                            activity.toastToMessage(R.string.set_organization_fail);
                        }else{
                            activity.toastToMessage(activity.getString(R.string.set_organization_fail));
                        }
                    }

                }
                break;

                case 1004: {
                    // The first fetch adopts the received list as is. A null list leaves companies
                    // untouched and only shows the inexistent-company toast.
                    ArrayList<CompanyData> fetched = (ArrayList<CompanyData>) msg.obj;
                    if (activity.companies == null) {
                        activity.companies = fetched;
                    } else if (fetched != null) {
                        activity.companies.clear();
                        activity.companies.addAll(fetched);
                    }
                    if (fetched != null) {
                        // Clearing the table before inserting makes the cache hold exactly the
                        // fetched rows. For example, with companies [A, B, C] and current enter
                        // code B, all three are inserted and selectedPosition becomes 1.
                        activity.companyListHelper.delAll();
                        for (int i = 0; i < activity.companies.size(); i++) {
                            CompanyData companyData = activity.companies.get(i);
                            activity.companyListHelper.insertCompany(companyData);

                            if (companyData.enterCode.equals(MyApplication.getApplicationInstance().preferences.getCurrentEnterCode())) {
                                activity.selectedPosition = i;
                                // 角色为"2"时显示企业注册入口
                                if ("2".equals(activity.companyListHelper.findRole(companyData.enterCode))) {
                                    activity.applyRegLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Only the first load passes selectedPosition to the adapter's
                        // constructor. Later loads call notifyDataSetChanged.
                        if (activity.adapter == null) {
                            activity.adapter = new OrganizationAdapter(activity, activity.companies, activity.selectedPosition);
                            activity.listView.setAdapter(activity.adapter);
                        } else {
                            activity.adapter.notifyDataSetChanged();
                        }
                    } else {
                        activity.toastToMessage(R.string.inexistent_company);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        int viewId = v.getId();
        if (viewId == R.id.common_title_TV_right) {
            // Before the first load companies is null, and a stale index past the list's end would
            // throw, so the button does nothing in those cases.
            if (this.companies == null || this.selectedPosition < 0 || this.selectedPosition >= this.companies.size()) {
                return;
            }
            String enterCode = this.companies.get(this.selectedPosition).enterCode;

            // The comparison ignores case. Choosing the organization that is already current sends
            // no request.
            if (enterCode.equalsIgnoreCase(MyApplication.getApplicationInstance().preferences.getCurrentEnterCode())) {
                toastToMessage(R.string.organization_no_update);
            } else {
                //切换企业
                AppListRequest request = new AppListRequest(this,
                        result -> handler.obtainMessage(1003, result).sendToTarget());
                request.setOrganization(enterCode);
            }


        } else if (viewId == R.id.common_title_TV_left) {
            finish();

        } else if (viewId == R.id.applyfor_reg_btn) {

            // Records an analytics event with the username and bound phone number as attributes
            // before the secret screen opens.
            HashMap<String, String> map = new HashMap<>();
            map.put("用户名", AccountData.getInstance().getUsername());
            map.put("用户电话号码", AccountData.getInstance().getBindphonenumber());
            MobclickAgent.onEvent(this, "enter_register_now", map);

            intent = new Intent(this, SecretActivity.class);
            startActivity(intent);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before setListeners and setValues, because both use listView and
        // applyRegLayout.
        this.initContentView(R.layout.activity_choose_orgnization);
        initViews();
        setListeners();
        setValues();
    }

    @Override
    public void onDestroy() {
        // Removes the receiver that setListeners registered.
        AppSessionManager.unregisterLocalReceiver(this, notiReceiver);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both the field and the adapter are updated: the title button reads the field, and the
        // adapter marks the row.
        this.selectedPosition = position;
        adapter.setSelectedPosition(position);
    }

    // 请求企业列表
    public void fetchCompanies() {
        try {
            AccountRequest2 accountRequest2 = new AccountRequest2(this, new AccountRequest2.ApiResultCallback() {
                @Override
                public void finish(ApiResult result) {
                    String resCode = result.getStatus();
                    // Only status "0" posts 1004 with the fetched list, which then refills
                    // companies and writes the list to the database and the adapter.
                    if ("0".equals(resCode)) {
                        // The list travels as the message object and is cast back to ArrayList in
                        // case 1004.
                        Message msg = Message.obtain();
                        msg.what = 1004;
                        msg.obj = result.getData();
                        handler.sendMessage(msg);
                    }
                }
            });
            accountRequest2.fetchCompanyList(true,AccountData.getInstance().getBindphonenumber());
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    public void setListeners() {
        this.listView.setOnItemClickListener(this);

        //通知
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("ONCON_NOTI_DIALOG");
        this.notiReceiver = new OnNotiReceiver();

        this.notiReceiver.addListener("ONCON_NOTI_DIALOG", this);
        AppSessionManager.registerLocalReceiver(this, this.notiReceiver, mFilter);
    }

    public void setValues() {
        try {
            if (this.companyListHelper == null) {
                // Created once per activity for the current username and reused on every later
                // setValues call.
                this.companyListHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
            }

            //获取企业列表最近一次更新的时间
            String updateTime = this.companyListHelper.findUpdateTime(MyApplication.getApplicationInstance().preferences.getCurrentEnterCode());
            if (StringUtils3.isEmpty(updateTime)) {
                // 没请求过，从服务器加载
                fetchCompanies();

                // 大于24小时就重新加载
            } else {
                // The pattern must match the stored update-time text. A parse failure throws, the
                // catch below handles it, and the list is left unchanged.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(updateTime);

                // The threshold is 86,400,000 ms. A time stored 25 hours ago gives 90,000,000, so
                // the list is refetched. One stored 23 hours ago gives 82,800,000, so the cache is
                // used.
                if ((System.currentTimeMillis() - date.getTime()) > 1000 * 60 * 60 * 24) {
                    fetchCompanies();
                } else {
                    //加载缓存中的企业列表
                    ArrayList<CompanyData> companyDatas = this.companyListHelper.findAll();

                    if (companies == null) {
                        companies = new ArrayList<CompanyData>();
                    } else {
                        companies.clear();
                    }
                    for (int i = 0; i < companyDatas.size(); i++) {
                        CompanyData companyData = companyDatas.get(i);
                        if (companyData.enterCode.equals(MyApplication.getApplicationInstance().preferences.getCurrentEnterCode())) {
                            selectedPosition = i;

                            // 角色为"2"时显示企业注册入口
                            if ("2".equals(this.companyListHelper.findRole(companyData.enterCode))) {
                                this.applyRegLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // Every cached row is added, whether or not it matches the current enter
                        // code.
                        companies.add(companyData);
                    }
                    if (this.adapter == null) {
                        this.adapter = new OrganizationAdapter(this, companies, this.selectedPosition);
                        this.listView.setAdapter(this.adapter);
                    } else {
                        this.adapter.notifyDataSetChanged();
                    }

                }

            }
        } catch (Exception e) {
            // 查询异常
            e.printStackTrace();
        }

    }

}
