package com.ralreno.oncon.app.conf;

import android.content.Intent;
import android.os.Bundle;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.AppListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.LiveInfoData;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.OnconApiClient;

/**
 * 预约直播详情（"reserveId"）：可修改或删除
 */
public class ArrangeLiveInfoActivity extends AppListActivity {

	/** 直播预约被删除后通知列表刷新（"LIVE_LIST_DEL_UPDATE"） */
	public interface LiveDelListener {
		void onLiveDelUpdate();
	}

	public String reserveId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_live_info));
		reserveId = getIntent().getStringExtra("reserveId");
		// Row order fixes the click mapping: 0 opens edit, anything else deletes.
		ArrayList<String> actions = new ArrayList<String>();
		actions.add(getString(R.string.app_edit));
		actions.add(getString(R.string.delete));
		showRows(actions);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			if (position == 0) {
				startActivity(new Intent(this, ArrangeLivingActivity.class).putExtra("reserveId", reserveId));
				// Edit replaces this screen, so returning from it does not land back here.
				finish();
			} else {
				delete();
			}
		});
		showProgressDialog(R.string.wait, true);
		new Thread(() -> {
			ApiResult result = new OnconApiClient(MyApplication.getApplicationInstance()).getLiveInfo(reserveId);
			hideProgressDialog();
			// Details are shown only for status "0" with LiveInfoData. Any other result shows a
			// failure toast.
			if ("0".equals(result.getStatus()) && result.getData() instanceof LiveInfoData) {
				LiveInfoData info = (LiveInfoData) result.getData();
				runOnUiThread(() -> showInfo(getString(R.string.app_live_reserve_info_text, info.getLiveName(),
						info.getLiveAnchor(), info.getLiveStartTime(), info.getLiveEndTime(), info.getLiveIntro())));
			} else {
				toastToMessage(getString(R.string.app_live_get_info_fail));
			}
		}).start();
	}

	public final void delete() {
		showProgressDialog(R.string.wait, false);
		new Thread(() -> {
			ApiResult result = new OnconApiClient(MyApplication.getApplicationInstance()).deleteVideoLiveReservation(reserveId);
			hideProgressDialog();
			if ("0".equals(result.getStatus())) {
				runOnUiThread(() -> {
					// A copy is iterated, so a listener may unregister while being notified.
					// Everything registered under this key must implement LiveDelListener.
					for (Object l : new ArrayList<Object>(MyApplication.getApplicationInstance().getListeners("LIVE_LIST_DEL_UPDATE"))) {
						((LiveDelListener) l).onLiveDelUpdate();
					}
					// Listeners are notified before the screen closes.
					finish();
				});
			} else {
				toastToMessage(result.getMessage());
			}
		}).start();
	}
}
