package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.AppListActivity;

import java.util.ArrayList;

import unnamed.GroupInfo;
import unnamed.IMManager;
import unnamed.ShareGroupController;

/**
 * 群管理：入群权限开关、成员管理
 */
public class IMGroupMngActivity extends AppListActivity implements ShareGroupController.RightListener {

	public GroupInfo group;
	public ShareGroupController groupController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_group_manage));
		// The group is looked up by the "onconid" extra. If no group is found, the screen closes
		// before the controller or the list is set up.
		group = IMManager.getInstance().getGroupInfo(getIntent().getStringExtra("onconid"));
		if (group == null) {
			finish();
			return;
		}
		groupController = new ShareGroupController(this);
		// Row 0 toggles the join permission: 2 means open and any other value counts as closed. So
		// open sends 1, and closed (for example 0) sends 2. Any other row opens member management.
		listView.setOnItemClickListener((parent, view, position, id) -> {
			if (position == 0) {
				// 2 为开放，其他为关闭
				groupController.updateInRight(group, group.inRight == 2 ? 1 : 2, this);
			} else {
				startActivity(new Intent(this, IMGroupMemMngActivity.class).putExtra("groupId", group.groupid));
			}
		});
		// The rows appear only when loadRights calls back, so the list stays empty until then.
		groupController.loadRights(group, this);
	}

	public final void showOptions() {
		ArrayList<String> options = new ArrayList<String>();
		// Row order must match the click handler: row 0 is the permission, row 1 is member
		// management.
		options.add(getString(group.inRight == 2 ? R.string.group_inright_opened : R.string.group_inright_closeed));
		options.add(getString(R.string.app_group_member_manage));
		showRows(options);
	}

	@Override
	public void onRightSet(String groupId, int right) {
		showOptions();
		// RESULT_OK is set only after a change has been applied, so the caller knows the group
		// changed.
		setResult(RESULT_OK);
	}

	@Override
	public void onRightLoaded(String groupId, int right) {
		showOptions();
	}
}
