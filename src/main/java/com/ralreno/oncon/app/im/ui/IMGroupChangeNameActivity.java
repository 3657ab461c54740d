/*
 * Lets the user edit a group's name and hands the trimmed new name back to the caller as the
 * "result" extra with RESULT_OK; it does not apply the change itself. The group id comes from the
 * "data" extra, and the starting text comes from the group info IMManager holds. While the screen
 * is open it listens to the group manager: leaving the group closes it, and a name update for the
 * same group is posted through NameHandler into the edit box. The listener is added in
 * setListeners and removed in onDestroy.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;

import java.util.ArrayList;

import unnamed.ChatCleaner;
import unnamed.GroupInfo;
import unnamed.IMManager;
import unnamed.NetworkUtil;
import unnamed.StringUtils3;

public class IMGroupChangeNameActivity extends BaseActivity {
    /**
     * Defaulted to an empty string in onCreate, so the listener's equals calls never run on null.
     */
    public String groupId = null;
    public EditText nameEdit;
    public String originalName;
    public ImageView clearButton;
    /**
     * Created with the activity, so its messages run on the thread that built it, the main thread.
     */
    public NameHandler handler = new NameHandler();

    public SIXmppGroupManagerListener groupListener;
    
    public class NameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // Setting the text fires the TextWatcher, which updates the clear button.
                EditText name = nameEdit;
                name.setText((String) msg.obj);
                break;

            default:
                break;
            
            }
        }
    }

    /**
     * Sets the content view itself, so it must run before any findViewById; a missing group or
     * name starts the edit box empty.
     */
    public final void initView() {
        GroupInfo g = IMManager.getInstance().getGroupInfo(groupId);
        setContentView(R.layout.app_im_changename);
        nameEdit = (EditText) findViewById(R.id.name);
        clearButton = (ImageView) findViewById(R.id.cancel);
        if (g != null && g.getName() != null) {
            originalName = g.getName();
        } else {
            originalName = "";
        }

        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text.
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Set after the watcher is attached, so the clear button matches the initial name.
        nameEdit.setText(originalName);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            // Checks run in order: network, then empty name, then unchanged name; each failure
            // shows a toast and keeps the screen open.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                toastToMessage(R.string.im_warning_network_check2);
                return;
            }
            String name = nameEdit.getText().toString().trim();
            if (StringUtils3.isEmpty(name)) {
                toastToMessage(getString(R.string.please_enter) + getString(R.string.im_groupname));
                return;
            }
            // Compared after trimming: with an original of "Team", typing " Team " is reported as
            // unchanged.
            if (originalName.equals(name)) {
                toastToMessage(R.string.im_group_name_not_change);
                return;
            }
            Intent i = new Intent();
            i.putExtra("result", name);
            setResult(RESULT_OK, i);
            finish();
        } else if (id == R.id.cancel) {
            nameEdit.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("data");
        }
        if (groupId == null) {
            groupId = "";
        }

        initView();
        setListeners();
    }

    public final void setListeners() {
            groupListener = new SIXmppGroupManagerListener() {
                @Override
                public void joinNewGroup(SIXmppGroupInfo groupInfo) {
                    
                }

                @Override
                public void leaveGroup(String groupId, String account) {
                    // Only a leave event for this group closes the screen.
                    if (groupId != null && IMGroupChangeNameActivity.this.groupId.equals(groupId)) {
                        finish();
                    }
                }

                @Override
                public void updGroupName(String groupId, String name) {
                    // A push from the server for this group overwrites whatever the user has typed so far.
                    if (groupId == null || !IMGroupChangeNameActivity.this.groupId.equals(groupId)) {
                        return;
                    }
                    // Message 1 carries the new name to NameHandler.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = name;
                    handler.sendMessage(msg);
                }

                @Override
                public void joinMember(String groupId, ArrayList<String> accounts) {

                }

                @Override
                public void updRoleType(String groupId, String account, SIXmppGroupInfo.RoleType type) {

                }

                @Override
                public void queryMember(String groupId) {

                }

                @Override
                public void removeMember(String groupId, String account) {

                }
            } ;
            ChatCleaner.getInstance().getGroupManager().addGroupManagerListener(groupListener);

    }

    @Override
    public void onDestroy() {
        // Unregisters the same listener instance that setListeners added.
        ChatCleaner.getInstance().getGroupManager().removeGroupManagerListener(groupListener);
        super.onDestroy();
    }
    
}
