package com.ralreno.oncon.activity;

import android.os.Bundle;

import com.ralreno.oncon.R;

/**
 * 登录界面：BaseLoginActivity 的具体界面，应用的入口。
 */
public class LoginActivity extends BaseLoginActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs after setContentView, so the layout is in place for these setup steps.
        initController();
        initViews();
        setListeners();
        setValues();
    }
}
