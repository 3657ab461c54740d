package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

/**
 * 账号与安全：绑定的手机号，修改密码和手势锁入口。
 */
public class AccountAndSafeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_safe);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.account_safe_title));
        ((TextView) findViewById(R.id.account_safe_mobile)).setText(AccountData.getInstance().getBindphonenumber());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Handles the title's back button, change password and gesture lock; other clicks do
        // nothing.
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.account_safe_password) {
            startActivity(new Intent(this, UpdPasswordActivity.class));
        } else if (id == R.id.account_safe_gesture) {
            startActivity(new Intent(this, GestureLockSetActivity.class));
        }
    }
}
