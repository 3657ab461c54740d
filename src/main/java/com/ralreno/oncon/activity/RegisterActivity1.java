package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ApiResult;
import unnamed.BaseRequest;
import unnamed.LoginRequest;

/**
 * 注册第一步：输入国家码和手机号，请求验证码后进入 RegisterActivity2。
 * Extra "third_party" (boolean) is passed on to the next step.
 */
public class RegisterActivity1 extends BaseActivity {

    public TextView countryView;
    public EditText mobileEdit;
    /** Whether the next step is the password recovery flow. */
    public boolean isFind = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(isFind ? R.string.findpwd : R.string.register));
        countryView = (TextView) findViewById(R.id.register1_country);
        mobileEdit = (EditText) findViewById(R.id.register1_mobile);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.register1_country) {
            // 3018 is the request code that onActivityResult checks for the country picker.
            startActivityForResult(new Intent(this, CountryCodeActivity.class), 3018);
        } else if (id == R.id.register1_next) {
            requestCode();
        }
    }

    /** Asks the server to send the code; "0086" numbers go bare, others with their country code. */
    public void requestCode() {
        final String mobile = mobileEdit.getText().toString().trim();
        final String countryCode = countryView.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            toastToMessage(getString(R.string.please_enter) + getString(R.string.mobile));
            return;
        }
        // "+" becomes "00", so "+86" gives "0086" and the number is sent bare, while "+44" with
        // "123456" is sent as "0044123456".
        String fullCountryCode = countryCode.replace("+", "00");
        new LoginRequest(this, new BaseRequest.RequestCallback() {
            @Override
            public void finish(ApiResult result) {
                if (result != null && "0".equals(result.getStatus())) {
                    Intent intent = new Intent(RegisterActivity1.this, RegisterActivity2.class);
                    // These keys are what RegisterActivity2 receives, "coutryCode" spelling
                    // included; the country code goes on as shown, with its "+".
                    intent.putExtra("coutryCode", countryCode);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("isfind", isFind);
                    intent.putExtra("third_party", getIntent().getBooleanExtra("third_party", false));
                    startActivity(intent);
                    // This step is closed, so going back from the next step does not return here.
                    RegisterActivity1.this.finish();
                } else {
                    // A null result or an empty description falls back to the generic failure
                    // text.
                    toastToMessage(result == null || TextUtils.isEmpty(result.getDesc())
                            ? getString(R.string.fail) : result.getDesc());
                }
            }
        }).requestCode("0086".equals(fullCountryCode) ? mobile : fullCountryCode + mobile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick changes the shown code; cancelling keeps the previous one.
        if (requestCode == 3018 && resultCode == Activity.RESULT_OK) {
            countryView.setText(data.getStringExtra("key_country_code"));
        }
    }
}
