package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡号录入：确认后把卡号交给网页接口的监听者，返回时交 null。
 */
public class RecognizeBankCardActivity extends BaseActivity {

    /**
     * Static, so it serves one request at a time. A new listener replaces one that has not yet
     * been answered.
     */
    public static JSHandlerListener jsHandlerListener;

    public static void setJsHandlerListener(JSHandlerListener listener) {
        jsHandlerListener = listener;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RecognizeBankCardActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognize_bank_card);
        findViewById(R.id.bank_card_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = ((EditText) findViewById(R.id.bank_card_number)).getText().toString().trim();
                // Blank input keeps the screen open and reports nothing.
                if (number.isEmpty()) {
                    return;
                }
                JSONObject res = new JSONObject();
                try {
                    res.put("status", "1");
                    res.put("bankCardNumber", number);
                } catch (JSONException e) {
                    // If building the JSON fails, the listener gets null, the same as a cancel.
                    res = null;
                }
                deliver(res);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back reports null before the screen closes.
        deliver(null);
        super.onBackPressed();
    }

    public void deliver(JSONObject res) {
        if (jsHandlerListener != null) {
            jsHandlerListener.dealed(res);
            // Cleared after the first delivery, so any later confirm or back reports nothing more.
            jsHandlerListener = null;
        }
    }
}
