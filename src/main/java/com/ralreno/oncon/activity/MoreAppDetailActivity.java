package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.widget.TitleView;

import unnamed.AppManager;

/**
 * 应用详情：extra "data" 为 PersonAppData；按钮的状态和打开、安装都交给 AppManager。
 */
public class MoreAppDetailActivity extends BaseActivity {

    public PersonAppData app;
    public AppManager appManager;
    public Button actionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app_detail);
        // The "data" extra must be present. Every field below is read from it.
        app = (PersonAppData) getIntent().getSerializableExtra("data");
        appManager = new AppManager(this);
        ((TitleView) findViewById(R.id.title)).setTitle(app.app_name);
        ((TextView) findViewById(R.id.more_app_detail_name)).setText(app.app_name + "  " + app.app_version);
        ((TextView) findViewById(R.id.more_app_detail_desc)).setText(app.app_remarks);
        actionButton = (Button) findViewById(R.id.more_app_detail_button);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, so the button reflects installs or updates made while the screen was
        // away.
        appManager.setButtonState(app, actionButton);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.more_app_detail_button) {
            appManager.openApp(app, null);
        }
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy, while the activity is still intact.
        appManager.release();
        super.onDestroy();
    }
}
