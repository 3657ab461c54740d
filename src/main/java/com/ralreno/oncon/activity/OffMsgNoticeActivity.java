package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.OffMsgNoticeData;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ApiResult;
import unnamed.OnconApiClient;

/**
 * 离线消息通知：短信、邮件提醒的开关，状态存在服务器上。
 */
public class OffMsgNoticeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public CheckBox smsBox, emailBox;
    public OnconApiClient client;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_msg_notice);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.off_msg_notice_title));
        smsBox = (CheckBox) findViewById(R.id.off_msg_notice_sms);
        emailBox = (CheckBox) findViewById(R.id.off_msg_notice_email);
        client = new OnconApiClient(this);
        // The progress dialog stays until the query's answer reaches the UI thread.
        showProgressDialog(R.string.wait, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ApiResult result = client.queryOfflineMsgNotify();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // Status "0" with data counts as success; otherwise both boxes keep their
                        // layout state and a failure toast is shown.
                        if ("0".equals(result.getStatus()) && result.getData() != null) {
                            OffMsgNoticeData data = (OffMsgNoticeData) result.getData();
                            smsBox.setChecked("1".equals(data.sms_notify));
                            emailBox.setChecked("1".equals(data.email_notify));
                        } else {
                            toastToMessage(R.string.fail);
                        }
                        // Listeners are attached only after the initial setChecked calls, so
                        // showing the server state is not sent back as a change. They are attached
                        // on failure too, so the switches still work.
                        smsBox.setOnCheckedChangeListener(OffMsgNoticeActivity.this);
                        emailBox.setOnCheckedChangeListener(OffMsgNoticeActivity.this);
                    }
                });
            }
        }).start();
    }

    /** Sends the changed switch: notify type "sms" or "email", op type "1" to set and "0" to cancel. */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Any box other than smsBox is treated as the email switch.
        final String type = buttonView == smsBox ? "sms" : "email";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any status other than "0" shows a failure toast; the box keeps its new state.
                if (!"0".equals(client.setOfflineMsgNotify(type, isChecked ? "1" : "0").getStatus())) {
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
