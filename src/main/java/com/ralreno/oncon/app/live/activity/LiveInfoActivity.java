package com.ralreno.oncon.app.live.activity;

import android.os.Bundle;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.AppListActivity;
import com.ralreno.oncon.app.live.LiveController;

import java.util.ArrayList;

import unnamed.ContactNameResolver;
import unnamed.LiveInfo;

/**
 * 直播信息（"liveData"）：名称、主播、时间、简介，可分享、查看直播数据
 */
public class LiveInfoActivity extends AppListActivity {

	public LiveInfo liveInfo;
	public LiveController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_live_info));
		// showLive reads fields of liveData directly, so the "liveData" extra must be present.
		liveInfo = (LiveInfo) getIntent().getSerializableExtra("liveData");
		controller = new LiveController(this);
		showLive();
		ArrayList<String> actions = new ArrayList<String>();
		actions.add(getString(R.string.app_live_share));
		actions.add(getString(R.string.app_live_info_more_data));
		showRows(actions);
		// Row order matches the actions list: row 0 shares, row 1 opens the detail screen.
		listView.setOnItemClickListener((parent, view, position, id) -> {
			if (position == 0) {
				controller.showShareMenu(liveInfo);
			} else {
				controller.openLiveDetail(liveInfo);
			}
		});
	}

	public void showLive() {
		// A missing description is formatted as an empty string.
		showInfo(getString(R.string.app_live_info_text, liveInfo.name,
				ContactNameResolver.obtain(this).getDisplayName(liveInfo.creator), liveInfo.startTime,
				liveInfo.lengthTime, liveInfo.description == null ? "" : liveInfo.description));
	}
}
