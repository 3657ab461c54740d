package com.ralreno.oncon.activity.connections;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.PrivateConfigInfo;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ApiResult;
import unnamed.OnconApiClient;

/**
 * 隐私设置：个人信息、加好友、消息、动态是否对陌生人开放（"1" 为开），存在服务器上。
 */
public class PrivateConfigActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public CheckBox pinfoBox, friendBox, messageBox, dpBox;
    public OnconApiClient client;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_config);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.private_config_title));
        pinfoBox = (CheckBox) findViewById(R.id.private_config_pinfo);
        friendBox = (CheckBox) findViewById(R.id.private_config_friend);
        messageBox = (CheckBox) findViewById(R.id.private_config_message);
        dpBox = (CheckBox) findViewById(R.id.private_config_dp);
        client = new OnconApiClient(this);
        showProgressDialog(R.string.wait, true);
        // Current settings load off the main thread; the checkboxes are updated back on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ApiResult result = client.getAccountSecret();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if ("0".equals(result.getStatus()) && result.getData() != null) {
                            PrivateConfigInfo info = (PrivateConfigInfo) result.getData();
                            // Only "1" counts as open; any other value, including null, shows the
                            // switch off.
                            pinfoBox.setChecked("1".equals(info.pinfo));
                            friendBox.setChecked("1".equals(info.friend));
                            messageBox.setChecked("1".equals(info.message));
                            dpBox.setChecked("1".equals(info.dp));
                        } else {
                            toastToMessage(R.string.fail);
                        }
                        // Listeners are attached only after the initial setChecked calls, so
                        // loading the server values does not send them straight back. They are
                        // attached even when loading fails, which leaves the switches at their
                        // layout defaults.
                        pinfoBox.setOnCheckedChangeListener(PrivateConfigActivity.this);
                        friendBox.setOnCheckedChangeListener(PrivateConfigActivity.this);
                        messageBox.setOnCheckedChangeListener(PrivateConfigActivity.this);
                        dpBox.setOnCheckedChangeListener(PrivateConfigActivity.this);
                    }
                });
            }
        }).start();
    }

    /** Any change sends all four switches. */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final PrivateConfigInfo info = new PrivateConfigInfo();
        info.pinfo = pinfoBox.isChecked() ? "1" : "0";
        info.friend = friendBox.isChecked() ? "1" : "0";
        info.message = messageBox.isChecked() ? "1" : "0";
        info.dp = dpBox.isChecked() ? "1" : "0";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed save only shows a toast; the checkbox keeps its new state.
                if (!"0".equals(client.setAccountSecret(info).getStatus())) {
                    toastToMessage(R.string.fail);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}
