package com.ralreno.oncon.app.live.activity;

import android.os.Bundle;

import com.ralreno.oncon.R;

import java.util.ArrayList;

import unnamed.ActionCallback;
import unnamed.ContactNameResolver;
import unnamed.LiveViewer;

/**
 * 直播数据（"liveData"）：向服务器取详情后列出观看者
 */
public class LiveDetailActivity extends LiveInfoActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_live_info_more_data));
		// The parent's share and detail handler is removed, because the rows here are viewers.
		listView.setOnItemClickListener(null);
		// The list stays empty until the detail request completes.
		showRows(new ArrayList<String>());
		controller.loadLiveDetail(liveInfo, new ActionCallback() {
			@Override
			public void onComplete(boolean isSuccess) {
				// The callback is moved onto the UI thread. Viewers are shown whether or not the
				// load succeeded.
				runOnUiThread(LiveDetailActivity.this::showViewers);
			}
		});
	}

	public void showViewers() {
		showLive();
		ArrayList<String> names = new ArrayList<String>();
		if (liveInfo.viewers != null) {
			ContactNameResolver resolver = ContactNameResolver.obtain(this);
			for (LiveViewer viewer : liveInfo.viewers) {
				names.add(resolver.getDisplayName(viewer.mobile));
			}
		}
		showRows(names);
	}
}
