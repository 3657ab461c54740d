/*
 * Signs a user in with a work number and password, then moves on to the main screen. The login
 * button reads both fields. loginByWorkNo checks them, fills the shared AccountData and asks the
 * AccountManager to log in. Its onLogined callback turns the result code into a Message for
 * LoginHandler, which either shows a failure toast or calls enterMainPage. enterMainPage starts
 * the session work, launches the main screen and finishes this one. initView and setValue must run
 * before setListener, because setListener uses the edit fields and casts loginManager to
 * AccountManager.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.service.NewRecommendAttentionService;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import unnamed.AccountManager;
import unnamed.AnalyticsAgent;
import unnamed.AppConfig;
import unnamed.AppSessionManager;
import unnamed.Base64Util2;
import unnamed.BaseController;
import unnamed.EventConst;
import unnamed.StringUtils3;

/**
 * @功能 登陆界面
 */
public class BaseWorkNoLoginActivity extends BaseActivity implements
        AccountManager.LoginListener {

    /**
     * Created as an AccountManager in setValue. setListener and loginByWorkNo cast it back, so it
     * must hold an AccountManager and be set before either of them runs.
     */
    public BaseController loginManager;

    public AccountData account;
    /**
     * Built during field initialisation, so its messages are handled on the looper of the thread
     * that creates the activity.
     */
    public LoginHandler handler = new LoginHandler(this);

    public EditText workNoEdit;
    public EditText passwordEdit;
    public View workNoLine;
    public View passwordLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initView() {
        workNoEdit = (EditText) findViewById(R.id.workno_et);
        passwordEdit = (EditText) findViewById(R.id.workno_pwd_et);
        TextView login_btn = (TextView) findViewById(R.id.login_btn);
        workNoLine = findViewById(R.id.workno_line);
        passwordLine = findViewById(R.id.workno_pwd_line);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:

                finish();
                break;
            case R.id.login_btn:
                loginByWorkNo(workNoEdit.getText().toString(),passwordEdit.getText().toString());
                break;
        }
    }

    /**
     * 使用账户登录
     */
    public final void loginByWorkNo(String userName, String password) {
        // 埋点
        AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.WORK_NO_LOGIN, null, null);
        // A name made only of spaces, such as "   ", counts as empty and stops here with a prompt.
        // Otherwise the untrimmed text is what is stored as the username.
        if (StringUtils3.isEmpty(userName)
                || userName.trim().length() == 0) {
            toastToMessage(getString(R.string.please_enter)
                    + getString(R.string.work_number));
            return;
        }

        // The password gets the same check, so whitespace-only input never reaches the login
        // request.
        if (StringUtils3.isEmpty(password)
                || password.trim().length() == 0) {
            toastToMessage(getString(R.string.please_enter)
                    + getString(R.string.password));
            return;
        }
        // clearCurrAcc is called on the shared AccountData instance before the new values are set.
        // The login type is set to "1" on this path.
        account = AccountData.getInstance();
        account.clearCurrAcc();
        account.setLoginType("1");
        account.setUsername(userName);
        try {
            account.setPassword(Base64Util2.encodeToString(Base64Util2.encodeBytes(password
                    .getBytes("UTF-8"))));
            account.setNationalNumber("0086");
        } catch (UnsupportedEncodingException e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        account.setPassword(password);
        ((AccountManager) loginManager).loginAccount(account, true,
                30000, "");
    }

    @Override
    public void onLogined(String resultCode,
                          final String backMsg, AccountData resultDataO) {
        // Maps the result code to a message: "0" becomes what 3, "-1" becomes what 5, and any
        // other code becomes what 1 with backMsg as the error text. resultDataO is not read.
        // Sending through the handler moves the follow-up work onto the handler's looper, whatever
        // thread this callback arrives on.
        Message msg = Message.obtain();
        if ("0".equals(resultCode)) {
            msg.what = 3;
        } else if ("-1".equals(resultCode)) {
            msg.what = 5;
        } else {
            msg.what = 1;
            msg.obj = backMsg;
        }
        handler.sendMessage(msg);
    }

    /**
     * Empty, so contact-check results are ignored on this screen.
     */
    @Override
    public void onCheckContactsed(String status, String backMsg,
                                  String currtime, String asyntype) {
    }

    /**
     * @功能 跳转到主界面
     */
    public static void goToMainPage(BaseWorkNoLoginActivity activity) {
        activity.enterMainPage();
    }

    /**
     * Declared static, so it holds no hidden reference to the activity. The WeakReference lets a
     * finished activity be collected even while messages are queued, and handleMessage then drops
     * those messages.
     */
    public static class LoginHandler extends Handler {
        public WeakReference<BaseWorkNoLoginActivity> activityRef;

        public LoginHandler(BaseWorkNoLoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseWorkNoLoginActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Codes 3 and 5 (results "0" and "-1") both lead to the main page. Code 1 shows
                // the server text, or a composed "login" + " " + "fail" message when that text is
                // empty.
                case 3:
                    goToMainPage(activity);

                    break;
                case 1:
                    String backMsg = (String) msg.obj;
                    if (StringUtils3.isEmpty(backMsg)) {
                        backMsg = activity.getString(R.string.login) + " "
                                + activity.getString(R.string.fail);
                    }
                    activity.toastToMessage(backMsg);
                    break;
                case 5:
                    goToMainPage(activity);
                    break;
            }
        }
    }

    /**
     * @功能 进入主界面
     */
    public final void enterMainPage() {

        AppSessionManager.stopMyServiceCompat();
        AppSessionManager.refreshImConnection();
        AppSessionManager.startLocationTracking();
        AppSessionManager.startBackgroundTimers();
        AppSessionManager.reportLocation();

        // Failures in this block are only printed, so the main screen still opens if the
        // preference read or the service start throws.
        try {
            // The preference key is per user: username "1001" gives "1001_sync_personalcontact".
            String sync_key = AccountData.getInstance().getUsername() + "_sync_personalcontact";
            if (MyApplication.getApplicationInstance().preferences.getBoolean(sync_key)) {
                AppSessionManager.noOpExtra();
            }

            startService(new Intent(MyApplication.getApplicationInstance(),
                    NewRecommendAttentionService.class));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Syncs with the server only when a bound phone number exists and lasttime is exactly "0".
        // Any exception here is swallowed silently.
        try {
            if (!StringUtils3.isEmpty(AccountData.getInstance().getBindphonenumber())
                    && "0".equals(AccountData.getInstance().getLasttime())) {
                AppSessionManager.syncWithServer();
            }
        } catch (Exception e) {
        }
        // The main screen is started before this activity finishes, so the login form is no longer
        // on the back stack.
        Intent i = AppSessionManager.createMainIntent(this);
        startActivity(i);
        try {
            finish();
        } catch (Exception e) {
        }
    }

    public void setValue() {
        loginManager = new AccountManager(this);
    }

    public void setListener() {
        ((AccountManager) loginManager)
                .setListener((AccountManager.LoginListener) this);

        // Focus changes swap the underline between the highlighted and normal drawables, so only
        // the focused field's line is highlighted.
        workNoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    workNoLine.setBackgroundResource(R.drawable.workno_line_h);
                }else {
                    workNoLine.setBackgroundResource(R.drawable.workno_line_n);
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    passwordLine.setBackgroundResource(R.drawable.workno_line_h);
                }else {
                    passwordLine.setBackgroundResource(R.drawable.workno_line_n);
                }
            }
        });
    }

}
