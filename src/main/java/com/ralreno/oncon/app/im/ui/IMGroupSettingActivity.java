/*
 * Shows and edits the settings of one group chat, whose id comes from the "onconid" extra: the
 * member grid, the rename, save, push, tone and pin switches, SMS invites to members who have not
 * opened the app, member removal, and message history sync. Group data is read from IMManager into
 * groupInfo and re-read before most edits, then patched in place once an edit is stored. Group
 * events from the listener registered in setListeners, and relation results from groupApi, reach
 * the views as codes posted to uiHandler. Message sync is a chain of threads that reports through
 * the second handler: a server request, a zip download, then parsing by GroupZipSyncer.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.network.NetInterface;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PauseOnScrollListener;
import com.ralreno.oncon.data.SMSTemplateData;
import com.ralreno.oncon.widget.HeaderGridView;
import com.ralreno.oncon.widget.ToggleButton;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ChatCleaner;
import unnamed.IMManager;
import unnamed.ConfAuthenticator;
import unnamed.GroupMemberAdapter;
import unnamed.GroupInfo;
import unnamed.ActionPopup;
import unnamed.AppConfig;
import unnamed.ChatMessageHelper;
import unnamed.OnconApiClient;
import unnamed.ApiResult;
import unnamed.ShareGroupController;
import unnamed.AccountRequest2;
import unnamed.GroupZipSyncer;
import unnamed.NetworkUtil;
import unnamed.ShareUtil;
import unnamed.StoragePaths2;
import unnamed.LiveManager;
import unnamed.FileDownloader2;
import unnamed.SyncCallback;
import unnamed.ContactNavigator;
import unnamed.ActionCallback;

/**
 * Receives taps on member grid cells through onItemClick. Receives relation tags from groupApi
 * through onRelationTags, which is how members who have not opened the app are found.
 */
public class IMGroupSettingActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, ConfAuthenticator.RelationListener {

    private ImageView fullInteractImage;
    /**
     * Starts as null, so the first tap on the full-interact image requests "1". It is flipped only
     * after the server answers with status "0".
     */
    private String fullInteractState;
    private ShareGroupController groupOperator;

    private TextView changeNameText;
    private LinearLayout inviteLayout;
    private TextView inviteText;
    private LinearLayout moreMemberLayout;
    private TextView memberCountText;
    private HeaderGridView memberGrid;

    /**
     * Shared by nearly every method and re-read from IMManager in refreshGroupView, the toggle
     * updaters, the save branch and uiHandler code 10. After a stored edit, fields such as name,
     * save, push and tone are changed in place. It stays null when the group is not stored
     * locally.
     */
    private GroupInfo groupInfo;
    private GroupMemberAdapter memberAdapter;
    private ToggleButton newMsgToggle;

    private TextView exitText;
    private RelativeLayout fullInteractLayout;
    /**
     * Taken from the "onconid" extra and null when the intent carries no extras. The listener
     * callbacks compare incoming group ids against it.
     */
    private String groupId;

    private SIXmppGroupManagerListener groupListener;
    private ConfAuthenticator groupApi;
    /**
     * Numbers of members tagged as not having opened the app, refilled on each onRelationTags
     * call. uiHandler codes 1 and 10 read it to build the invite line, and the SMS dialog reads it
     * to build the recipient list.
     */
    private ArrayList<String> inviteMembers = new ArrayList<String>();
    /**
     * Filled by loadInviteSms either straight from the cached preference or later in the server
     * callback, so it is null until that callback has run.
     */
    private String inviteSmsText;
    /**
     * Time in milliseconds of the last "no right to rename" toast, used to show that toast at most
     * once every ten seconds.
     */
    private long lastToastTime = 0;
    private OnconApiClient syncService;
    private ToggleButton soundToggle, topToggle;
    /**
     * Snapshot of groupInfo.stateCode taken in refreshGroupView. onRightLoaded compares loaded
     * rights against it to decide whether the views need a refresh.
     */
    private int stateCode;
    private ToggleButton liveAllowToggle;
    private TextView saveText;
    /**
     * Bottom popup with two items, sync this group or sync everything, built in initView and
     * opened from the sync row.
     */
    private ActionPopup syncDialog;
    /**
     * Created anew for each downloaded zip, on the download thread, and reports back through the
     * sync handler.
     */
    private GroupZipSyncer zipSyncer;

    /**
     * Runs view updates for the codes posted to it. 2 sets the name, 7 and 8 set the full-interact
     * image to on and off, 9 shows the invite result, 10 reloads members, 11 asks for relation
     * tags and 12 starts a member query. Codes 1 and 10 also rebuild the invite line. It reaches
     * the activity only through a weak reference.
     */
    private static class UiHandler extends Handler {
        private WeakReference<IMGroupSettingActivity> activityRef;

        public UiHandler(IMGroupSettingActivity activity) {
            activityRef = new WeakReference<IMGroupSettingActivity>(activity);
        }

        public void handleMessage(Message msg) {
            try {
                // If the activity has been collected, get() returns null and the first dereference
                // throws into the catch below, so the message is dropped.
                IMGroupSettingActivity activity = activityRef.get();
                if (msg.what == 2) {
                    // Shows the new name joined by a colon to the group's enterCode. For example,
                    // "Team" with enterCode "A1" shows "Team:A1".
                    activity.changeNameText.setText((String) msg.obj + ":"
                            + activity.groupInfo.enterCode);
                } else if (msg.what == 7) {
                    // The row's visibility is applied again from the config flag on every state
                    // change, so a hidden row stays hidden even while its image is updated.
                    if (AppConfig.SHOW_FULL_INTERACT) {
                        activity.fullInteractLayout.setVisibility(View.VISIBLE);
                    } else {
                        activity.fullInteractLayout.setVisibility(View.GONE);
                    }
                    activity.fullInteractImage
                            .setImageResource(R.drawable.btn_check_on_normal);
                } else if (msg.what == 8) {
                    if (AppConfig.SHOW_FULL_INTERACT) {
                        activity.fullInteractLayout.setVisibility(View.VISIBLE);
                    } else {
                        activity.fullInteractLayout.setVisibility(View.GONE);
                    }
                    activity.fullInteractImage
                            .setImageResource(R.drawable.btn_check_off_normal);
                } else if (msg.what == 9) {
                    // Status "0" means the invite went through, and any other status, including
                    // null, shows the failure text.
                    if ("0".equals(((ApiResult) msg.obj).getStatus())) {
                        activity.toastToMessage(activity.getString(R.string.invite)
                                + activity.getString(R.string.success));
                    } else {
                        activity.toastToMessage(activity.getString(R.string.invite)
                                + activity.getString(R.string.fail));
                    }
                } else if (msg.what == 10) {
                    // Re-reads the group because the listener only signals that IMManager holds
                    // new data, so the adapter, exit label and count are all rebuilt from that
                    // fresh copy.
                    activity.groupInfo = IMManager.getInstance().getGroupInfo(
                            activity.groupId);
                    activity.memberAdapter.setGroupInfo(activity.groupInfo);
                    activity.memberAdapter.setMembers(activity.groupInfo.getAllMembers(),
                            activity.groupInfo.owners);
                    // 18 is the cap the adapter was given in refreshGroupView, so with 19 or more
                    // members the "more members" entry appears. This branch only ever shows it.
                    if (activity.groupInfo.getAllMembers().size() > 18) {
                        activity.moreMemberLayout.setVisibility(View.VISIBLE);
                    }
                    activity.refreshExitButton();
                    activity.refreshMemberCount();
                } else if (msg.what == 11) {
                    // Leads to groupApi.queryRelations. The answer comes back through
                    // onRelationTags, which posts code 1 to rebuild the invite line.
                    activity.pushMembersToManager();
                } else if (msg.what == 12) {
                    // Queries the member list from the server again. The result arrives later
                    // through the listener's queryMember callback as codes 10 and 11.
                    activity.new MemberQueryTask().execute();
                }
                // a member refresh also redraws the list of members who have not opened the app
                if (msg.what == 1 || msg.what == 10) {
                    // An empty list hides the whole invite row. The invite button lives in that
                    // row, so no invite can be sent.
                    if (activity.inviteMembers.size() == 0) {
                        activity.inviteLayout.setVisibility(View.GONE);
                    } else {
                        activity.inviteLayout.setVisibility(View.VISIBLE);
                        // Joins the numbers with commas and appends the "not opened" text. For
                        // example, ["138", "139"] gives "138,139" followed by that string.
                        StringBuffer sb = new StringBuffer();
                        for (String member : activity.inviteMembers) {
                            if (sb.length() == 0) {
                                sb.append(member);
                            } else {
                                sb.append("," + member);
                            }
                        }
                        activity.inviteText.setText(sb.toString()
                                + activity.getString(R.string.im_not_open));
                        // The adapter is null when refreshGroupView returned early for a group
                        // that is not stored locally.
                        if (activity.memberAdapter != null) {
                            activity.memberAdapter.notifyDataSetChanged();
                        }
                    }
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper. Every
     * view change posted to it therefore runs on the UI thread.
     */
    private UiHandler uiHandler = new UiHandler(this);

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the rename screen started from the change-name row in onClick.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // The old name is captured before anything changes, so UpdateGroupNameTask can restore
            // it if the server rejects the new one.
            String old_groupName = groupInfo.getDisplayName();
            Bundle bundle = data.getExtras();
            String groupname = bundle.getString("result");
            // A null result only clears the label. No server call is made and groupInfo.name is
            // left as it was.
            if (groupname == null) {
                changeNameText.setText("");
            } else {
                changeNameText.setText(groupname);
                // The name is changed locally before the server confirms it. The task's
                // onPostExecute puts back old_groupName unless the server returns code "0".
                groupInfo.name = groupname;
                showProgressDialog(R.string.wait, true);
                new UpdateGroupNameTask().execute(groupname, old_groupName);
            }
        } else if (requestCode == ShareGroupController.requestCodeManage) {

        }
    }

    /**
     * Handles every clickable row by view id, then passes each click on to BaseActivity.onClick at
     * the end, whichever branch ran.
     */
    public void onClick(View v) {

        int viewID = v.getId();
        if (viewID == R.id.im_group_setting_RL_syncSevenDayMsg) {
            // Skips the call when the popup is already showing, so a second tap does not show it
            // twice.
            if (syncDialog != null && !syncDialog.isShowing()) {
                syncDialog.showAtLocation(findViewById(R.id.topLayout),
                        Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            }
        } else if (viewID == R.id.common_title_TV_left) {
            finish();
        } else if (viewID == R.id.im_group_setting_Button_invite) {
            // Id 1 is built by onCreateDialog as the SMS invite confirmation.
            showDialog(1);
        } else if (viewID == R.id.settingExitBtn) {
            groupOperator.exitGroup(groupInfo);

        } else if (viewID == R.id.im_group_setting_GridView_list) {
            // A tap on the grid itself, outside any cell, leaves edit mode and reloads the adapter
            // from the current groupInfo.
            if (memberAdapter.getMode() == GroupMemberAdapter.Mode.EDIT) {
                memberAdapter.setMode(GroupMemberAdapter.Mode.NORMAL);
                memberAdapter.setGroupInfo(groupInfo);
                memberAdapter.setMembers(groupInfo.getAllMembers(), groupInfo.owners);
            }
        } else if (viewID == R.id.im_group_setting_Layout_changename) {
            // Only owners, matched by the account's bound phone number, may rename. Others get a
            // toast throttled by lastToastTime: taps at 0 ms and 4000 ms give one toast, and a tap
            // at 10001 ms gives another.
            if (!groupInfo.owners.contains(AccountData.getInstance()
                    .getBindphonenumber())) {
                long nowTime = System.currentTimeMillis();
                if (nowTime - lastToastTime > 10000) {
                    toastToMessage(R.string.im_no_upd_groupname_right);
                    lastToastTime = nowTime;
                }
            } else {
                Intent intent = new Intent(this, IMGroupChangeNameActivity.class);
                intent.putExtra("data", groupId);
                startActivityForResult(intent, 0);
            }
        } else if (viewID == R.id.save) {
            // Re-reads the stored group and flips "save" between "1" and "0". The label and the
            // local field change only when setGroupAttribute reports success.
            groupInfo = IMManager.getInstance().getGroupInfo(groupId);
            if ("1".equals(groupInfo.save)) {
                if (IMManager.getInstance().setGroupAttribute(groupId, "save",
                        "0")) {
                    saveText.setText(R.string.unsave);
                    groupInfo.save = "0";
                }
            } else {
                if (IMManager.getInstance().setGroupAttribute(groupId, "save",
                        "1")) {
                    saveText.setText(R.string.saved);
                    groupInfo.save = "1";
                }
            }
        } else if (viewID == R.id.im_group_setting_Image_full_interact) {
            // Sends the opposite of the current state. The local flag flips, and the image is
            // updated through uiHandler codes 8 and 7, only when the reply status is "0".
            new AccountRequest2(this, new AccountRequest2.ApiResultCallback() {

                @Override
                public void finish(ApiResult result) {
                    if ("0".equals(result.getStatus())) {
                        if ("1".equals(fullInteractState)) {
                            fullInteractState = "0";
                            uiHandler.sendEmptyMessage(8);
                        } else {
                            fullInteractState = "1";
                            uiHandler.sendEmptyMessage(7);
                        }

                    }
                }

            }).setFullInteract(groupId, "1".equals(fullInteractState) ? "0"
                    : "1");
        } else if (viewID == R.id.im_group_setting_RL_clearAllMsgs) {
            // Clears the messages stored for this group's thread, and the toast follows right
            // away.
            IMManager.getInstance().clearThreadMessages(groupId);
            toastToMessage(R.string.clear_end);
        } else if (viewID == R.id.im_group_setting_Layout_uninstalled_client_member) {
            Intent intent = new Intent(this, UnInstalledClientMemListActivity.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        } else if (viewID == R.id.member_manage) {
            Intent intent = new Intent(this, IMGroupMemMngActivity.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        } else if (viewID == R.id.im_group_setting_more_member) {
            Intent intent = new Intent(this, IMGroupMoreMemActivity.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        } else if (viewID == R.id.im_group_setting_Layout_qrcode) {
            Intent intent = new Intent(this, IMGroupQRCodeActivity.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        }
        super.onClick(v);
    }

    /**
     * Order matters here. initView must create the views before refreshGroupView fills them.
     * setListeners registers the group listener before the first member query, so its callback is
     * not missed. reloadData loads groupInfo; a group not stored locally leaves it null, and the
     * live and group-manage sections below then skip what needs it.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras groupId stays null.
        if (bundle != null) {
            groupId = bundle.getString("onconid");
        } else {
            groupId = null;
        }
        syncService = new OnconApiClient(this);
        groupOperator = new ShareGroupController(this);
        // The relation client is bound to the logged-in username, and this activity is registered
        // as its listener before any relation query can be sent.
        groupApi = new ConfAuthenticator(this, AccountData.getInstance()
                .getUsername());
        groupApi.setRelationListener(this);
        initView();
        setListeners();
        reloadData();
        loadInviteSms();

        // Live options appear only when the live feature is switched on in config.
        if (AppConfig.LIVE_ENABLED) {
            liveAllowToggle = (ToggleButton) findViewById(R.id.live_allow);
            // Only owners get the live-allow switch. groupInfo is null-checked because reloadData
            // leaves it null for a group that is not stored locally.
            if (groupInfo != null && groupInfo.owners.contains(AccountData.getInstance()
                    .getBindphonenumber())) {
                findViewById(R.id.live_allow_layout).setVisibility(
                        View.VISIBLE);
                // The switch starts checked when LiveManager's getPlayUrl value for this group
                // equals "1". checkLive below refreshes it from the same value once the remote
                // check succeeds.
                liveAllowToggle.setChecked("1".equals(LiveManager
                        .getInstance().getPlayUrl(groupId)));
                liveAllowToggle
                        .setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(ToggleButton toggleButton, boolean on) {
                                // Each change is sent to the server as "1" or "0".
                                LiveManager.getInstance().createRoomRemote(
                                        groupId, on ? "1" : "0", null);
                            }
                        });

                LiveManager.getInstance().checkLive(groupId,
                        new ActionCallback() {

                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    liveAllowToggle
                                            .setChecked("1"
                                                    .equals(LiveManager
                                                            .getInstance()
                                                            .getPlayUrl(groupId)));
                                }
                            }
                        });

            }
            // The playback row is shown to every user whenever live is enabled, not only to
            // owners.
            findViewById(R.id.live_playback).setVisibility(View.VISIBLE);
            findViewById(R.id.live_playback).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            LiveManager.getInstance().resumePlay(groupId);
                        }
                    });
        }

        // Must follow reloadData, since it needs groupInfo to decide on the manage row and to load
        // rights.
        setupGroupManage();

        if (AppConfig.QRCODE_ENABLED) {
            findViewById(R.id.im_group_setting_Layout_qrcode).setVisibility(
                    View.VISIBLE);
        }

    }

    protected Dialog onCreateDialog(int id) {
        // Activity caches a dialog after the first showDialog call for an id. The recipient list
        // is still built inside the click handler, so each confirm uses the current inviteMembers.
        if (id == 1) {
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.will_send_sms_invite)
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Recipients are joined with semicolons. For example, ["138",
                                    // "139"] gives "138;139", sent with inviteSmsText as the body.
                                    StringBuffer phones = new StringBuffer();
                                    for (String member : inviteMembers) {
                                        if (phones.length() > 0) {
                                            phones.append(";");
                                        }
                                        phones.append(member);
                                    }

                                    ShareUtil.sendSms(IMGroupSettingActivity.this,
                                            phones.toString(), inviteSmsText);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create();
        }
        return super.onCreateDialog(id);
    }

    /**
     * Removes the listener added in setListeners, so group events stop reaching this activity once
     * it is gone.
     */
    public void onDestroy() {
        if (groupListener != null) {
            ChatCleaner.getInstance().getGroupManager().removeGroupManagerListener(groupListener);
        }
        super.onDestroy();
    }

    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        // In normal mode a tap opens an add screen, a remove screen or a contact. In edit mode it
        // removes the tapped member.
        switch (memberAdapter.getMode()) {
            case NORMAL:
                String member = (String) memberAdapter.getItem(pos);
                // The adapter can return the placeholder strings "add" and "remove" for its action
                // cells. Any other cell is treated as a member.
                if ("add".equalsIgnoreCase(member)) {

                    Intent intent = new Intent(this,
                            ContactMsgCenterActivity2.class);
                    intent.putExtra("launch", 1);
                    intent.putExtra("groupid", groupId);
                    intent.putExtra("company_id",
                            groupInfo.enterCode);
                    intent.putExtra("roomtype",
                            groupInfo.roomtype);
                    startActivity(intent);

                } else if ("remove".equalsIgnoreCase(member)) {
                    Intent intent = new Intent(this, IMGroupMemDelActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                } else {
                    // The member is read from groupInfo.getAllMembers() at the same position as
                    // the tapped cell.
                    ContactNavigator.startContactDetail(IMGroupSettingActivity.this, ChatMessageHelper
                            .toContactId(groupInfo.getAllMembers().get(pos)));
                }
                break;
            case EDIT:
                try {
                    // The last cell ends edit mode. With a count of 6, a tap at pos 5 switches
                    // back to normal instead of removing anyone.
                    if (pos >= memberAdapter.getCount() - 1) {
                        memberAdapter.setMode(GroupMemberAdapter.Mode.NORMAL);
                        memberAdapter.setGroupInfo(groupInfo);
                        memberAdapter.setMembers(groupInfo.getAllMembers(),
                                groupInfo.owners);
                        break;
                    }

                    final String memberId = groupInfo.getAllMembers().get(pos);
                    String bindphonenumber = AccountData.getInstance()
                            .getBindphonenumber();
                    // Only owners may remove members, and the network is checked before the
                    // progress dialog is shown.
                    if (!groupInfo.owners.contains(bindphonenumber)) {
                        toastToMessage(R.string.im_no_kick_right);
                        return;
                    }
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        toastToMessage(R.string.im_warning_network_check2);
                        return;
                    }
                    showProgressDialog(R.string.loading, true);
                    // kickMember runs on a plain thread. The result toast and hiding the progress
                    // dialog go back to the UI thread through runOnUiThread.
                    new Thread(new Runnable() {
                        public void run() {
                            final boolean success = groupInfo
                                    .kickMember(memberId);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (success) {
                                            String message = getString(R.string.delete)
                                                    + getString(R.string.success);
                                            toastToMessage(message);
                                        } else {
                                            String message = getString(R.string.delete)
                                                    + getString(R.string.fail);
                                            toastToMessage(message);
                                        }

                                        hideProgressDialog();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }).start();
                } catch (Exception e) {
                }
        }
    }

    /**
     * Must run before refreshGroupView, which writes into the views found here.
     */
    private void initView() {
        setContentView(R.layout.app_im_group_setting);
        inviteLayout = (LinearLayout) findViewById(R.id.im_group_setting_Layout_invite);
        // Kept hidden until onRelationTags reports at least one member who has not opened the app.
        inviteLayout.setVisibility(View.GONE);
        inviteText = (TextView) findViewById(R.id.im_group_setting_TextView_invite);
        changeNameText = (TextView) findViewById(R.id.im_group_setting_TextView_changename);

        memberCountText = (TextView) findViewById(R.id.member_count);
        saveText = (TextView) findViewById(R.id.saveResult);
        fullInteractImage = (ImageView) findViewById(R.id.im_group_setting_Image_full_interact);

        newMsgToggle = (ToggleButton) findViewById(R.id.im_group_setting_Image_newMsgNoti);
        // All three switches ignore the new checked value and call an updater. The updater flips
        // whatever IMManager has stored and then sets the switch to match.
        newMsgToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(ToggleButton toggleButton, boolean on) {
                updatePushState();
            }
        });

        soundToggle = findViewById(R.id.im_group_setting_Image_msgNotiSound);
        soundToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(ToggleButton toggleButton, boolean on) {
                updateToneState();

            }
        });

        topToggle = findViewById(R.id.im_group_setting_Image_setTopChat);
        topToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(ToggleButton toggleButton, boolean on) {
                updateTopState();
            }
        });

        fullInteractLayout = (RelativeLayout) findViewById(R.id.im_group_setting_RL_full_interact);
        if (AppConfig.SHOW_FULL_INTERACT) {
            fullInteractLayout.setVisibility(View.VISIBLE);
        } else {
            fullInteractLayout.setVisibility(View.GONE);
        }
        exitText = (TextView) findViewById(R.id.settingExitBtn);
        moreMemberLayout = (LinearLayout) findViewById(R.id.im_group_setting_more_member_layout);
        memberGrid = (HeaderGridView) findViewById(R.id.im_group_setting_GridView_list);
        memberGrid.setOnScrollListener(new PauseOnScrollListener());

        syncDialog = new ActionPopup(this);
        syncDialog.setTitle(R.string.sync_msg_p2p_group);
        // Each item closes the popup and shows a progress dialog. The sync handler hides that
        // dialog when it reaches a final code.
        syncDialog.addItem(R.string.sync_msg_for_current, new OnClickListener() {

            @Override
            public void onClick(View v) {
                syncDialog.dismiss();
                showProgressDialog(R.string.sync_msg_for_current_now, false);
                syncCurrentMessages();
            }
        }, false);
        syncDialog.addItem(R.string.sync_msg_for_all, new OnClickListener() {

            @Override
            public void onClick(View v) {
                syncDialog.dismiss();
                showProgressDialog(R.string.sync_msg_for_all_now, false);
                syncAllMessages();

            }
        }, false);
    }

    /**
     * Uses the cached template if it was saved less than a day ago. Otherwise it asks the server
     * and, until the callback runs, leaves inviteSmsText unset.
     */
    private void loadInviteSms() {
        long date = MyApplication.getApplicationInstance().preferences.getSmsTemplateTime();
        // the cached invite text is reused for one day
        if (date > 0
                && (System.currentTimeMillis() - date) < 24 * 60 * 60 * 1000) {
            inviteSmsText = MyApplication.getApplicationInstance().preferences.getSmsTemplate();
        } else {
            new AccountRequest2(this, new AccountRequest2.ApiResultCallback() {

                @Override
                public void finish(ApiResult result) {
                    // A null result, a null status or a status other than "0" all fall back to the
                    // built-in invite text.
                    if (result == null || result.getStatus() == null) {
                        inviteSmsText = getString(R.string.group_invite_sms_content);
                    } else {
                        if (result.getStatus().equals("0")) {
                            SMSTemplateData templateData = (SMSTemplateData) result
                                    .getData();
                            // Text and link are joined by one space. Only this success path saves
                            // the template and its timestamp, so a failure is retried on the next
                            // visit.
                            inviteSmsText = templateData.text + " "
                                    + templateData.href;
                            MyApplication
                                    .getApplicationInstance().preferences
                                    .setSmsTemplate(inviteSmsText);
                            MyApplication
                                    .getApplicationInstance().preferences
                                    .setSmsTemplateTime(System
                                            .currentTimeMillis());
                        } else {
                            inviteSmsText = getString(R.string.group_invite_sms_content);
                        }
                    }
                }
            }).querySmsTemplate(
                    MyApplication
                            .getApplicationInstance().preferences
                            .getUserAccount(), 1);
        }

    }

    /**
     * Sends groupInfo.members, not getAllMembers(), to the relation client. The tags come back
     * through onRelationTags.
     */
    private void pushMembersToManager() {
        if (groupInfo != null) {
            ArrayList<String> members = groupInfo.members;
            groupApi.queryRelations(members);
        }
    }

    /**
     * Owners see the one-key-quit label, everyone else the ordinary exit label. groupInfo must be
     * non-null.
     */
    private void refreshExitButton() {

        exitText.setText(groupInfo.owners.contains(AccountData.getInstance()
                .getBindphonenumber()) ? R.string.one_key_quit
                : R.string.group_setting_exit);

    }

    /**
     * Loads the stored group and fills every view from it, returning early with the views
     * untouched when the group is not stored locally.
     */
    private void refreshGroupView() {
        groupInfo = IMManager.getInstance().getGroupInfo(groupId);
        if (groupInfo == null) {
            return;
        }
        stateCode = groupInfo.stateCode;
        refreshExitButton();
        refreshMemberCount();
        // The adapter is created once with empty lists and a display cap of 18. Later calls only
        // hand it new group data and members.
        if (memberAdapter == null) {
            memberAdapter = new GroupMemberAdapter(this,
                    new ArrayList<String>(), new ArrayList<String>());
            memberAdapter.setGroupInfo(groupInfo);
            memberAdapter
                    .setMaxShowCount(18);
            memberAdapter.setManageable(true);
            memberAdapter.setGridView(memberGrid);
            memberGrid.setAdapter(memberAdapter);
        }
        memberAdapter.setGroupInfo(groupInfo);
        memberAdapter.setMembers(groupInfo.getAllMembers(), groupInfo.owners);

        if (changeNameText != null) {
            changeNameText.setText(groupInfo.getDisplayName());
        }
        saveText.setText("1".equals(groupInfo.save) ? R.string.saved
                : R.string.unsave);
        newMsgToggle.setChecked("1".equals(groupInfo.push));
        // Sound can be changed only while push is on, and it shows as checked only when both push
        // and tone are "1".
        if ("1".equals(groupInfo.push)) {
            soundToggle.setEnabled(true);
        } else {
            soundToggle.setEnabled(false);
        }

        soundToggle.setChecked("1".equals(groupInfo.push)
                && "1".equals(groupInfo.tone));
        topToggle.setChecked("1".equals(groupInfo.top));

    }

    /**
     * Puts the size of getAllMembers() into the mem_number format string.
     */
    private void refreshMemberCount() {
        memberCountText.setText(getString(R.string.mem_number, ""
                + groupInfo.getAllMembers().size()));
    }

    /**
     * The local copy is drawn first. The server query then reports through the listener's
     * queryMember callback, which posts codes 10 and 11.
     */
    private void reloadData() {
        refreshGroupView();
        new MemberQueryTask().execute();
    }

    /**
     * Every callback ignores events for other groups. Callbacks only post codes to uiHandler,
     * apart from leaveGroup, which closes the screen.
     */
    private void setListeners() {
        memberGrid.setOnItemClickListener(this);

        groupListener = new SIXmppGroupManagerListener() {

            @Override
            public void updRoleType(String groupId, String onconId,
                                    SIXmppGroupInfo.RoleType roleType) {
                if (IMGroupSettingActivity.this.groupId.equals(groupId)) {
                    uiHandler.sendEmptyMessage(10);
                }
            }

            @Override
            public void updGroupName(String groupId, String groupName) {
                if (IMGroupSettingActivity.this.groupId.equals(groupId)) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = groupName;
                    uiHandler.sendMessage(msg);
                }
            }

            @Override
            public void leaveGroup(String groupId, String onconId) {
                if (IMGroupSettingActivity.this.groupId.equals(groupId)) {
                    // Leaving the group, whatever member the event names, closes this screen.
                    finish();
                }
            }

            @Override
            public void joinNewGroup(SIXmppGroupInfo info) {
                if (IMGroupSettingActivity.this.groupId.equals(info.groupid)) {
                    uiHandler.sendEmptyMessage(10);
                }
            }

            @Override
            public void joinMember(String groupId, ArrayList<String> onconIds) {
                if (IMGroupSettingActivity.this.groupId.equals(groupId)) {
                    // The codes are handled in the order posted: redraw members, ask for relation
                    // tags, then query the server again. removeMember below skips that third step.
                    uiHandler.sendEmptyMessage(10);
                    uiHandler.sendEmptyMessage(11);
                    uiHandler.sendEmptyMessage(12);
                }
            }

            @Override
            public void removeMember(String groupId, String onconId) {
                if (IMGroupSettingActivity.this.groupId.equals(groupId)) {
                    uiHandler.sendEmptyMessage(10);
                    uiHandler.sendEmptyMessage(11);
                }
            }

            @Override
            public void queryMember(String groupId) {
                if (IMGroupSettingActivity.this.groupId.equals(groupId)) {
                    uiHandler.sendEmptyMessage(10);
                    uiHandler.sendEmptyMessage(11);
                }
            }
        };
        ChatCleaner.getInstance().getGroupManager().addGroupManagerListener(groupListener);

    }

    /**
     * Runs only when group management is enabled in config and the group is stored locally. Admins
     * get the manage row, and rights are loaded for everyone.
     */
    private void setupGroupManage() {
        if (AppConfig.GROUP_MANAGE_ENABLED && groupInfo != null) {
            if (groupInfo.isAdmin(AccountData.getInstance().getBindphonenumber())) {
                View manageView = findViewById(R.id.im_group_setting_RL_mng);
                manageView.setVisibility(View.VISIBLE);
                manageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        groupOperator.openGroupManage(groupInfo);
                    }
                });
            }
            ShareGroupController.RightListener stateListener = new ShareGroupController.RightListener() {

                @Override
                public void onRightLoaded(String changedGroupId, int state) {
                    // Refreshes only when the loaded state differs from the snapshot taken in
                    // refreshGroupView. Code 10 does not update stateCode.
                    if (groupId.equals(changedGroupId) && state != stateCode) {
                        uiHandler.sendEmptyMessage(10);
                    }
                }

                @Override
                public void onRightSet(String changedGroupId, int state) {
                }
            };
            groupOperator.loadRights(groupInfo, stateListener);
        }
    }

    /**
     * Flips the stored push value rather than the switch's own value. Turning push off also
     * disables and unchecks sound. Turning it on enables sound and restores its check from tone.
     */
    private void updatePushState() {
        groupInfo = IMManager.getInstance().getGroupInfo(groupId);
        if ("1".equals(groupInfo.push)) {
            if (IMManager.getInstance().setGroupAttribute(groupId, "push",
                    "0")) {
                newMsgToggle.setChecked(false);
                groupInfo.push = "0";
                soundToggle.setEnabled(false);
                soundToggle.setChecked(false);
            }
        } else {
            if (IMManager.getInstance().setGroupAttribute(groupId, "push",
                    "1")) {
                newMsgToggle.setChecked(true);
                groupInfo.push = "1";
                soundToggle.setEnabled(true);

                if ("1".equals(groupInfo.tone)) {
                    soundToggle.setChecked(true);
                } else {
                    soundToggle.setChecked(false);
                }
            }
        }
    }

    /**
     * Flips the stored tone value. The switch and the local field change only when the attribute
     * is saved.
     */
    private void updateToneState() {
        groupInfo = IMManager.getInstance().getGroupInfo(groupId);
        if ("1".equals(groupInfo.tone)) {
            if (IMManager.getInstance().setGroupAttribute(groupId, "tone",
                    "0")) {
                soundToggle.setChecked(false);
                groupInfo.tone = "0";
            }
        } else {
            if (IMManager.getInstance().setGroupAttribute(groupId, "tone",
                    "1")) {
                soundToggle.setChecked(true);
                groupInfo.tone = "1";
            }
        }
    }

    /**
     * Flips the stored top value and applies the same value to the thread's pin state.
     * groupInfo.top is not patched here, since every call re-reads the group first.
     */
    private void updateTopState() {
        groupInfo = IMManager.getInstance().getGroupInfo(groupId);
        if ("1".equals(groupInfo.top)) {
            if (IMManager.getInstance().setGroupAttribute(groupId, "top",
                    "0")) {
                topToggle.setChecked(false);
                IMManager.getInstance().setThreadTop(groupId,
                        "0", true);
            }
        } else {
            if (IMManager.getInstance().setGroupAttribute(groupId, "top",
                    "1")) {
                topToggle.setChecked(true);
                IMManager.getInstance().setThreadTop(groupId,
                        "1", true);
            }
        }
    }

    @Override
    public void onRelationTags(List<String[]> relationTags) {
        // Cleared first, so repeated answers replace the list instead of adding to it.
        inviteMembers.clear();
        for (String[] tag : relationTags) {
            // Each tag holds the member in slot 0 and the relation tag in slot 1. Only
            // TAG_NOT_OPEN members are kept.
            if (tag[1].equals(ConfAuthenticator.TAG_NOT_OPEN)) {
                inviteMembers.add(tag[0]);
            }
        }
        uiHandler.sendEmptyMessage(1);
    }

    @Override
    public void onRelationResult(String first, String second) {

    }

    /**
     * Asks the group manager to query members off the UI thread. Errors are only logged. The
     * member list itself is redrawn by the listener's queryMember callback.
     */
    private class MemberQueryTask extends AsyncTask<String, Integer, String> {
        public MemberQueryTask() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ChatCleaner
                        .getInstance().getGroupManager().chatroom_members_query(
                        groupId);

            } catch (Exception e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            }
            return "";
        }

        @Override
        protected void onPostExecute(final String result) {
            // Refreshes only the exit label and the count, and only when the group was found
            // locally.
            if (groupInfo != null) {
                refreshExitButton();
                refreshMemberCount();
            }
        }

        protected void onProgressUpdate(Integer... progress) {

        }
    }

    /**
     * Takes the new name and the old name as its two parameters and returns the server's result
     * code as a string.
     */
    public class UpdateGroupNameTask extends
            AsyncTask<String, Integer, String> {

        private String oldGroupName;

        public UpdateGroupNameTask() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String newGroupName = params[0];
                oldGroupName = params[1];
                // A fresh SIXmppGroupInfo carrying only the id and the new name is sent. This
                // local variable hides the activity's groupInfo field inside this method.
                SIXmppGroupInfo groupInfo = new SIXmppGroupInfo();
                groupInfo.groupid = groupId;
                groupInfo.name = params[0];
                NetInterface netInterface = new NetInterface();
                int resultCode = netInterface.group_update(groupInfo);
                return "" + resultCode;
            } catch (Exception e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                // An exception returns "", which onPostExecute treats like any non-zero code, so
                // the old name is restored.
                return "";
            }
        }

        @Override
        protected void onPostExecute(final String resultCode) {
            hideProgressDialog();
            // Any result other than "0" puts back the old name in both the label and groupInfo.
            if ("0".equals(resultCode)) {
                toastToMessage(R.string.im_upd_grouname_success);
            } else {
                changeNameText.setText(oldGroupName);
                groupInfo.name = oldGroupName;
                toastToMessage(R.string.im_upd_grouname_fail);
            }
        }

        protected void onProgressUpdate(Integer... progress) {
        }
    }

    /**
     * Asks the server for a zip of all messages. Status "0" with a URL leads to code 10005, any
     * other status to code 10003 with the server message, and a null result or an empty URL to
     * code 10004.
     */
    public void syncAllMessages() {
        // Without a network it posts 10002 at once. Otherwise the request runs on a plain thread,
        // and empty strings for all four arguments ask for every conversation.
        if (NetworkUtil.isNetworkAvailable(IMGroupSettingActivity.this)) {
            new Thread(new Runnable() {

                public void run() {
                    ApiResult apiResult = new ApiResult();
                    apiResult = syncService.requestGroupMessagesZip("", "", "", "");
                    if (apiResult != null) {
                        if (apiResult.getStatus().equals("0")) {
                            final String downloadUrl = (String) apiResult.getData();
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                Message msg = Message.obtain();
                                msg.what = 10005;
                                msg.obj = downloadUrl;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(10004);
                            }
                        } else {
                            String err = apiResult.getMessage();
                            Message msg = new Message();
                            msg.what = 10003;
                            msg.obj = err;
                            handler.sendMessage(msg);
                        }
                    } else {
                        handler.sendEmptyMessage(10004);
                    }

                }
            }).start();

        } else {
            handler.sendEmptyMessage(10002);
        }

    }

    /**
     * Same flow as syncAllMessages, but the request is limited to this groupId. A usable URL posts
     * 10000 instead of 10005, which downloads to group.zip and parses as GROUP.
     */
    public void syncCurrentMessages() {
        if (NetworkUtil.isNetworkAvailable(IMGroupSettingActivity.this)) {
            new Thread(new Runnable() {

                public void run() {
                    ApiResult apiResult = new ApiResult();
                    apiResult = syncService.requestGroupMessagesZip(groupId, "", "", "");
                    if (apiResult != null) {
                        if (apiResult.getStatus().equals("0")) {
                            final String downloadUrl = (String) apiResult.getData();
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                Message msg = Message.obtain();
                                msg.what = 10000;
                                msg.obj = downloadUrl;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(10004);
                            }
                        } else {
                            String err = apiResult.getMessage();
                            Message msg = Message.obtain();
                            msg.what = 10003;
                            msg.obj = err;
                            handler.sendMessage(msg);
                        }
                    } else {
                        handler.sendEmptyMessage(10004);
                    }

                }
            }).start();

        } else {
            handler.sendEmptyMessage(10002);
        }
    }

    /**
     * Drives message sync on the main thread. 10000 and 10005 start a download thread for the
     * group zip and the full zip. 10001 loads parsed messages. 10002 to 10004 hide the progress
     * dialog and report no network, a server message or a general failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    case 10000:
                        final String downloadUrl = (String) msg.obj;
                        // The zip path is fixed, so each group sync writes to the same group.zip
                        // file.
                        final String downloadZipPath = StoragePaths2.DOWNLOAD_DIR + "group.zip";
                        final File funcZip = new File(downloadZipPath);
                        new Thread(new Runnable() {

                            public void run() {
                                FileDownloader2 fileDownloader = new FileDownloader2();
                                fileDownloader.filePath = funcZip.getAbsolutePath();
                                fileDownloader.url = downloadUrl;
                                // The download blocks this worker thread. A failed download posts
                                // 10004, and a good one is handed to a new GroupZipSyncer.
                                boolean ret = fileDownloader.download();
                                Log.debug(AppConfig.LOG_TAG, "download zip is " + ret);
                                if (ret) {
                                    zipSyncer = new GroupZipSyncer(IMGroupSettingActivity.this,
                                            new GroupZipSyncer.ZipSyncListener() {

                                                @Override
                                                public void onFailed() {
                                                    handler.sendEmptyMessage(10004);
                                                }

                                                @Override
                                                public void onSynced(HashMap<String, SIXmppMessage> messages) {
                                                    Message msg = new Message();
                                                    msg.what = 10001;
                                                    msg.obj = messages;
                                                    handler.sendMessage(msg);
                                                }

                                                @Override
                                                public void onError() {
                                                    handler.sendEmptyMessage(10004);
                                                }
                                            });
                                    // Parses the zip as one group. The listener posts 10001 with
                                    // the messages on success and 10004 on failure or error.
                                    zipSyncer.sync(funcZip, GroupZipSyncer.ZipSyncType.GROUP);
                                } else {
                                    handler.sendEmptyMessage(10004);
                                }
                            }
                        }).start();
                        break;
                    case 10001:
                        HashMap<String, SIXmppMessage> messages = (HashMap<String, SIXmppMessage>) msg.obj;
                        // Builds threads from the synced messages before any listener is told, so
                        // listeners see the new threads.
                        IMManager.getInstance().loadThreadsFromMessages(messages);
                        List<?> syncCallBackList =
                                MyApplication.getApplicationInstance().getListeners("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG");
                        if (null != syncCallBackList && syncCallBackList.size() > 0) {
                            // Iterates over a copy, and an exception in one listener is ignored,
                            // so every other listener is still called.
                            List<Object> listeners = new ArrayList<Object>();
                            listeners.addAll(syncCallBackList);
                            for (int i = 0; i < listeners.size(); i++) {
                                try {
                                    ((SyncCallback) listeners.get(i)).onSyncFinished();
                                } catch (Exception e) {
                                }
                            }
                        }
                        hideProgressDialog();
                        toastToMessage(R.string.sync_msg_succuss);
                        break;


                    case 10002:
                        hideProgressDialog();
                        toastToMessage(R.string.sync_msg_no_network);
                        break;
                    case 10003:
                        hideProgressDialog();
                        String errString = (String) msg.obj;
                        // The server's own message is shown when it has one, otherwise the generic
                        // failure text.
                        if (!TextUtils.isEmpty(errString)) {
                            toastToMessage(errString);
                        } else {
                            toastToMessage(R.string.sync_msg_fails);
                        }
                        break;
                    case 10004:
                        hideProgressDialog();
                        toastToMessage(R.string.sync_msg_fails);
                        break;
                    case 10005:
                        final String allDownloadUrl = (String) msg.obj;
                        // Same pipeline as 10000, but with all.zip and the ALL parse type.
                        final String allDownloadZipPath = StoragePaths2.DOWNLOAD_DIR + "all.zip";
                        final File allFuncZip = new File(allDownloadZipPath);
                        new Thread(new Runnable() {

                            public void run() {
                                FileDownloader2 fileDownloader = new FileDownloader2();
                                fileDownloader.filePath = allFuncZip.getAbsolutePath();
                                fileDownloader.url = allDownloadUrl;
                                boolean ret = fileDownloader.download();
                                Log.debug(AppConfig.LOG_TAG, "download zip is " + ret);
                                if (ret) {
                                    zipSyncer = new GroupZipSyncer(IMGroupSettingActivity.this,
                                            new GroupZipSyncer.ZipSyncListener() {

                                                @Override
                                                public void onFailed() {
                                                    handler.sendEmptyMessage(10004);
                                                }

                                                @Override
                                                public void onSynced(HashMap<String, SIXmppMessage> messages) {
                                                    Message msg = Message.obtain();
                                                    msg.what = 10001;
                                                    msg.obj = messages;
                                                    handler.sendMessage(msg);
                                                }

                                                @Override
                                                public void onError() {
                                                    handler.sendEmptyMessage(10004);
                                                }
                                            });
                                    zipSyncer.sync(allFuncZip, GroupZipSyncer.ZipSyncType.ALL);
                                } else {
                                    handler.sendEmptyMessage(10004);
                                }
                            }
                        }).start();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


}
