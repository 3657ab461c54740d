package com.ralreno.oncon.activity;

import android.os.Bundle;

/**
 * 找回密码：与注册第一步相同，验证码通过后走找回密码流程。
 */
public class FindPasswordActivity extends RegisterActivity1 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so RegisterActivity1 already sees it while building the
        // screen.
        isFind = true;
        super.onCreate(savedInstanceState);
    }
}
