package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import unnamed.AppSessionManager;

/**
 * 云通讯录设置：是否同步个人通讯录（登录时按 username + "_sync_personalcontact" 读取）。
 */
public class PersonalContactSettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_contact_setting);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.personal_contact_title));
        // The key includes the user name, so each account on the device keeps its own setting; it
        // must match the key read at login.
        final String key = AccountData.getInstance().getUsername() + "_sync_personalcontact";
        CheckBox syncBox = (CheckBox) findViewById(R.id.personal_contact_sync);
        syncBox.setChecked(MyApplication.getApplicationInstance().preferences.getBoolean(key));
        // The listener is attached after setChecked, so showing the stored value neither writes it
        // again nor starts a sync.
        syncBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.getApplicationInstance().preferences.putBoolean(key, isChecked);
                // Only turning sync on starts a sync at once; turning it off just stores the flag.
                if (isChecked) {
                    AppSessionManager.triggerSync(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}
