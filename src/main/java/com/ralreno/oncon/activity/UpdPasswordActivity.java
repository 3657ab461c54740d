/*
 * Lets the user change the account password, showing the username and sending the old, new and
 * confirmation values to an AccountManager when the title's right button is tapped. On first login
 * the old-password row is hidden and the stored account password is sent in its place.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import unnamed.AccountManager;
import unnamed.BaseController;
import unnamed.StringUtils3;
import unnamed.ImageUtil;

public class UpdPasswordActivity extends BaseActivity {

	public TextView usernameView;
	public EditText oldPasswordEdit;
	public EditText newPasswordEdit;
	public EditText confirmPasswordEdit;
	public RelativeLayout oldPasswordLayout;
	public RelativeLayout newPasswordLayout;
	
	/**
	 * Created before the content view; onClick casts it back to AccountManager to submit the
	 * change.
	 */
	public BaseController controller;
	public String password;
	
	public void initContentView() {
		setContentView(R.layout.updpwd);
	}

	public void initController() {
		controller = new AccountManager(this);
	}

	public void initViews() {
		usernameView = (TextView) findViewById(R.id.updpwd_TV_username_value);
		oldPasswordEdit = (EditText) findViewById(R.id.updpwd_ET_oldpwd);
		newPasswordEdit = (EditText) findViewById(R.id.updpwd_ET_newpwd);
		confirmPasswordEdit = (EditText) findViewById(R.id.updpwd_ET_confirmpwd);
		oldPasswordLayout = (RelativeLayout) findViewById(R.id.updpwd_RL_oldpwd);
		newPasswordLayout = (RelativeLayout) findViewById(R.id.updpwd_RL_newpwd);
	}

	public void setListeners() {
	}

	public void setValues() {
		usernameView.setText(StringUtils3.normalizeUsername(AccountData.getInstance().getUsername()));
		if(MyApplication.getApplicationInstance().preferences.isFirstLogin()){
			// 第一次登录，不需要填写原始密码
			oldPasswordLayout.setVisibility(View.GONE);
			// 第一个控件改变背景图
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getResources()
					.getDimensionPixelSize(R.dimen.more_item_height));
			// With the old-password row gone, the new-password row takes the top background and a
			// 9 dp top margin, converted to pixels for this screen.
			int margin = ImageUtil.dip2px(MyApplication.getApplicationInstance(), 9);
			params.topMargin = margin;
			newPasswordLayout.setBackgroundResource(R.drawable.group_settings_rename_selector_top);
			newPasswordLayout.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		//提交修改密码请求
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			this.finish();
		} else if (id == R.id.common_title_TV_right) {
			// Repeats the first-login check from setValues, so the old password comes from the
			// stored account exactly when its input row was hidden.
			if(MyApplication.getApplicationInstance().preferences.isFirstLogin()){
				password = AccountData.getInstance().getPassword();
			}else{
				password = oldPasswordEdit.getText().toString();
			}
			((AccountManager)controller).changePassword(password, 
												newPasswordEdit.getText().toString(), 
												confirmPasswordEdit.getText().toString());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initController runs first, so controller is set before any click can reach onClick.
		initController();
		initContentView();
		initViews();
		setValues();
		setListeners();
	}
}
