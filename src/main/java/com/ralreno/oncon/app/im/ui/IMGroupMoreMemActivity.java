package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.AppListActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;

import java.util.ArrayList;

import unnamed.ContactNameResolver;
import unnamed.ContactNavigator;
import unnamed.GroupInfo;
import unnamed.IMManager;

/**
 * 群全部成员，点击查看成员详情
 */
public class IMGroupMoreMemActivity extends AppListActivity {

	public GroupInfo group;
	/**
	 * Index i of members is row i of the list, so the click handler uses the position directly.
	 */
	public ArrayList<String> members = new ArrayList<String>();
	public boolean skipSelf = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_group_members));
		group = IMManager.getInstance().getGroupInfo(getIntent().getStringExtra("groupId"));
		loadMembers();
		listView.setOnItemClickListener((parent, view, position, id) -> {
			MemberData member = new MemberData();
			member.mobile = members.get(position);
			ContactNavigator.startContactDetail(this, member);
		});
	}

	/**
	 * Without a group (unknown "groupId") the list is shown empty.
	 */
	public void loadMembers() {
		members.clear();
		ArrayList<String> names = new ArrayList<String>();
		if (group != null) {
			ContactNameResolver resolver = ContactNameResolver.obtain(this);
			for (String mobile : group.getAllMembers()) {
				// When skipSelf is set, the logged-in account is left out. Both lists skip it
				// together, so they stay aligned.
				if (skipSelf && mobile.equals(AccountData.getInstance().getUsername())) {
					continue;
				}
				members.add(mobile);
				// The owner gets the owner label appended in parentheses after the display name.
				names.add(resolver.getDisplayName(mobile) + (group.isOwner(mobile) ? " (" + getString(R.string.app_group_owner) + ")" : ""));
			}
		}
		showRows(names);
	}
}
