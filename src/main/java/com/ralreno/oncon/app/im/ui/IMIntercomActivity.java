package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.AppListActivity;

import org.linphone.views.AddressText;
import unnamed.CallManager;

/**
 * 对讲界面：呼入对讲会议号（"number"），显示对讲名称，挂断后关闭
 */
public class IMIntercomActivity extends AppListActivity {

	public String number, name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		number = getIntent().getStringExtra("number");
		name = getIntent().getStringExtra("name");
		// A missing name shows an empty title, and the info line then starts with the
		// in-conference text.
		titleView.setTitle(name == null ? "" : name);
		showInfo((name == null ? "" : name) + getString(R.string.im_intercom_in_conf));
		showButton(R.string.app_hang_up);
		// A call is placed only when there is a number and no call is already active, so reopening
		// this screen during the intercom does not dial again.
		if (number != null && CallManager.getInstance().getCurrentCall() == null) {
			AddressText address = new AddressText(this, null);
			// the chat's intercom conference: "1*" and the chat id (enterIntercom hands the conference number itself)
			address.setText(number.startsWith("1*") ? number : "1*" + number);
			address.setDisplayedName(name);
			// startCall runs on a new thread, so the UI thread is not held while the call is set
			// up.
			new Thread(() -> CallManager.getInstance().startCall(address, false)).start();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.app_list_button) {
			// The call is hung up before the screen closes.
			CallManager.getInstance().hangUp();
			finish();
		}
	}
}
