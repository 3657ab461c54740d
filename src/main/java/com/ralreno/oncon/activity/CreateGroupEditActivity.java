/*
 * Completion screen shown after a group is created in launch mode 0. It keeps the group id, room
 * type and enter code from the intent and offers back, finish and invite actions. The invite
 * action forwards those values to ContactMsgCenterActivity2 and closes this screen.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;

import unnamed.AnalyticsAgent;
import unnamed.EventConst;

/**
 * 创建群完成界面
 */
public class CreateGroupEditActivity extends BaseActivity {

    public String groupId;
    public String roomType;
    public String enterCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group_finished);
        initView();

        // These keys match the extras put by CreateGroupActivity; missing extras leave the fields
        // null.
        groupId = this.getIntent().getStringExtra("groupID");
        roomType = this.getIntent().getStringExtra("roomtype");
        enterCode = this.getIntent().getStringExtra("entercode");
    }

    public final void initView() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.common_title_TV_left) {
            AnalyticsAgent.onEvent(
                    getApplicationContext(), EventConst.CREATE_GROUP_BACK, null, null);
            finish();
        } else if (id == R.id.invite_member_op) {

                AnalyticsAgent.onEvent(
                        getApplicationContext(), EventConst.INVITE_MEMBERS, null, null);

                openInviteMembers();

        } else if (id == R.id.create_group_finished_op) {
            AnalyticsAgent.onEvent(
                    getApplicationContext(), EventConst.CREATE_GROUP_FINISHED, null, null);

            finish();
        }
    }

    public final void openInviteMembers(){
        Intent intent = new Intent(CreateGroupEditActivity.this,
                ContactMsgCenterActivity2.class);
        // enterCode is sent under the key "company_id". launch is set to 1, and nextactivity
        // carries the class name of IMGroupMessageListActivity.
        intent.putExtra("groupid", groupId);
        intent.putExtra("roomtype", roomType);
        intent.putExtra("company_id", enterCode);
        intent.putExtra("launch",1);
        intent.putExtra("nextactivity", IMGroupMessageListActivity.class.getName());
        startActivity(intent);

        finish();
    }

}
