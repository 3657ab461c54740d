package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.AppListActivity;
import com.ralreno.oncon.app.conf.SearchLiveListFragment;

import java.util.ArrayList;

import unnamed.ConfEntry;
import unnamed.ContactNameResolver;
import unnamed.GroupInfo;
import unnamed.IMManager;

/**
 * 群聊中输入@时选择群成员，选中的成员由 SearchLiveListFragment 以结果 10001 返回
 */
public class IMGroupMemberListActivity extends AppListActivity {

	public SearchLiveListFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_choose_member));
		fragment = new SearchLiveListFragment();
		// commitNow attaches the fragment before bindDatas is called on it below.
		getSupportFragmentManager().beginTransaction().add(R.id.app_list_content, fragment).commitNow();
		GroupInfo group = IMManager.getInstance().getGroupInfo(getIntent().getStringExtra("groupId"));
		ArrayList<ConfEntry> entries = new ArrayList<ConfEntry>();
		ContactNameResolver resolver = ContactNameResolver.obtain(this);
		// An unknown group id leaves the list empty.
		if (group != null) {
			for (String mobile : group.getAllMembers()) {
				ConfEntry entry = new ConfEntry();
				entry.mobile = mobile;
				entry.name = resolver.getDisplayName(mobile);
				// The name is lowercased once here. The query is passed on exactly as typed.
				entry.searchKey = entry.name.toLowerCase();
				entries.add(entry);
			}
		}
		fragment.bindDatas(entries);
		searchEdit.setVisibility(View.VISIBLE);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including clearing the field, rebinds the query.
				fragment.bindQueryText(s.toString());
			}
		});
	}
}
