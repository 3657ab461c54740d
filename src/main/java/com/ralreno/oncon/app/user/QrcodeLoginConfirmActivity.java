/*
 * Confirms or rejects a QR-code login. The code id comes from the launching intent, and the
 * confirm and cancel buttons each start a background task that sends that id with an action code
 * to the login API. When the task finishes, the screen shows the result and closes.
 */
package com.ralreno.oncon.app.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ApiResult;
import unnamed.LoginApi;

public class QrcodeLoginConfirmActivity extends BaseActivity {

	public TitleView titleView;
	public String qrcodeId;

	public void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setBG(R.color.transparent);
		// The title's left view becomes a 15dp square with a 20dp left margin; the cast needs that
		// view's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.leftView.getLayoutParams();
		layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dp15);
		layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp15);
		layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp20);
		titleView.leftView.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.common_title_TV_left) {
			finish();
		} else if (v.getId() == R.id.confirm) {
			showProgressDialog(R.string.wait, true);
			// The confirm button sends "1" and the cancel button sends "2"; the value reaches the
			// API as params[0] alongside qrcodeId.
			new LoginConfirmTask().execute("1");
		} else if (v.getId() == R.id.cancel) {
			new LoginConfirmTask().execute("2");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.app_user_qrcode_login_confirm);
		initController();
		initViews();
		setValues();
		setListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initController() {
		
	}

	public void setListeners() {
		
	}

	public void setValues() {
		if (getIntent().hasExtra("qrcodeID")) {
			qrcodeId = getIntent().getStringExtra("qrcodeID");
		} else {
			// A missing extra becomes an empty string, so the task is never handed a null id.
			qrcodeId = "";
		}
	}

	public class LoginConfirmTask extends AsyncTask<String, Void, ApiResult> {

		@Override
		public ApiResult doInBackground(String... params) {
			return new LoginApi(QrcodeLoginConfirmActivity.this).confirmQrcodeLogin(qrcodeId, params[0]);
		}

		@Override
		public void onPostExecute(ApiResult result) {
			hideProgressDialog();
			// Only status "0" counts as success; any other status shows the server's description.
			// In both cases the screen closes.
			if ("0".equals(result.getStatus())) {
				toastToMessage(R.string.success);
			} else {
				toastToMessage(result.getDesc());
			}

			finish();
		}
	}
}
