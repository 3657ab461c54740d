package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;

/**
 * 新功能引导：首次进入通讯录时显示一次（extra "from" 为来源），点击确定关闭。
 */
public class NewFuncGuideActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_func_guide);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click closes the guide, not just the confirm button.
        finish();
    }
}
