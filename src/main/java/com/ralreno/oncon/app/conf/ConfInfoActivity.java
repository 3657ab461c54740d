package com.ralreno.oncon.app.conf;

import android.content.Intent;
import android.os.Bundle;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.AppListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.ConfInfoData;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.OnconApiClient;

/**
 * 预约会议详情（"reservationid"）：可修改或删除
 */
public class ConfInfoActivity extends AppListActivity {

	/** 会议被删除后通知会议列表刷新（"CONF_LIST_DEL_UPDATE"） */
	public interface ConfDelListener {
		void onConfDelUpdate();
	}

	/**
	 * This is null when the launching intent has no "reservationid" extra.
	 */
	public String reservationId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_conf_info));
		reservationId = getIntent().getStringExtra("reservationid");
		ArrayList<String> actions = new ArrayList<String>();
		actions.add(getString(R.string.app_edit));
		actions.add(getString(R.string.delete));
		showRows(actions);
		// Row positions follow the order of actions: 0 is edit and anything else is delete.
		listView.setOnItemClickListener((parent, view, position, id) -> {
			if (position == 0) {
				startActivity(new Intent(this, ArrangeMeetingActivity.class).putExtra("reservationid", reservationId));
				// Finishing here keeps this page, with its details from before the edit, out of
				// the back stack.
				finish();
			} else {
				delete();
			}
		});
		showProgressDialog(R.string.wait, true);
		new Thread(() -> {
			ApiResult result = new OnconApiClient(MyApplication.getApplicationInstance()).queryVideoConfReservation(reservationId);
			hideProgressDialog();
			// Details are shown only when status is "0" and the data really is ConfInfoData. Any
			// other reply shows the failure toast.
			if ("0".equals(result.getStatus()) && result.getData() instanceof ConfInfoData) {
				ConfInfoData info = (ConfInfoData) result.getData();
				runOnUiThread(() -> showInfo(getString(R.string.app_conf_info_text, info.confName, info.confId,
						info.confPass, info.startTime, info.endTime)));
			} else {
				toastToMessage(getString(R.string.conf_info_fail));
			}
		}).start();
	}

	/**
	 * This runs the delete off the main thread. List refresh and finish happen only on status "0".
	 * Otherwise the server's message is shown and the page stays.
	 */
	public final void delete() {
		showProgressDialog(R.string.wait, false);
		new Thread(() -> {
			ApiResult result = new OnconApiClient(MyApplication.getApplicationInstance()).deleteVideoConfReservation(reservationId);
			hideProgressDialog();
			if ("0".equals(result.getStatus())) {
				runOnUiThread(() -> {
					// Iterating a copy keeps the loop valid if a listener unregisters while being
					// notified. Every listener under this key must implement ConfDelListener, or
					// the cast throws.
					for (Object l : new ArrayList<Object>(MyApplication.getApplicationInstance().getListeners("CONF_LIST_DEL_UPDATE"))) {
						((ConfDelListener) l).onConfDelUpdate();
					}
					finish();
				});
			} else {
				toastToMessage(result.getMessage());
			}
		}).start();
	}
}
