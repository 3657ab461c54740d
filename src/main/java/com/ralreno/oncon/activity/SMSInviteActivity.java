package com.ralreno.oncon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.TitleView;

/**
 * 短信邀请：把邀请短信（可修改）交给系统短信发给 extra "mobile"。
 */
public class SMSInviteActivity extends BaseActivity {

    public String mobile;
    public EditText contentEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_invite);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.sms_invite_title));
        mobile = getIntent().getStringExtra("mobile");
        ((TextView) findViewById(R.id.sms_invite_mobile)).setText(mobile);
        String content = MyApplication.getApplicationInstance().preferences.getInviteSms();
        contentEdit = (EditText) findViewById(R.id.sms_invite_content);
        // A saved invite text is used when present; a null or empty one falls back to the default
        // text.
        contentEdit.setText(TextUtils.isEmpty(content) ? getString(R.string.group_invite_sms_content) : content);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.sms_invite_send) {
            // SENDTO with an smsto URI opens the messaging app with the number filled in and
            // sms_body as the prefilled text; the user sends it there.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
            intent.putExtra("sms_body", contentEdit.getText().toString());
            startActivity(intent);
            // Closes right away, so returning from the messaging app does not land on this screen.
            finish();
        }
    }
}
