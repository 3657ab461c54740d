/*
 * Runs the verification-code step of registration. A background thread counts down from 60 seconds
 * and posts one message per second to mainHandler, which shows the remaining time and, at zero,
 * shows the resend link and possibly the voice-code dialog. Tapping the resend link calls
 * requestVerifyCode, and its callback posts the server result to the same handler as message 10. A
 * result code of "0" starts a fresh countdown.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import java.lang.ref.WeakReference;

import unnamed.AccountManager;
import unnamed.ApiResult;
import unnamed.AnalyticsAgent;
import unnamed.AppConfig;
import unnamed.BaseRequest;
import unnamed.EventConst;
import unnamed.LoginRequest;

/**
 * 注册页2 验证码页
 *
 */
public class RegisterActivity2 extends BaseRegisterActivity2 implements
        AccountManager.LoginListener {
    /**
     * Receives both countdown ticks (what 10000, with the seconds left in arg1) and code-request
     * results (what 10, with an ApiResult in obj).
     */
    public CodeCountdownHandler mainHandler = new CodeCountdownHandler(this);

    @Override
    public void initContentView(int layoutResID) {
        super.initContentView(layoutResID);
    }

    @Override
    public void initViews() {
        super.initViews();
        rootLayout = (LinearLayout) findViewById(R.id.userpwd_LL);
        newPasswordEdit = (EditText) findViewById(R.id.pwd_ET);
        contentView = findViewById(R.id.line2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must be set before initViews looks up views, and setValues
        // uses those views and starts the countdown.
        initController();
        initContentView(R.layout.register2);
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setValues() {
        super.setValues();
        // In phone-change mode the password row, its divider and the safety memo are shown;
        // otherwise all three are hidden.
        if (isChangeMobile) {
            rootLayout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            safeMemoView.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            safeMemoView.setVisibility(View.GONE);
        }
        // Starts the first countdown; a successful resend starts another one from the handler.
        new Thread(new CountdownRunnable()).start();
        setupResendLink();
    }

    public class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            // Counts 60, 59, ... 0, so 61 messages go out about one second apart. The
            // post-decrement sends the current value before lowering it.
            int seconds = 60;
            while (seconds >= 0) {
                mainHandler.obtainMessage(10000, seconds--, 0).sendToTarget();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    public static class CodeCountdownHandler extends MainHandler {
        public WeakReference<RegisterActivity2> activityRef;

        public CodeCountdownHandler(RegisterActivity2 activity) {
            super(activity);
            activityRef = new WeakReference<RegisterActivity2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                RegisterActivity2 activity = activityRef.get();
                if (msg.what == 10000) {
                    // Any positive count, for example arg1 = 42, shows the formatted
                    // remaining-time text and hides the resend link and the one-key register
                    // layout.
                    if (msg.arg1 > 0) {
                        activity.resendMemoView.setText(activity.getString(
                                R.string.receive_sms_about_time, msg.arg1));
                        activity.resendMemoView.setVisibility(View.VISIBLE);
                        activity.resendView.setVisibility(View.GONE);
                        activity.onekeyRegisterLayout.setVisibility(View.GONE);
                    } else {
                        // The final tick (arg1 = 0) reports the resend event and opens the
                        // voice-code dialog if it is enabled and not already open.
                        AnalyticsAgent.reportEventWithId(activity, EventConst.RESEND_CODE, null, null);
                        if (AppConfig.voiceCodeEnabled && !activity.voiceCodeDialog.isShowing()) {
                            activity.voiceCodeDialog.show();
                        }
                        // Both branches set the same visibility: countdown text hidden, resend
                        // link shown, one-key layout hidden.
                        if (activity.isChangeMobile || activity.isFind) {
                            activity.resendMemoView.setVisibility(View.GONE);
                            activity.resendView.setVisibility(View.VISIBLE);
                            activity.onekeyRegisterLayout.setVisibility(View.GONE);
                        } else {
                            activity.resendMemoView.setVisibility(View.GONE);
                            activity.resendView.setVisibility(View.VISIBLE);
                            activity.onekeyRegisterLayout.setVisibility(View.GONE);
                        }
                    }
                } else if (msg.what == 10) {
                    ApiResult result = (ApiResult) msg.obj;
                    // Only result code "0" restarts the 60-second countdown; any other code shows
                    // the server's message instead.
                    if ("0".equals(result.getCode())) {
                        new Thread(activity.new CountdownRunnable()).start();
                    } else {
                        activity.toastToMessage(result.getMessage());
                    }
                }
            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

    public void setupResendLink() {

        resendView.setVisibility(View.VISIBLE);
        resendView.setText(getString(R.string.resend_text));
        SpannableString hintspan = new SpannableString(
                getString(R.string.resend));
        // The span covers the whole appended string, from 0 to its length, and uses that string as
        // its URL, so linkText is non-empty whenever the resource is.
        hintspan.setSpan(new NoLineURLSpan(getString(R.string.resend)), 0,
                getString(R.string.resend).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        resendView.append(hintspan);
        // LinkMovementMethod routes taps on the span to NoLineURLSpan.onClick, and a highlight
        // colour of 0 hides the press highlight.
        resendView.setMovementMethod(LinkMovementMethod.getInstance());
        resendView.setHighlightColor(0);
    }

    public class NoLineURLSpan extends URLSpan {
        public String linkText;

        public NoLineURLSpan(String url) {
            super(url);
            this.linkText = url;
        }

        @Override
        public void onClick(View view) {
            try {
                // A non-null tag on the view acts as a one-shot veto: the tag is cleared and this
                // tap is ignored.
                if (view.getTag() != null) {
                    view.setTag(null);
                    return;
                }
                if (!TextUtils.isEmpty(linkText)) {
                    requestCodeAgain(RegisterActivity2.this);
                }
            } catch (Throwable e) {
                Log.e(e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces URLSpan's drawing without calling super, so the link is drawn in the
            // reg1_agreement colour with no underline.
            ds.setColor(getResources().getColor(R.color.reg1_agreement));
            ds.setUnderlineText(false);
        }
    }

    public final void requestVerifyCode() {
        // The number sent is the bare mobile when the country code is "0086"; otherwise the code
        // is put in front, so "0044" and "12345" give "004412345". The callback only passes the
        // result on to mainHandler as message 10.
        new LoginRequest(RegisterActivity2.this,
                new BaseRequest.RequestCallback() {
                    @Override
                    public void finish(ApiResult result) {
                        mainHandler.obtainMessage(10, result).sendToTarget();
                    }
                }).requestCode(fullCountryCode.equals("0086") ? mobile
                : fullCountryCode + mobile);
    }

    public static void requestCodeAgain(RegisterActivity2 activity) {
        activity.requestVerifyCode();
    }
}
