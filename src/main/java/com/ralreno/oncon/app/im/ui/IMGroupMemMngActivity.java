package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;

import com.ralreno.oncon.R;

import unnamed.ShareGroupController;

/**
 * 群成员管理：点击成员设为或取消管理员
 */
public class IMGroupMemMngActivity extends IMGroupMoreMemActivity {

	public ShareGroupController groupController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_group_member_manage));
		groupController = new ShareGroupController(this);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			if (group != null) {
				// The list reloads after every reply, success or not, so rows match the group as
				// it now is.
				groupController.changeOwner(group, members.get(position), (userPhone, role, success) -> loadMembers());
			}
		});
	}
}
