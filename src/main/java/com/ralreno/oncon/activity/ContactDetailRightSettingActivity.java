package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.widget.TitleView;

import unnamed.LinkManManager;

/**
 * 好友设置：修改备注（交给 AddLinkmanActivity）或删除好友（extra "mobile" 为好友手机号）。
 */
public class ContactDetailRightSettingActivity extends BaseActivity implements LinkManManager.DeleteListener {

    public LinkManManager linkManManager;
    public LinkManFriend friend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail_right_setting);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.right_setting_title));
        linkManManager = new LinkManManager(this);
        // The "mobile" extra picks the friend; a number that is not a friend shows a notice and
        // closes the screen.
        friend = linkManManager.getFriendByMobile(getIntent().getStringExtra("mobile"));
        if (friend == null) {
            toastToMessage(R.string.right_setting_not_friend);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.right_setting_remark) {
            Intent intent = new Intent(this, AddLinkmanActivity.class);
            // AddLinkmanActivity gets the friend with mode "edit" to change the remark.
            intent.putExtra("data", friend);
            intent.putExtra("mode", "edit");
            startActivity(intent);
        } else if (id == R.id.right_setting_delete) {
            // The result comes back in onResult, which closes the screen only when the delete
            // succeeded.
            linkManManager.deleteFriend(friend.id, this);
        }
    }

    @Override
    public void onResult(boolean success) {
        toastToMessage(success ? R.string.success : R.string.fail);
        if (success) {
            finish();
        }
    }
}
