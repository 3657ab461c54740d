package com.ralreno.oncon.app.live.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.AppListActivity;
import com.ralreno.oncon.app.live.LiveController;

import java.util.ArrayList;

import unnamed.IMManager;
import unnamed.LiveInfo;

/**
 * 选择群分享直播（"liveData"），发送后关闭
 */
public class LiveShareGroupActivity extends AppListActivity {

	public ArrayList<SIXmppGroupInfo> groups;
	public LiveInfo liveInfo;
	public LiveController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_live_share_to_group));
		liveInfo = (LiveInfo) getIntent().getSerializableExtra("liveData");
		controller = new LiveController(this);
		rowAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows);
		listView.setAdapter(rowAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Rows are built from groups in the same order, so a checked row position is also the
		// index into groups.
		groups = IMManager.getInstance().getContactGroups();
		ArrayList<String> names = new ArrayList<String>();
		for (SIXmppGroupInfo g : groups) {
			names.add(g.name);
		}
		showRows(names);
		showButton(R.string.send);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.app_list_button) {
			ArrayList<String> selected = new ArrayList<String>();
			SparseBooleanArray checked = listView.getCheckedItemPositions();
			// Position i in the checked array is the row index, which matches groups because both
			// lists share one order.
			for (int i = 0; i < groups.size(); i++) {
				if (checked.get(i)) {
					selected.add(groups.get(i).groupid);
				}
			}
			// Nothing is sent when no group is checked. The flag passed with the share is fixed to
			// true.
			if (!selected.isEmpty()) {
				controller.shareToGroups(liveInfo, selected, true);
			}
		}
	}
}
