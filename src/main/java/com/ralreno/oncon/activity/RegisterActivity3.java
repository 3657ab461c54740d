/*
 * Handles the last registration step, where the user picks a nickname and a password. Tapping next
 * submits the nickname, and a successful update posts message 6 to handler2, which validates and
 * submits the password change. A successful change then posts message 2 so the activity logs in
 * with the mobile number. A rejected nickname posts message 1, which is shown as a "nickname
 * exists" toast. Server callbacks touch no views directly; they go through handler2.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.AccountHelper;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import unnamed.AccountManager;
import unnamed.AccountRequest2;
import unnamed.AnalyticsAgent;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.BaseRequest;
import unnamed.EventConst;
import unnamed.LoginRequest;
import unnamed.StringUtils3;

/**
 * 注册页正式注册
 */
public class RegisterActivity3 extends BaseRegisterActivity3 implements
        AccountManager.LoginListener {
    /**
     * Routes the three step results: 6 means nickname saved, 1 means nickname rejected, and 2
     * means password changed.
     */
    public NicknameStepHandler handler2 = new NicknameStepHandler(
            RegisterActivity3.this);

    @Override
    public void initContentView(int layoutResID) {
        super.initContentView(layoutResID);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next:
                AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.REGISTER_NEXT, null, null);
                // A nickname made only of whitespace counts as blank, so it is rejected here
                // before any request is sent.
                if (StringUtils3.isBlank(nicknameEdit.getText().toString()
                        .trim())) {
                    toastToMessage(getString(R.string.my_modifynick_hint));
                } else {
                    MobclickAgent.onEvent(this,
                            "oncon_register_additionalinfo");
                    submitNickname();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        initContentView(R.layout.register3);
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

    public final void submitNickname() {
        final String nickname = nicknameEdit.getText().toString().trim();
        new AccountRequest2(this,
                new AccountRequest2.ApiResultCallback() {
                    @Override
                    public void finish(ApiResult apiResult) {
                        // On code "0" the nickname is also stored locally under the current
                        // username, keyed by mobile, before the password step begins. Any other
                        // code is reported as a taken nickname.
                        if ("0".equals(apiResult.getCode())) {
                            String userId = AccountData.getInstance()
                                    .getUsername();
                            NickNameHelper nicknameHelper = new NickNameHelper(
                                    userId);
                            nicknameHelper.add(mobile, nickname);
                            // The nickname travels in the message so that changePassword can send
                            // it with the password request.
                            handler2.obtainMessage(6, nickname)
                                    .sendToTarget();
                        } else {
                            handler2.sendEmptyMessage(1);
                        }
                    }
                }).updateNickname(mobile, nickname);
    }

    public final void changePassword(final String nickname) {
        final String pwd = passwordEdit.getText().toString().trim();
        final String pwdSec = confirmPasswordEdit.getText().toString().trim();

        // The length limits are inclusive: 6 and 20 characters pass, while 5 or 21 fail. A failed
        // check only shows a toast and returns, and the nickname update already made stays in
        // place.
        if (StringUtils3.getLength(pwd) < 6) {
            toastToMessage(getString(R.string.newpwd)
                    + getString(R.string.str_length_not_less_than, "" + 6));
            return;
        }
        if (StringUtils3.getLength(pwd) > 20) {
            toastToMessage(getString(R.string.newpwd)
                    + getString(R.string.str_length_not_more_than, "" + 20));
            return;
        }
        // Both fields are compared after trimming, so trailing spaces in one of them do not cause
        // a mismatch.
        if (!pwd.equals(pwdSec)) {
            toastToMessage(getString(R.string.do_not_match));
            return;
        }
        new LoginRequest(this,
                new BaseRequest.RequestCallback() {
                    @Override
                    public void finish(ApiResult apiResult) {
                        // Only code "0" has an effect: the password is updated in the local
                        // account table and in AccountData, the reset flag is cleared, and message
                        // 2 starts login. Other codes leave the screen as it is.
                        if ("0".equals(apiResult.getCode())) {
                            // The local row is matched by username and by the normalized bound
                            // phone number.
                            new AccountHelper().updatePassword(pwd,
                                    AccountData.getInstance().getUsername(),
                                    StringUtils3.normalizePhone(AccountData
                                            .getInstance()
                                            .getBindphonenumber()));
                            AccountData.getInstance().setPassword(pwd);
                            MyApplication.getApplicationInstance().preferences
                                    .setNeedReset(false);
                            handler2.sendEmptyMessage(2);
                        }
                    }
                }).requestChangePassword(mobile, nickname, pwd, pwdSec);
    }

    public static class NicknameStepHandler extends RegisterHandler {
        public WeakReference<RegisterActivity3> activityRef;

        public NicknameStepHandler(RegisterActivity3 activity) {
            super(activity);
            activityRef = new WeakReference<RegisterActivity3>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // If the activity has been collected this is null, and the exception that follows
                // falls into the outer catch, which reports and logs it.
                RegisterActivity3 activity = activityRef.get();
                if (msg.what == 2) {
                    activity.loginWithMobile();
                } else if (msg.what == 6) {
                    applyChangePassword(activity, (String) msg.obj);
                } else if (msg.what == 1) {
                    // An error while showing this toast is only logged here; it is not reported to
                    // analytics as the outer catch does.
                    try {
                        activity.toastToMessage(R.string.nickname_exist);
                    } catch (Exception e) {
                        Log.e(AppConfig.TAG, e.getMessage(),
                                e);
                    }
                }
            } catch (Exception e) {
                AnalyticsAgent.reportException(activityRef.get(), e);
                Log.e(AppConfig.TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Static helper that lets the static handler call the instance method.
     */
    public static void applyChangePassword(RegisterActivity3 activity,
            String nickname) {
        activity.changePassword(nickname);
    }

}
