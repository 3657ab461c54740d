/*
 * Privacy settings screen whose only action besides going back is opening the blacklist screen; on
 * each resume it reports itself to the analytics agent as the current page.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;

import unnamed.AnalyticsAgent;
import unnamed.EventConst;

public class PrivacyActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
	}

	public final void initContentView() {
		initContentView(R.layout.activity_privacy);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Done in onResume rather than onCreate, so returning from the blacklist screen marks this
		// page as current again.
		AnalyticsAgent.setCurrentPage(EventConst.m1);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; only the title back button and the blacklist
		// entry are handled here.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
			case R.id.common_title_TV_left:
				finish();
				break;
			case R.id.privacy_blacklist:
				intent = new Intent(PrivacyActivity.this, BlackListActivity.class);
				startActivity(intent);
				break;
		}

	}

}
