package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.core.im.manager.GroupManager;

import java.util.ArrayList;

/**
 * 群主删除群成员：多选后删除
 */
public class IMGroupMemDelActivity extends IMGroupMoreMemActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_group_remove_members));
		// This is set before loadMembers runs.
		skipSelf = true;
		rowAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows);
		listView.setAdapter(rowAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// With the click listener removed, a tap only toggles that row's check.
		listView.setOnItemClickListener(null);
		loadMembers();
		showButton(R.string.delete);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.app_list_button || group == null) {
			return;
		}
		final ArrayList<String> selected = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		// Checked positions index members directly, so rows must line up one to one with members.
		for (int i = 0; i < members.size(); i++) {
			if (checked.get(i)) {
				selected.add(members.get(i));
			}
		}
		if (selected.isEmpty()) {
			return;
		}
		showProgressDialog(R.string.wait, false);
		new Thread(() -> {
			boolean ok = group.kickMember(selected);
			hideProgressDialog();
			toastToMessage(getString(R.string.delete) + getString(ok ? R.string.success : R.string.fail));
			// On failure the page stays open with the checks intact, so the delete can be retried.
			if (ok) {
				// the group's screens (settings, member lists) refresh from the group as it is now
				for (String member : selected) {
					GroupManager.notifyRemoveMember(group.groupid, member);
				}
				finish();
			}
		}).start();
	}
}
