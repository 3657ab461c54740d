/*
 * Collects a group name, member limit, location and category, creates the group on a worker
 * thread, then hands the result to a main-thread Handler. Location and category come back from two
 * picker screens through onActivityResult, and the size comes from a list dialog. All of these are
 * held in public fields that the worker reads when it builds the SIXmppGroupInfo. On success,
 * launchMode decides the next step: mode 0 opens CreateGroupEditActivity. Mode 1 invites the
 * contacts held in SelectedContacts and opens the group chat, after which message 9999 closes this
 * screen and clears that selection.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.AnalyticsAgent;
import unnamed.ApiResult;
import unnamed.ContactNameResolver;
import unnamed.EventConst;
import unnamed.IMManager;
import unnamed.NetworkUtil;
import unnamed.SelectedContacts;
import unnamed.StoragePaths;
import unnamed.StringUtils3;
import unnamed.ToastHelper;

/**
 * 新增群
 */
public class CreateGroupActivity extends BaseActivity {

    /**
     * These fields start as empty strings. A group submitted without visiting a picker therefore
     * sends empty location, id and roomtype values, since only the name and category are checked
     * before submitting.
     */
    public String groupName = "";// 群组名称
    public String location = "";// 所在地
    public String groupTypeName = "";// 行业分类
    public String groupTypeId = "";// 群分类
    public String roomtype = "";
    public EditText groupNameEdit;

    /**
     * Member limit sent with the group; it stays 0 if the first size entry fails to parse.
     */
    public int groupSize;

    /**
     * Size labels shown in the dialog, loaded from resources when the activity object is
     * constructed. Each label is parsed by dropping its last character and reading the rest as an
     * integer.
     */
    public String[] group_sizes = MyApplication.getInstance().getResources()
            .getStringArray(R.array.group_sizes);

    public TextView memberNumView;// 人数上限
    public TextView localNameView;// 所在地
    public TextView kindNameView;// 群组分类

    /**
     * Created in onCreate on the main thread, so it binds to the main looper and handleMessage
     * runs on the UI thread even when worker threads post to it.
     */
    public CreateGroupHandler handler;

    public ContactNameResolver contactNameHelper;

    /**
     * Read from the "launch" extra; only the value 1 changes behaviour, and any other value takes
     * the CreateGroupEditActivity path.
     */
    public int launchMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_group);
        // readLaunchMode runs before any message can reach the handler, whose success branch reads
        // launchMode. initView fills the views that onActivityResult and the size dialog later
        // write to.
        readLaunchMode();
        initView();

        handler = new CreateGroupHandler();
    }

    public final void initView() {
        groupNameEdit = (EditText) this
                .findViewById(R.id.create_group_info_name);
        memberNumView = (TextView) this
                .findViewById(R.id.create_group_info_memberNum);
        localNameView = (TextView) this
                .findViewById(R.id.create_group_info_local_name);
        kindNameView = (TextView) this
                .findViewById(R.id.create_group_info_kind_name);

        // Defaults the limit to the first entry. For example, an entry "200+" becomes the
        // substring "200" and groupSize 200. A parse failure is swallowed and groupSize keeps its
        // previous value.
        try {
            groupSize = Integer.parseInt(group_sizes[0].substring(0,
                    group_sizes[0].length() - 1));
        } catch (Exception e) {
        }
        memberNumView.setText(group_sizes[0]);
    }

    /**
     * 启动方式 0-群组tab或群聊添加按钮（创建群后+添加成员，不需要进入聊天） 1-联系人添加成员（创建群后+邀请添加成员，进入群聊）
     */
    public void readLaunchMode() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // A missing bundle or key leaves launchMode at 0.
            if (bundle.containsKey("launch")) {
                launchMode = bundle.getInt("launch");
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 10086 pairs with the location picker started in onClick, and its result is
        // accepted only with result code 10087.
        if (requestCode == 10086 && resultCode == 10087) {
            String name = intent.getStringExtra("name");
            String city = intent.getStringExtra("city");
            String locInfo = "";
            // City and name are joined only when both are non-empty; for example, city "A" and
            // name "B" give "A-B". A non-empty locInfo extra then overrides that joined value.
            if (name != null && !"".equals(name)) {
                if (city != null && !"".equals(city)) {
                    location = city + "-" + name;
                    localNameView.setText(location);
                }
            }
            if (intent.hasExtra("locInfo")) {
                locInfo = intent.getStringExtra("locInfo");
            }
            if (!TextUtils.isEmpty(locInfo)) {
                location = locInfo;
                localNameView.setText(locInfo);
            }
        } else if (requestCode == 10000 && resultCode == 999) {// 群组分类点击item返回处理
            // Category picker result; the id is read from the extra key spelled "groupTpyeId", so
            // the sender must use that exact key.
            groupTypeName = intent.getStringExtra("groupTypeName");
            groupTypeId = intent.getStringExtra("groupTpyeId");
            roomtype = intent.getStringExtra("groupRoomType");
            kindNameView.setText(groupTypeName);
        }
    }

    /**
     * Single click dispatcher for the layout's views. Every branch except the back title and the
     * name row hides the soft keyboard before opening another UI or submitting.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.create_group_info_name_RL) {
            showKeyboard(CreateGroupActivity.this, groupNameEdit);
        } else if (id == R.id.create_group_info_memberNum_RL) {
            hideKeyboard(this, groupNameEdit);
            showGroupSizeDialog();
        } else if (id == R.id.create_group_info_local_RL) {// 所在地
            hideKeyboard(this, groupNameEdit);
            Intent intent = new Intent();
            intent.setClass(CreateGroupActivity.this, LocInfoActivity.class);
            startActivityForResult(intent, 10086);
        } else if (id == R.id.create_group_info_kind_RL) {// 群组分类
            hideKeyboard(this, groupNameEdit);
            Intent intent = new Intent(CreateGroupActivity.this,
                    GroupTypeListActivity.class);
            startActivityForResult(intent, 10000);
        } else if (id == R.id.group_info_join_oper) {
            hideKeyboard(this, groupNameEdit);
            this.submitCreateGroup();
        }
    }

    /**
     * Re-reads the name from the field and reports whether it is non-empty. submitCreateGroup
     * calls it again on the worker thread as a second gate before building the request.
     */
    public final boolean checkGroupNameEntered() {
        this.groupName = this.groupNameEdit.getText().toString();
        if (this.groupName == null || "".equals(this.groupName)) {
            return false;
        }
        return true;
    }

    /**
     * Lists the size labels. Picking index i parses that label the same way initView does and
     * shows it; a parse failure leaves groupSize at its previous value.
     */
    public final void showGroupSizeDialog() {
        new AlertDialog.Builder(CreateGroupActivity.this)
                .setItems(group_sizes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            groupSize = Integer.parseInt(group_sizes[i]
                                    .substring(0, group_sizes[i].length() - 1));
                        } catch (Exception e) {
                        }
                        memberNumView.setText(group_sizes[i]);
                    }
                }).show();
    }

    /**
     * Validates the name, then the category, on the UI thread. On the first missing value it shows
     * a toast and returns, before any progress dialog appears.
     */
    public final void submitCreateGroup() {
        this.groupName = this.groupNameEdit.getText().toString();
        if (StringUtils3.isEmpty(this.groupName)) {
            ToastHelper.makeText(CreateGroupActivity.this,
                    getString(R.string.please_enter_groupname),
                    49, 0, 15, 0).show();
            return;

        } else if (TextUtils.isEmpty(groupTypeName)) {
            toastToMessage(R.string.please_choise_group_type);
            return;
        }

        // The dialog stays up until the handler's message 0 branch hides it.
        this.showProgressDialog(R.string.createing, true);
        // The request runs off the UI thread. The same object passed to group_add is then posted
        // as message 0 for CreateGroupHandler to inspect.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (CreateGroupActivity.this.checkGroupNameEntered()) {

                    SIXmppGroupInfo siXmppGroupInfo = new SIXmppGroupInfo();
                    siXmppGroupInfo.name = groupName;
                    siXmppGroupInfo.size = groupSize;
                    siXmppGroupInfo.category = groupTypeName;
                    siXmppGroupInfo.sys_target = groupTypeId;
                    siXmppGroupInfo.roomtype = roomtype;
                    siXmppGroupInfo.place = location;
                    // The creator is the account's bound phone number, read at submit time.
                    siXmppGroupInfo.creator = AccountData.getInstance().getBindphonenumber();

                    siXmppGroupInfo.group_add();
                    Message msg = new Message();
                    msg.obj = siXmppGroupInfo;
                    msg.what = 0;
                    CreateGroupActivity.this.handler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Handles two message codes. Code 0 carries the SIXmppGroupInfo from submitCreateGroup; code
     * 9999 is sent with no payload by openGroupChatById after the chat has been started. Any
     * exception in either branch is logged rather than propagated.
     */
    public class CreateGroupHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                    case 0: {

                        // The creation event is recorded before the groupid check, so failed
                        // attempts are counted too.
                        AnalyticsAgent.onEvent(
                                getApplicationContext(), EventConst.GROUP_CREATED, null, null);

                        hideProgressDialog();
                        SIXmppGroupInfo data = (SIXmppGroupInfo) msg.obj;

                        // An empty groupid on the returned object is treated as failure, and the
                        // screen stays open for another try.
                        if (TextUtils.isEmpty(data.groupid)) {

                            ToastHelper.makeText(CreateGroupActivity.this,
                                    getString(R.string.create_group_fail),
                                    49, 0, 15, 0).show();
                        } else {

                            // Mode 1 keeps this activity open, and openGroupChatById finishes it
                            // later through message 9999. Mode 0 forwards the id, roomtype and
                            // enterCode, then finishes at once.
                            if (1 == launchMode) {

                                openGroupChatById(data.groupid);

                            } else {
                                Intent intent;
                                intent = new Intent(CreateGroupActivity.this,
                                        CreateGroupEditActivity.class);
                                intent.putExtra("groupID", data.groupid);
                                intent.putExtra("roomtype", data.roomtype);
                                intent.putExtra("entercode", data.enterCode);
                                startActivity(intent);

                                finish();
                            }
                        }
                        break;
                    }

                    case 9999: {// 关闭进度条并结束界面

                        // Dismisses the loading dialog shown by openGroupChatById. It then
                        // finishes and empties the shared SelectedContacts selection that
                        // openGroupChatById read from.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        finish();
                        SelectedContacts.getInstance()
                                .clear();

                        break;
                    }

                }
            } catch (Exception e) {
                Log.e(StoragePaths.emptyValue, e.getMessage(), e);
            }
        }
    }

    /**
     * Sorts the contacts in SelectedContacts against the new group's members. If any are already
     * present it reports them and stops; otherwise it invites the rest in the background and opens
     * the group chat. The group lookup here and the one on the worker thread are separate calls to
     * IMManager.
     */
    public final void openGroupChatById(final String groupid) {

        AnalyticsAgent.onEvent(
                getApplicationContext(), EventConst.INVITE_MEMBERS, null, null);

        final SIXmppGroupInfo group = IMManager.getInstance().getGroupInfo(
                groupid);

        // The name resolver is fetched lazily and kept for later calls.
        if (contactNameHelper == null) {
            contactNameHelper = IMManager.getInstance().getContactManager();
        }

        final ArrayList<String> inviteList = new ArrayList<String>();
        final ArrayList<String> inviteListDup = new ArrayList<String>();

        // If the group or the selection is null, nothing is sorted. The code goes straight to the
        // network step with an empty invite list, so the chat still opens.
        if (null != group) {

            final HashMap<String, Object> map = SelectedContacts
                    .getInstance().getSelected();

            if (null != map) {
                Iterator<String> itereator = map.keySet()
                        .iterator();
                ArrayList<String> groupMember = group
                        .getAllMembers();

                // Each key is normalized first. A number equal to the logged-in IM username, or
                // already among the group's members, goes to inviteListDup, and anything else goes
                // to inviteList. A number exactly equal to the bound phone number goes to neither
                // list.
                while (itereator.hasNext()) {
                    String phone = StringUtils3
                            .normalizeNumber(itereator.next());
                    if (phone
                            .equalsIgnoreCase(AccountData.getInstance()
                                    .getIMUsername())
                            && !phone
                            .equalsIgnoreCase(AccountData.getInstance()
                                    .getBindphonenumber())) {
                        // 通过登录帐号判断函数帐号出现在群中
                        inviteListDup.add(phone);
                    } else if (groupMember
                            .contains(phone)
                            && !phone
                            .equals(AccountData.getInstance()
                                    .getBindphonenumber())) {
                        inviteListDup.add(phone);
                    } else {

                        if (!phone
                                .equals(AccountData.getInstance()
                                        .getBindphonenumber())) {

                            inviteList
                                    .add(phone);
                        }
                    }
                }

                // Any duplicate aborts the whole step: no invitations are sent and the chat is not
                // opened. For example, duplicates x and y give the toast text contact_added + ":"
                // + name(x) + "," + name(y).
                if (inviteListDup.size() > 0) {

                    try {
                        String toastStr = getString(R.string.contact_added)
                                + ":";
                        for (int i = 0; i < inviteListDup.size(); i++) {
                            toastStr += contactNameHelper
                                    .getDisplayName(inviteListDup
                                            .get(i));
                            if (i < inviteListDup.size() - 1) {
                                toastStr += ",";
                            }
                        }

                        toastToMessage(toastStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }
            }
        }

        // Without a network, only a warning toast is shown and the screen stays open.
        if (NetworkUtil.isNetworkAvailable(CreateGroupActivity.this)) {

            // The existing dialog is reused only if it exists and is hidden; no new dialog is
            // created here.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.show();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The group is looked up again on the worker thread. If it is null,
                    // invitations are skipped but the chat is still opened.
                    SIXmppGroupInfo sixmpp = IMManager.getInstance()
                            .getGroupInfo(groupid);
                    if (sixmpp != null) {

                        if (inviteList != null && inviteList.size() > 0) {

                            final ApiResult clModel = sixmpp
                                    .inviteMembers(inviteList);

                            CreateGroupActivity.this
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {

                                                // A status of "0" counts as success. For any other
                                                // status the server message is shown, or a generic
                                                // failure text when that message is empty.
                                                if ("0".equals(clModel.getStatus())) {

                                                    CreateGroupActivity.this
                                                            .toastToMessage(getString(R.string.add_contact)
                                                                    + getString(R.string.success));
                                                } else {
                                                    CreateGroupActivity.this
                                                            .toastToMessage(
                                                                    TextUtils
                                                                            .isEmpty(clModel
                                                                                    .getMessage()) ? getString(R.string.add_contact)
                                                                            + getString(R.string.fail)
                                                                            : clModel
                                                                            .getMessage());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                        }
                    }

                    // The chat is started from the worker thread right after the invite call
                    // returns, without waiting for the result toast. Message 9999 then closes this
                    // screen on the main thread.
                    Intent intent = new Intent(
                            CreateGroupActivity.this,
                            IMGroupMessageListActivity.class);
                    intent.putExtra("data", groupid);
                    startActivity(intent);

                    handler.sendEmptyMessage(9999);
                }
            }).start();

        } else {
            toastToMessage(R.string.im_warning_network_check2);
        }
    }

}
