/*
 * Shows the organization home screen as one vertical RecyclerView built from a mixed list of rows:
 * a search placeholder, the user's enterprises with the default one first, optional create and
 * shortcut entries, and up to 50 sorted recent conversations. The click listener dispatches on
 * view id. For shortcut and conversation rows, it reads the row position from the view tag to look
 * up the item. In onCreate, three local broadcast receivers are registered for the same actions
 * that finishNoti turns into handler messages. Enterprise certification state arrives later
 * through loadCompanies and is applied when the handler gets message 1.
 */
package com.ralreno.oncon.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.OrganRecycleAdapter;
import com.ralreno.oncon.app.busicard.BusiCardActivity;
import com.ralreno.oncon.app.im.ui.ContactSearchActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.search.MainSearchActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.OrgShortData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.service.NewRecommendAttentionService;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.oncon.widget.CustomWebTitleView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AccountRequest2;
import unnamed.AnalyticsAgent;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppSessionManager;
import unnamed.ChatMessageType;
import unnamed.CompanySync;
import unnamed.ContactNavigator;
import unnamed.ConversationComparator;
import unnamed.DeviceUtils;
import unnamed.EventConst;
import unnamed.HomepageShowChecker;
import unnamed.IMManager;
import unnamed.LinkManManager;
import unnamed.PermissionCallback;
import unnamed.PublicAccountManager;
import unnamed.StringUtils3;

public class OrganizationFragment2 extends BaseFragment {
    /**
     * Host activity captured in onCreate. Every click, intent and receiver call below goes through
     * it, so it is null until onCreate has run.
     */
    public Activity activity;
    public RecyclerView recyclerView;

    /**
     * Receivers for the add-to-system-contacts failure, the dialog notice and the enterprise
     * change. Each is registered in onCreate and unregistered in onDestroy.
     */
    public OnNotiReceiver notiReceiver;
    public OnNotiReceiver dialogNotiReceiver;
    public OnNotiReceiver enterChangeNotiReceiver;
    /**
     * Created lazily in buildItems for the current username. The handler's 1002 case uses it
     * without a null check, so buildItems has to run first.
     */
    public OrgHelper orgHelper;

    /**
     * The user's enterprises, with the default enterprise moved to index 0 when its code matches.
     * The management click, the my-enterprise click and the certification lookup all read index 0.
     */
    public ArrayList<Orgnization>  orgnizations;
    /**
     * Rows passed to the adapter. Index 0 is the search placeholder string, and index 1 is the
     * enterprise list when there is one, which is where the handler reinserts it.
     */
    public  ArrayList<Object> items = new ArrayList<>();
    /**
     * Company list filled by the loadCompanies callback and read by handler message 1 to find
     * certification state.
     */
    public  ArrayList<CompanyData> companies ;
    public OrganRecycleAdapter adapter;
    public OrganizationFragment2() {
    }

    public OrganRecycleAdapter.OnItemClickListener clickListener = new OrganRecycleAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v) {
            // Branches compare the clicked view's id. Ids not listed below do nothing.
            if(v.getId() == R.id.search_bar){
                startSearch();
            }else if(v.getId() ==R.id.other_qy){//企业列表

                activity.startActivity(new Intent(getActivity(), MyOtherCompanyActivity.class));
            }else if(v.getId() ==R.id.qy_man){
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", AppConfig.MANAGE_TEAM_URL);
                // The team page gets the enter code of the first enterprise, which is the default
                // one after the reorder.
                intent.putExtra("manageentercode",orgnizations.get(0).enter_code);
                intent.putExtra("title",getResources().getString(R.string.now_manage_team));
                startActivity(intent);
            }else if(v.getId() ==R.id.creat_qy){//创建企业
                Intent intent = new Intent(activity,  WebViewActivity.class);
                intent.putExtra("url", AppConfig.CREATE_TEAM_URL);
                intent.putExtra("title",activity.getResources().getString(R.string.now_create_team));
                activity.startActivity(intent);

            }else if(v.getId() ==R.id.zzjg){         //我的企业
                // Only the additional values "1", "2" and "3" log a type-specific event. Any other
                // value logs nothing, but navigation still continues.
                String addit = orgnizations.get(0).additional;
                if("1".equals(addit)){
                    AnalyticsAgent.onEvent(activity.getApplicationContext(),
                            EventConst.ORG_TYPE_1_CLICK, null, null);
                }else if("2".equals(addit))
                    AnalyticsAgent.onEvent(activity.getApplicationContext(),
                            EventConst.ORG_TYPE_2_CLICK, null, null);
                else if("3".equals(addit))
                    AnalyticsAgent.onEvent(activity.getApplicationContext(),
                            EventConst.ORG_TYPE_3_CLICK, null, null);
                // The department view opens only for a positive id. Otherwise the click has no
                // effect beyond the event.
                if(orgnizations.get(0).id>0) {
                    Intent intent = new Intent();
                    intent.setClass(activity, DepartmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("org_enter_code", orgnizations.get(0).enter_code);
                    bundle.putString("org_enter_name", orgnizations.get(0).real_name);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }else if(v.getId() ==R.id.itemalyout) {//顶部模块
                // The tag carries the row's index in items, and the cast assumes that row is an
                // OrgShortData. Its text resource id, not its position, picks the destination.
                int position1 = (int) v.getTag();
                OrgShortData data =(OrgShortData)items.get(position1);
                int  txtid = data.txtResId;
                if(txtid == R.string.top_contact){
                    Intent intent = new Intent(activity, LinkManActivity.class);
                    startActivity(intent);
                }else if(txtid == R.string.card_holder){

                    Intent intent = new Intent(activity, BusiCardActivity.class);
                    startActivity(intent);
                }else if(txtid == R.string.org_category_right){
                    WeexSDK.getInstance().openWeexActivity(AppConfig.CATEGORY_SERVICE_URL);

                }else if(txtid == R.string.friend){
                    openFriendActivity();

                } else if(txtid == R.string.my_group){
                    activity.startActivity(new Intent(activity, MyGroupActivity.class));
                }
            }else if(v.getId() ==R.id.llx_layout){//联系人
                // Conversation rows use the same tag scheme, and the cast assumes the index points
                // at a ChatMessageType.
                int position1 = (int) v.getTag();
                ChatMessageType messageType = (ChatMessageType) items.get(position1);
                if (messageType.getKind() == ChatMessageType.ChatKind.P2P) {
                    // Peer ids beginning with "gz" open a public account. All other peer ids go to
                    // the friend detail screen as mobile numbers.
                    if(messageType.getId().startsWith("gz")){//公众号
                        new PublicAccountManager(getContext()).openAccount(messageType.getId());
                    }else
                        ContactNavigator.showFriendDetailByMobile(activity,messageType.getId());
                }else if (messageType.getKind() == ChatMessageType.ChatKind.GROUP){

                    Intent intent = new Intent(getActivity(), IMGroupMessageListActivity.class);
                    // The group screen gets the current unread count along with the group id.
                    intent.putExtra("unreadMsgCount",messageType.unreadCount.get());
                    intent.putExtra("data", messageType.getId());
                    startActivity(intent);

                }
            }
        }

        // Long presses on list rows do nothing.
        @Override
        public void onItemLongClick(View v) {


        }
    };

    /**
     * SEARCH_MODE 1 selects the global search screen, and any other value selects the contact
     * search. Both use request code 999 and suppress the transition animation by passing zero
     * resource ids.
     */
    public final void startSearch() {
        if(AppConfig.SEARCH_MODE == 1){
            startActivityForResult(new Intent(activity, MainSearchActivity.class),
                    999);
            activity.overridePendingTransition(0, 0);
        }else {
            startActivityForResult(new Intent(activity, ContactSearchActivity.class),
                    999);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Logs the friend-entry event first, then opens FriendActivity only after READ_CONTACTS is
     * granted. A denial leaves the user on this screen with no feedback.
     */
    public final void openFriendActivity() {
        AnalyticsAgent.onEvent(activity.getApplicationContext(), EventConst.FRIEND_CLICK, null,
                null);
        // 动态权限申请
        DeviceUtils.requestPermission(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                Intent intent = new Intent(activity, FriendActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDenied(String[] permissions) {
            }
        }, Manifest.permission.READ_CONTACTS);
    }

    /**
     * In the title bar, the right area opens the add-contact screen. The left area starts a
     * contact and company sync, but only when the account has a bound phone number.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.yxTitle_Right_LL_RLRight) {
            startActivity(new Intent(activity, AddContactActivity.class));

        }else if (i == R.id.yxTitle_Left_LL_RL) {
            if (!StringUtils3.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                AppSessionManager.triggerSync(true);
                CompanySync.syncCompanies();
            }
        }
    }

    /**
     * Registers one receiver per action, each with a filter for that single action and each given
     * this fragment. finishNoti handles the same three action strings.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity= getActivity();
        // 新会话提醒
        IntentFilter notiFilter = new IntentFilter();
        notiFilter.addAction("ONCON_NOTI_DIALOG");
        dialogNotiReceiver = new OnNotiReceiver();
        dialogNotiReceiver.register("ONCON_NOTI_DIALOG", this);
        AppSessionManager.registerLocalReceiver(
                activity,
                dialogNotiReceiver,
                notiFilter);
        // 添加到通讯录失败
        IntentFilter notiFilter2 = new IntentFilter();
        notiFilter2.addAction("ONCON_ADDSYSCONTACT_FAIL");
        notiReceiver = new OnNotiReceiver();
        notiReceiver.register("ONCON_ADDSYSCONTACT_FAIL", this);
        AppSessionManager.registerLocalReceiver(
                activity,
                notiReceiver,
                notiFilter2);
        IntentFilter notiFilter3 = new IntentFilter();
        notiFilter3.addAction("ONCON_MYENTER_CHANGEED");
        enterChangeNotiReceiver = new OnNotiReceiver();
        enterChangeNotiReceiver.register("ONCON_MYENTER_CHANGEED", this);//切换完成，刷新主页；
        AppSessionManager.registerLocalReceiver(
                activity,
                enterChangeNotiReceiver,
                notiFilter3);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_organization2, container, false);
    }


    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the fragment. Message 1002 reloads enterprises, 25 shows the add-contact failure
     * toast, and 1 applies certification.
     */
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1002://修改企业
                    // Drops the old enterprise list object before reloading so it is not shown
                    // twice. The remove matches by equality on the list object.
                    items.remove(orgnizations);
                    orgnizations = orgHelper.findAllnew();
                    if (orgnizations != null && orgnizations.size() > 0) {
                        // 将当前默认企业置为第一个
                        Orgnization orgnization = null;
                        // Removing inside the for-each works only because the loop breaks right
                        // after. For example, [A, B, C], where B's code equals the saved enter
                        // code, becomes [B, A, C].
                        for(Orgnization org:orgnizations){
                            if (MyApplication.getApplicationInstance().preferences.getEnterCode().equals(org.enter_code)) {
                                orgnizations.remove(org);
                                orgnization = org;
                                break;
                            }
                        }
                        if (orgnization != null) {
                            orgnizations.add(0, orgnization);
                        }

                        // Inserted right after the search placeholder at index 0, matching where
                        // buildItems puts it.
                        items.add(1,orgnizations);
                        adapter.notifyDataSetChanged();
                        // Refetches companies so the reordered first enterprise gets its
                        // certification state.
                        loadCompanies();
                    } else {
                        // With no enterprises, the row stays removed and only a redraw is
                        // requested.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Requires the host to be a FragmentBaseActivity, because the toast helper is
                // reached through a cast.
                case 25:
                    ((FragmentBaseActivity) activity).toastToMessage(R.string.add_syncontact_fail);

                    break;
                // Copies the auth value of the company whose enterCode matches the first
                // enterprise into its org_state. With no match, the state is unchanged and the
                // list is still redrawn.
                case 1:
                    //加载企业认证
                    for (CompanyData co:companies){
                        if (TextUtils.equals(co.enterCode,orgnizations.get(0).enter_code)){
                            orgnizations.get(0).org_state = co.auth;
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    };
    /**
     * Runs only when the first enterprise exists with a non-empty enter code. The request is made
     * with the bound phone number. On response code "0", the data is stored in companies and
     * message 1 is posted, so the list update goes through the handler rather than the callback.
     */
    public final void loadCompanies() {
        if ((orgnizations !=null && orgnizations.size()>0)&&orgnizations.get(0)!=null && !TextUtils.isEmpty(orgnizations.get(0).enter_code)) {
            try{
                AccountRequest2 companyRequest = new AccountRequest2(getContext(), (ApiResult response) -> {
                        if ("0".equals(response.getCode())) {
                            companies =(ArrayList<CompanyData>) response.getData();
                            Message msg = Message.obtain();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                });
                companyRequest.request(false, AccountData.getInstance().getBindphonenumber());
            }catch (Exception e){
                e.getStackTrace();
            }

        }
    }
    /**
     * The dialog notice and the enterprise change both rebuild the enterprise row with 1002, and
     * the add-contact failure posts 25. Other types only reach the superclass.
     */
    @Override
    public void finishNoti(String notiType) {
        super.finishNoti(notiType);
        if ("ONCON_NOTI_DIALOG".equals(notiType) || "ONCON_MYENTER_CHANGEED".equals(notiType)) {
            handler.sendEmptyMessage(1002);
        }else if("ONCON_ADDSYSCONTACT_FAIL".equals(notiType)){
            handler.sendEmptyMessage(25);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistration errors are logged and not rethrown, so super.onDestroy still runs.
        try {
            AppSessionManager.unregisterLocalReceiver(activity, dialogNotiReceiver);
            AppSessionManager.unregisterLocalReceiver(activity, notiReceiver);
            AppSessionManager.unregisterLocalReceiver(activity, enterChangeNotiReceiver);
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this page as current and logs a show event on every resume, not just the first.
        AnalyticsAgent.setCurrentPage(EventConst.ORG_PAGE);
        AnalyticsAgent.onEvent(activity.getApplicationContext(), EventConst.ORG_PAGE_SHOW, null,
                null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The left title area syncs on click and runs a full refresh on long press. The right area
        // opens the add menu.
        this.mTitleView = (CustomWebTitleView) view.findViewById(R.id.title);
        // 左侧同步联系人，右侧打开添加菜单（建群、搜群、加好友……）
        mTitleView.leftView.setText(R.string.titles_sync);
        mTitleView.setLeftViewTVOfLeftLLVisible(true);
        mTitleView.rightView.setText(R.string.titles_add);

        view.findViewById(R.id.yxTitle_Right_LL_RLRight).setOnClickListener(this);
        view.findViewById(R.id.yxTitle_Left_LL_RL).setOnClickListener(this);
        view.findViewById(R.id.yxTitle_Left_LL_RL).setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press needs a bound phone number. Returning false leaves the
                        // press unconsumed.
                        if (!StringUtils3.isEmpty(AccountData.getInstance().getBindphonenumber())) {

                            // The service restart runs on a separate thread, while the remaining
                            // refreshes are started from this one.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    restartRecommendService();
                                }
                            }).start();

                            // Resets the stored last time to "0" before calling triggerSync with
                            // true, then refreshes groups, friends, the homepage check and public
                            // accounts.
                            AccountData.getInstance().setLasttime("0");
                            AppSessionManager.triggerSync(true);
                            AppSessionManager.syncGroupsIfEnabled();
                            new LinkManManager(activity).refreshFriends(false, true);
                            HomepageShowChecker.startRefreshThread(true);
                            new PublicAccountManager(activity).checkSyncDue(true, false);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
        setTitleSkinEnable();
        recyclerView = (RecyclerView) view.findViewById(R.id.cyclayout);
        LinearLayoutManager manager=new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        // Items are built before the adapter because the adapter is constructed with this list.
        // Later handler changes edit the list and then call notifyDataSetChanged.
        buildItems();

        adapter = new OrganRecycleAdapter(activity,items);
        adapter.setListener(clickListener);
        recyclerView.setAdapter(adapter);
        // Certification is fetched only after the adapter exists, since handler message 1 redraws
        // through it.
        loadCompanies();
        setTitleSkinEnable();
    }
    /**
     * Stops and then starts the recommendation service through the application context, so it
     * restarts even if already running. It is static, so it needs no fragment instance.
     */
    public static void restartRecommendService() {
        Intent intent2 = new Intent(MyApplication.getApplicationInstance(), NewRecommendAttentionService.class);
        MyApplication.getApplicationInstance().stopService(intent2);
        MyApplication.getApplicationInstance().startService(intent2);
    }
    /**
     * Clears and rebuilds items in display order. Shortcut rows depend on AppConfig flags, and the
     * friend entry appears only when FRIEND_ENTRY_MODE is 0.
     */
    public final void buildItems() {
        items.clear();
        // Placeholder for the search row. Its place at index 0 is what the handler's insert at
        // index 1 depends on.
        items.add("搜索框");
        //我的企业
        if(orgHelper == null)
            orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        orgnizations = orgHelper.findAllnew();
        if (orgnizations != null && orgnizations.size() > 0) {
            // 将当前默认企业置为第一个
            Orgnization orgnization = null;
            for(Orgnization org:orgnizations){
                if (MyApplication.getApplicationInstance().preferences.getEnterCode().equals(org.enter_code)) {
                    orgnizations.remove(org);
                    orgnization = org;
                    break;
                }
            }
            if (orgnization != null) {
                orgnizations.add(0, orgnization);
            }
            // The whole enterprise list is a single row, and nothing is added when the user has no
            // enterprises.
            items.add(orgnizations);
        }
        if(AppConfig.SHOW_CREATE_ENTERPRISE){
            items.add(getString(R.string.community_create_enterprise));
        }
        //常用
        if(AppConfig.SHOW_TOP_CONTACT) {
            OrgShortData data = new OrgShortData();
            data.imgResId = R.drawable.mmferinds;
            data.txtResId = R.string.top_contact;
            items.add(data);
        }

        if(AppConfig.SHOW_MY_GROUP) {
            OrgShortData data2 = new OrgShortData();
            data2.imgResId = R.drawable.mmgroup;
            data2.txtResId = R.string.my_group;
            items.add(data2);
        }
        if(AppConfig.FRIEND_ENTRY_MODE == 0) {
            OrgShortData data1 = new OrgShortData();
            data1.imgResId = R.drawable.mmphonelist;
            data1.txtResId = R.string.friend;
            items.add(data1);
        }
        if(AppConfig.SHOW_CARD_HOLDER) {
            OrgShortData data3 = new OrgShortData();
            data3.imgResId = R.drawable.mm_id_card;
            data3.txtResId = R.string.card_holder;
            items.add(data3);
        }


        ConversationComparator conversationComparator = new ConversationComparator();
        // Conversations come from the IM manager's thread map, copied into a list and sorted with
        // ConversationComparator.
        ArrayList<ChatMessageType> messageTypes = new ArrayList<>(IMManager.getInstance().getThreadMap().values());

        // 会话列表排序
        Collections.sort(messageTypes,conversationComparator);
        //最近联系人
        int count = 0;
        // The recent header appears only when there is at least one conversation, and at most 50
        // follow. For example, 70 threads give the header plus the first 50 in sorted order, and 0
        // threads add nothing.
        if(messageTypes.size()>0){
            items.add(getString(R.string.my_recently));
            while(count < messageTypes.size() && count < 50) {
                items.add(messageTypes.get(count));
                count++;
            }
        }

    }

}
