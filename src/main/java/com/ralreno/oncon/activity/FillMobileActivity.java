package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ApiResult;
import unnamed.BaseRequest;
import unnamed.LoginRequest;
import unnamed.OnconApiClient;

/**
 * 工号登录后补填手机号：验证码确认后绑定手机号，再用手机号和原密码重新登录。
 * Extras: "workName" and "password" of the work number login.
 */
public class FillMobileActivity extends BaseActivity {

    public EditText mobileEdit, codeEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_mobile);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.fill_mobile_title));
        mobileEdit = (EditText) findViewById(R.id.fill_mobile_number);
        codeEdit = (EditText) findViewById(R.id.fill_mobile_code);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The mobile is checked before either button is handled, so with it empty only the back
        // button works.
        final String mobile = mobileEdit.getText().toString().trim();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (TextUtils.isEmpty(mobile)) {
            toastToMessage(getString(R.string.please_enter) + getString(R.string.mobile));
        } else if (id == R.id.fill_mobile_get_code) {
            new LoginRequest(this, new BaseRequest.RequestCallback() {
                @Override
                public void finish(ApiResult result) {
                    // Status "0" means success; only failure is shown to the user.
                    if (result == null || !"0".equals(result.getStatus())) {
                        toastToMessage(R.string.fail);
                    }
                }
            }).requestCode(mobile);
        } else if (id == R.id.fill_mobile_confirm) {
            final String code = codeEdit.getText().toString().trim();
            final String password = getIntent().getStringExtra("password");
            // The wait dialog covers the network call, which runs on a worker thread.
            showProgressDialog(R.string.wait, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ApiResult result = new OnconApiClient(FillMobileActivity.this)
                            .updateMobile(getIntent().getStringExtra("workName"), mobile, code, "", password);
                    // Hidden before either outcome; hiding and toasts post to the UI thread by
                    // themselves.
                    hideProgressDialog();
                    if ("0".equals(result.getStatus())) {
                        // Logs in again with the new mobile and the work number's password, then
                        // closes this screen.
                        Intent intent = new Intent(FillMobileActivity.this, LoginActivity.class);
                        intent.putExtra("username", mobile);
                        intent.putExtra("password", password);
                        startActivity(intent);
                        finish();
                    } else {
                        toastToMessage(TextUtils.isEmpty(result.getDesc()) ? getString(R.string.fail) : result.getDesc());
                    }
                }
            }).start();
        }
    }
}
