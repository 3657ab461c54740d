/*
 * Confirms that an app was obtained and offers to open it right away. The app arrives as a
 * PersonAppData under the intent extra "data", and its name fills a success message. setValues
 * asks AppManager for an app with the same id. If one is found, the "next" button opens it for the
 * current member. If none is found, the button is relabelled to finish and only closes the screen.
 */
package com.ralreno.oncon.activity.appcenter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;

import unnamed.AppManager;
import unnamed.DownloadListener2;
import unnamed.StringUtils3;

public class BuyAppImmeOpenActivity extends BaseActivity implements
		View.OnClickListener {

	public TextView appNameText;
	public AppManager presenter;

	public PersonAppData appData = null;
	public PersonAppData existingApp = null;

	public void initViews() {
		// Assumes the intent carries extras and that "data" holds a PersonAppData, because
		// setValues dereferences appData without a check.
		appData = (PersonAppData) getIntent().getExtras().get("data");
		appNameText = (TextView) findViewById(R.id.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter must exist before setValues runs, since setValues calls findAppById on it.
		presenter = new AppManager(this);
		setContentView(R.layout.activity_buy_app_imme_open);
		// initViews has to come before setValues, which reads both appData and appNameText.
		initViews();
		setValues();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_title_TV_left_ll) {
			closeScreen();
		} else if (v.getId() == R.id.next) {

			// 刷新应用列表
			presenter.notifyListenersRefresh();

			// existingApp is set once in setValues, and when it is null the button already reads
			// "finish".
			if (existingApp != null) {
				// 打开应用
				String vid = StringUtils3.nonNull(MyApplication
						.getApplicationInstance().preferences.getEnterCode());
				// The enter code and employee id are passed through StringUtils3.nonNull before
				// they are used.
				String empid = StringUtils3.nonNull(MyApplication
						.getApplicationInstance().preferences.getEmpId());
				String name = "";
				String entid = "";
				MemberHelper mHelper = new MemberHelper(AccountData.getInstance().getUsername());
				MemberData memberData = mHelper.findMem(vid, AccountData.getInstance().getBindphonenumber());
				// When no member record matches the enter code and bound phone number, name and
				// enterid stay as empty strings in the MemberData below.
				if (memberData != null) {
					name = memberData.name;
					entid = memberData.enterid;
				}
				MemberData mem = new MemberData();
				mem.name = name;
				mem.mobile = AccountData.getInstance().getBindphonenumber();
				mem.enter_code = vid;
				mem.empid = empid;
				mem.enterid = entid;

				// The app is opened with no download listener.
				presenter.openAppWithListener(existingApp, mem, true, (DownloadListener2) null);
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and closes the screen, while other keys return false without calling
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeScreen();
			return true;
		} else {
			return false;
		}
	}

	public final void closeScreen() {
		finish();
	}

	public void setValues() {
		appNameText.setText(getString(R.string.open_app_success,
				appData.app_name));

		// The lookup is by app_id, so a bought app that AppManager cannot find leaves existingApp
		// null.
		existingApp = presenter.findAppById(appData.app_id);
		if (existingApp == null) {
			TextView openTV = (TextView) findViewById(R.id.next);
			openTV.setText(R.string.finish);
		}
	}
}
