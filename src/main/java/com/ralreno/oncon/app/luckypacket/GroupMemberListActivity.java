package com.ralreno.oncon.app.luckypacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.AppListActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GroupMemberData;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ContactNameResolver;
import unnamed.GroupInfo;
import unnamed.IMManager;

/**
 * 选择专属红包的领取人（群成员多选），以 "selected" 返回
 */
public class GroupMemberListActivity extends AppListActivity {

	public ArrayList<String> members = new ArrayList<String>();
	public HashMap<String, GroupMemberData> selected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_packet_choose_receivers));
		// Earlier selection from the caller, keyed by member number. A missing extra means nothing
		// starts checked.
		selected = (HashMap<String, GroupMemberData>) getIntent().getSerializableExtra("selected");
		if (selected == null) {
			selected = new HashMap<String, GroupMemberData>();
		}
		rowAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows);
		listView.setAdapter(rowAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// An unknown group gives an empty list, and confirming then returns an empty map.
		GroupInfo group = IMManager.getInstance().getGroupInfo(getIntent().getStringExtra("data"));
		ArrayList<String> names = new ArrayList<String>();
		if (group != null) {
			ContactNameResolver resolver = ContactNameResolver.obtain(this);
			for (String mobile : group.getAllMembers()) {
				// The current user is left out of both lists, so members and rows stay
				// index-aligned.
				if (!mobile.equals(AccountData.getInstance().getUsername())) {
					members.add(mobile);
					names.add(resolver.getDisplayName(mobile));
				}
			}
		}
		rows.addAll(names);
		rowAdapter.notifyDataSetChanged();
		// Rows must be in the adapter before setItemChecked. The checked state is set by position
		// in members.
		for (int i = 0; i < members.size(); i++) {
			listView.setItemChecked(i, selected.containsKey(members.get(i)));
		}
		showButton(R.string.confirm);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.app_list_button) {
			HashMap<String, GroupMemberData> result = new HashMap<String, GroupMemberData>();
			for (int i = 0; i < members.size(); i++) {
				if (listView.isItemChecked(i)) {
					// Members already selected keep the caller's GroupMemberData, and newly
					// checked ones get a new object. Previously selected members that are now
					// unchecked are dropped.
					result.put(members.get(i), selected.containsKey(members.get(i)) ? selected.get(members.get(i)) : new GroupMemberData());
				}
			}
			setResult(RESULT_OK, new Intent().putExtra("selected", result));
			finish();
		}
	}
}
