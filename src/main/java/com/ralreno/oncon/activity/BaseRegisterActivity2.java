/*
 * Drives the verification-code step of phone registration. It reads the country code and mobile
 * from the launching intent, sends the typed code to the server by one of four paths, and turns
 * each server or login result into a numbered message for MainHandler. The handler shows toasts,
 * stores the returned password and starts login. After a successful login it opens either the main
 * screen or the class named by MyApplication.register3ClassName. Fields such as needReset,
 * isRegistered and password are shared between these callbacks and the handler. initViews and
 * setValues must run before the click handlers that read the views and fullCountryCode.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.AccountRequest2;
import unnamed.AnalyticsAgent;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppSessionManager;
import unnamed.BaseController;
import unnamed.BaseRequest;
import unnamed.ChatCleaner;
import unnamed.ConfirmDialog;
import unnamed.EventConst;
import unnamed.LoginRequest;
import unnamed.OnconApiClient;
import unnamed.StringUtils3;

public class BaseRegisterActivity2 extends BaseActivity implements
        AccountManager.LoginListener {

    /**
     * Created during field initialisation, so it is bound to the looper of the thread constructing
     * the activity. Worker threads and request callbacks post to it instead of touching views
     * themselves.
     */
    public MainHandler handler = new MainHandler(BaseRegisterActivity2.this);

    /**
     * Holds the activity only weakly, so queued messages don't keep a finished activity reachable.
     * The surrounding try logs whatever a case throws, including a missing JSON key.
     */
    public static class MainHandler extends Handler {
        public WeakReference<BaseRegisterActivity2> mActivity;
        public MainHandler(BaseRegisterActivity2 ulAttachFileScanActivity) {
            mActivity = new WeakReference<BaseRegisterActivity2>(ulAttachFileScanActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                BaseRegisterActivity2 registerActivity = mActivity.get();

                // Codes: 1 is a login error with optional text, 3 and 5 are login outcomes from
                // onLogined, 6 and 7 are one-key failures, 9 is a registration result, and 11 to
                // 16 are change-mobile results from verifyCodeOnServer. Any other code falls to
                // default and does nothing.
                switch (msg.what) {
                    case 1:// 登录异常
                        String hint = (String) msg.obj;
                        // A null or empty text falls back to the localized 'login' and 'fail'
                        // strings joined by a space.
                        if (StringUtils3.isEmpty(hint)) {
                            hint = registerActivity.getString(R.string.login)
                                    + " "
                                    + registerActivity.getString(R.string.fail);
                        }
                        registerActivity.toastToMessage(hint);
                        break;
                    case 3:// 登录成功
                        // isRegistered is set only in case 9, so the just-registered preference is
                        // stored only when this login followed a registration on this screen.
                        if (registerActivity.isRegistered) {
                            MyApplication.getInstance().preferences.setJustRegistered(true);
                        }

                        // needReset starts false and is cleared again by registration and one-key
                        // login, so a login after registering opens the next register screen. The
                        // main screen is reached here only when needReset is true.
                        if (registerActivity.needReset) {
                            goHomeFromHandler(registerActivity);
                        } else {
                            openChangeMobileFromHandler(registerActivity);
                        }
                        break;
                    // Code 5 comes from login type "-1" and is routed the same way as a success.
                    case 5:
                        if (registerActivity.needReset) {
                            goHomeFromHandler(registerActivity);
                        } else {
                            openChangeMobileFromHandler(registerActivity);
                        }
                        break;
                    case 6:
                        // Code 6 shows a fixed string; the mcr text attached by the one-key
                        // callback is not displayed.
                        String hint1 = registerActivity
                                .getString(R.string.one_login_socket_exception);
                        registerActivity.toastToMessage(hint1);
                        break;
                    case 7:
                        String hint2 = registerActivity
                                .getString(R.string.onekey_register_fail);
                        registerActivity.toastToMessage(hint2);
                        break;
                    case 9:
                        ApiResult regist = (ApiResult) msg.obj;
                        // Statuses "0" and "5" both store the returned password and log in with
                        // it; only "0" also reports REGISTER_SUCCESS. Any other status shows the
                        // server message, or the generic fail string when that message is empty.
                        if ("0".equals(regist.getStatus())) {
                            AnalyticsAgent.reportImportant(registerActivity, EventConst.REGISTER_SUCCESS, null);
                            JSONObject j1 = (JSONObject) regist.getData();
                            // getString throws when the data has no "password" key; the outer
                            // catch logs it and the login never starts.
                            registerActivity.password = j1.getString("password");
                            MobclickAgent.onEvent(registerActivity, "oncon_register_regist");
                            registerActivity.needReset = false;
                            registerActivity.isRegistered = true;

                            // Logs in with userName from setValues and the password just stored;
                            // the outcome returns through onLogined as code 3, 5 or 1.
                            loginAccountFromHandler(registerActivity);
                        } else if ("5".equals(regist.getStatus())) {
                            JSONObject j1 = (JSONObject) regist.getData();
                            registerActivity.password = j1.getString("password");
                            MobclickAgent.onEvent(registerActivity, "oncon_register_regist");
                            registerActivity.needReset = false;
                            registerActivity.isRegistered = true;

                            loginAccountFromHandler(registerActivity);
                        } else {
                            if (TextUtils.isEmpty(regist.getMessage())) {
                                registerActivity.toastToMessage(R.string.fail);
                            } else {
                                registerActivity.toastToMessage(regist.getMessage());
                            }

                        }
                        break;


                    case 11:
                        // Cases 11 to 16 first close the progress dialog opened by
                        // verifyCodeOnServer.
                        registerActivity.hideProgressDialog();
                        ApiResult deviceModify = (ApiResult) msg.obj;
                        registerActivity.toastToMessage(deviceModify.getMessage());
                        // Code 11 (status "01" or "02") shows the server message and then forces
                        // the relogin dialog.
                        registerActivity.reloginDialog.show();
                        break;
                    case 12:
                        registerActivity.hideProgressDialog();
                        ApiResult otherdeviceModify = (ApiResult) msg.obj;
                        // Code 12 is the catch-all status, so the server message is not used and a
                        // generic fail text is shown.
                        registerActivity.toastToMessage(R.string.fail);
                        break;
                    case 13:
                        registerActivity.hideProgressDialog();
                        ApiResult otherdeviceMode2 = (ApiResult) msg.obj;
                        registerActivity.toastToMessage(otherdeviceMode2.getMessage());
                        break;
                    case 14:
                        registerActivity.hideProgressDialog();
                        ApiResult reArt = (ApiResult) msg.obj;
                        registerActivity.toastToMessage(reArt.getMessage());
                        break;
                    case 15:
                        registerActivity.hideProgressDialog();
                        ApiResult reArt1 = (ApiResult) msg.obj;
                        registerActivity.toastToMessage(reArt1.getMessage());
                        break;
                    case 16:
                        registerActivity.hideProgressDialog();
                        ApiResult reArt2 = (ApiResult) msg.obj;
                        registerActivity.toastToMessage(reArt2.getMessage());
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                Log.exception(e);
            }
        }
    }

    public TextView mobileView;
    public EditText checkCodeEdit;
    public TextView resendView;
    public TextView resendMemoView;
    public LinearLayout onekeyRegisterLayout;

    public BaseController controller;

    public String countryCode;
    public String fullCountryCode;
    public String mobile;
    public String userName;
    public String password;
    public String imPassword;
    public String sipPassword;

    public AccountData accountData;
    public boolean needReset = false;
    public boolean isRegistered = false;
    public boolean isFind = false;
    public boolean isChangeMobile = false;

    public View contentView;
    public EditText newPasswordEdit;
    public LinearLayout rootLayout;

    public AlertDialog reloginDialog;
    public TextView safeMemoView;
    public ConfirmDialog voiceCodeDialog;

    public boolean isThirdParty = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // "isfind" selects the bind-check path and "third_party" the bind-mobile path in
            // submitVerifyCode; both default to false.
            isFind = getIntent().getBooleanExtra("isfind", false);
            isThirdParty = getIntent().getBooleanExtra("third_party", false);
        }
    }

    public void initController() {
        controller = new AccountManager(this);
    }

    public void initViews() {
        mobileView = (TextView) findViewById(R.id.mobile_TV);
        checkCodeEdit = (EditText) findViewById(R.id.check_code_ET);
        resendView = (TextView) findViewById(R.id.resendTV);
        resendMemoView = (TextView) findViewById(R.id.resend_memo);
        onekeyRegisterLayout = (LinearLayout) findViewById(R.id.onekey_register_ll);
        safeMemoView = findViewById(R.id.safe_memo);
        // Fills the app name into the comfirm_user_id format string.
        safeMemoView.setText(getString(R.string.comfirm_user_id, getString(R.string.app_name)));

        // Built once here and shown only from handler code 11. Its single button is a negative
        // button labelled confirm, which starts the sign-out below.
        reloginDialog = new AlertDialog.Builder(this).
                setMessage(R.string.relogin_yx).
                setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int d) {
                        try {
                            showProgressDialog(R.string.exiting, false);
                            // The teardown runs on a worker thread because it stops services and
                            // clears account and chat data.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // 断开服务
                                        AppSessionManager.stopAllServices();

                                        // Once services are stopped, the stored account state is
                                        // set to "0". The following steps clear the current and
                                        // last accounts and all chats.
                                        MyApplication.getInstance().preferences.setAccountState("0");
                                        AppSessionManager.setImEnabled(true);
                                        AppSessionManager.prepareLocationTracking();
                                        AppSessionManager.clearNotifications();
                                        AppSessionManager.startLocationTracking();
                                        // 清理资源
                                        AccountData.getInstance().clearCurrAcc();
                                        AccountData.getInstance().clearLastAcc();
                                        ChatCleaner.clearAll();
                                        // 去掉所有已经绑定到关联微博中的微博账号
                                        removeWeiboAuthors();
                                    } catch (Exception e) {
                                        Log.error(AppConfig.logTag,
                                                e.getMessage(), e);
                                    } finally {
                                        // Runs in finally, so the progress dialog closes and the
                                        // launcher screen opens even when a cleanup step throws.
                                        hideProgressDialog();
                                        // 退出到启动页，重新登录流程
                                        Intent intent = AppSessionManager.createLauncherIntent(BaseRegisterActivity2.this);
                                        startActivity(intent);
                                    }
                                }
                            }).start();
                        } catch (Exception e) {
                            Log.error(AppConfig.logTag, e
                                    .getMessage(), e);
                        }

                    }
                }).
                create();

        // On confirm, the voice-code dialog asks the server for a voice code for the same number
        // rule used by setValues.
        voiceCodeDialog = new ConfirmDialog(this);
        voiceCodeDialog.setTitle(R.string.voice_code_dialog_title);
        voiceCodeDialog.setMessageRes(R.string.voice_code_dialog_message);
        voiceCodeDialog.setViewVisibility(View.GONE);
        voiceCodeDialog.setPositiveButton(R.string.good, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.VOICE_CODE_CONFIRM, null, null);
                MobclickAgent.onEvent(BaseRegisterActivity2.this, "oncon_register_sendvalcode");

                // The result is posted to the handler as message 10. The number is the bare mobile
                // for "0086" and otherwise the prefix plus the mobile, so fullCountryCode must
                // already be set by setValues.
                new LoginRequest(BaseRegisterActivity2.this, new BaseRequest.RequestCallback() {

                    @Override
                    public void finish(ApiResult result) {
                        //获取服务器结果，发送到UI主线程处理
                        handler.obtainMessage(10, result).sendToTarget();
                    }

                }).sendVoiceCode(fullCountryCode.equals("0086") ? mobile : fullCountryCode + mobile);
            }
        });
        voiceCodeDialog.setNegativeButton(R.string.voice_code_dialog_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.VOICE_CODE_CANCEL, null, null);

                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Makes this activity the controller's login listener, so initController must have run first.
     * The cast requires the controller to be an AccountManager.
     */
    public void setListeners() {
        ((AccountManager) controller).setListener(this);
    }

    public void setValues() {
        // Needs the "coutryCode" and "mobile" extras. A missing country code throws at the replace
        // call below, after the label is already set.
        countryCode = this.getIntent().getStringExtra("coutryCode");
        mobile = this.getIntent().getStringExtra("mobile");
        isChangeMobile = getIntent().getBooleanExtra("isChangeMobile", false);
        mobileView.setText(countryCode + " " + mobile);

        // Turns '+' into the "00" prefix. "+86" becomes "0086", so userName is just the mobile.
        // "+1" becomes "001", so mobile 5551234 gives userName "0015551234".
        fullCountryCode = countryCode.replace("+", "00");
        userName = "0086".equals(fullCountryCode) ? mobile : fullCountryCode + mobile;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.REGISTER2_BACK, null, null);
            closeActivity();
        } else if (id == R.id.confirm) {
            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.REGISTER2_CONFIRM, null, null);
            submitVerifyCode();
        } else if (id == R.id.onekey_register) {
            // One-key login skips the code check; needReset is cleared first so a later successful
            // login leads to the next register screen.
            needReset = false;
            ((AccountManager) controller).bindPhoneAndLogin(AccountData.getInstance(), true, isThirdParty, new OneKeyCallback() {

                @Override
                public void onOneKeyResult(String type, String mcr, AccountData accountData) {
                    // 一键登录返回时，交给handler处理
                    Message m = Message.obtain();

                    // Type "1" becomes code 7 and "-2" becomes code 6 carrying mcr. Any other type
                    // leaves what at 0, which the handler ignores.
                    if ("1".equals(type)) {
                        m.what = 7;
                    } else if ("-2".equals(type)) {
                        m.what = 6;
                        m.obj = mcr;
                    }

                    handler.sendMessage(m);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows the back key, so this screen is left only through the title's
        // left button or the flows it starts.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 返回键
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLogined(String type, String mcr, final AccountData accountData) {
        // 登录返回时，交给handler处理
        Message m = Message.obtain();

        // Login types map to handler codes: "0" to 3, "-1" to 5, and anything else to 1 carrying
        // mcr as the error text. Views are then touched only from the handler.
        if ("0".equals(type)) {
            m.what = 3;
        } else if ("-1".equals(type)) {
            m.what = 5;
        } else {
            m.what = 1;
            m.obj = mcr;
        }
        handler.sendMessage(m);

    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.REGISTER2_PAUSE, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.setCurrentPage(EventConst.REGISTER2_PAGE);
        AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.REGISTER2_RESUME, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void closeActivity() {
        finish();
    }

    /**
     * Starts the IM connection, location tracking and reporting, and background timers, then opens
     * the main screen. It finishes this activity so back cannot return here.
     */
    public final void clearSessionAndGoHome() {
        AppSessionManager.refreshImConnection();
        AppSessionManager.startLocationTracking();
        AppSessionManager.reportLocation();
        AppSessionManager.startBackgroundTimers();
        Intent in = AppSessionManager.createMainIntent(this);
        startActivity(in);
        finish();
    }

    /**
     * Rebuilds the shared AccountData from this screen's fields: it clears the current account,
     * sets login type "0", and copies in username, password and IM/SIP passwords. It then asks
     * AccountManager to log in with the current needReset; the result comes back through
     * onLogined.
     */
    public final void loginAccount() {
        accountData = AccountData.getInstance();
        accountData.clearCurrAcc();
        // account type 0-imaccount 1-uid 2-screenname
        accountData.setLoginType("0");
        // account
        accountData.setUsername(userName);
        // password
        accountData.setPassword(password);
        accountData.setIMPassword(imPassword);
        accountData.setSIPPassword(sipPassword);
        ((AccountManager) controller).loginAccountInternal(accountData,
                needReset, 30000, "", true);

    }

    public final void openChangeMobile() {
        try {
            // Passes userName under "needChangemobile", which BaseRegisterActivity3.setValues
            // reads as its mobile. If the class name cannot be resolved, the stack trace is
            // printed and no screen opens.
            Intent intent = new Intent(this, Class.forName(MyApplication.register3ClassName));
            intent.putExtra("needChangemobile", this.userName);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * These static wrappers let the static handler and the callbacks call instance methods on the
     * activity they were given.
     */
    public static void loginAccountFromHandler(final BaseRegisterActivity2 activity) {
        activity.loginAccount();
    }

    public static void goHomeFromHandler(BaseRegisterActivity2 activity) {
        activity.clearSessionAndGoHome();
    }

    public static void openChangeMobileFromHandler(BaseRegisterActivity2 activity) {
        activity.openChangeMobile();
    }

    /**
     * 提交服务器获取随机密码
     */
    public final void submitVerifyCode() {
        // The code is trimmed, so input of only spaces counts as empty and stops here with a
        // prompt.
        String verifyCode = checkCodeEdit.getText().toString().trim();
        if (StringUtils3.isEmpty(verifyCode)) {
            toastToMessage(R.string.please_enter_verifycode);
            return;
        }
        // Branches are checked in order: isChangeMobile wins over isFind, and isFind over
        // isThirdParty. Plain registration runs only when all three are false.
        if (isChangeMobile) {
            // newPasswordEdit is not looked up in initViews, so it must be assigned before this
            // branch runs.
            verifyCodeOnServer(verifyCode, newPasswordEdit.getText().toString());
        } else if (isFind) {
            ((AccountManager) controller).checkMobileForBind(fullCountryCode + mobile, verifyCode, isFind);
        } else if (isThirdParty) {
            new AccountRequest2(BaseRegisterActivity2.this, new AccountRequest2.ApiResultCallback() {
                @Override
                public void finish(ApiResult result) {
                    //数据处理过程
                    if (result != null) {
                        String status = result.getStatus();
                        if ("0".equals(status)) {
                            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.THIRD_PARTY_BIND_SUCCESS, null, null);
                            JSONObject j1 = (JSONObject) result.getData();
                            try {
                                // getString throws on a missing "pwd" key; that is caught and
                                // printed, so no login starts.
                                if (j1.getString("pwd") != null) {
                                    password = j1.getString("pwd");
                                    loginAccountFromHandler(BaseRegisterActivity2.this);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("1".equals(status)) {
                            toastToMessage(R.string.weibo_bind_fail);
                        } else if ("2".equals(status)) {
                            toastToMessage(R.string.mobile_bindandupdate_2);
                        }
                    }
                }
            }).bindMobile(userName, verifyCode);
        } else {
            new LoginRequest(BaseRegisterActivity2.this, new BaseRequest.RequestCallback() {

                @Override
                public void finish(ApiResult result) {
                    // The registration result goes to handler code 9, which stores the returned
                    // password and logs in.
                    handler.obtainMessage(9, result).sendToTarget();
                }

            }).registerWithCode(userName, verifyCode);
        }
    }

    /**
     * desc:修改手机号调用此接口修改密码
     *
     * @param code
     * @param newPwd
     */
    public final void verifyCodeOnServer(final String code, final String newPwd) {
        // The progress dialog opened here is closed by whichever handler case from 11 to 16
        // receives the result.
        showProgressDialog(R.string.wait, false);

        new Thread(new Runnable() {

            @Override
            public void run() {
                OnconApiClient onconApiClient = new OnconApiClient(BaseRegisterActivity2.this);

                // Makes one blocking call on this worker thread. It sends the currently bound
                // phone, the new number with its prefix always attached (for example "0086" plus
                // the mobile), the code, the prefix and the new password.
                ApiResult verifyResult = onconApiClient.changeBindMobile(AccountData.getInstance().getBindphonenumber(),
                        fullCountryCode + mobile, code, fullCountryCode, newPwd);
                // Status maps to handler codes: "01" and "02" to 11, "2" to 13, "3" to 14, "4" to
                // 15, "5" to 16, and anything else to 12.
                if ("01".equals(verifyResult.getStatus())) {
                    Message m = Message.obtain();
                    m.obj = verifyResult;
                    m.what = 11;
                    handler.sendMessage(m);
                } else  if ("02".equals(verifyResult.getStatus())) {
                    Message m = Message.obtain();
                    m.obj = verifyResult;
                    m.what = 11;
                    handler.sendMessage(m);
                }else if ("2".equals(verifyResult.getStatus())) {
                    Message m = Message.obtain();
                    m.obj = verifyResult;
                    m.what = 13;
                    handler.sendMessage(m);
                } else  if ("3".equals(verifyResult.getStatus())) {
                    Message m = Message.obtain();
                    m.obj = verifyResult;
                    m.what = 14;
                    handler.sendMessage(m);
                } else  if ("4".equals(verifyResult.getStatus())) {
                    Message m = Message.obtain();
                    m.obj = verifyResult;
                    m.what = 15;
                    handler.sendMessage(m);
                } else  if ("5".equals(verifyResult.getStatus())) {
                    Message m = Message.obtain();
                    m.obj = verifyResult;
                    m.what = 16;
                    handler.sendMessage(m);
                } else{
                    Message m = Message.obtain();
                    m.obj = verifyResult;
                    m.what = 12;
                    handler.sendMessage(m);
                }
            }
        }).start();
    }

    @Override
    public void onCheckContactsed(String imAccount, String linkman, String linkmanName, String type) {

    }

    /**
     * Callback that bindPhoneAndLogin uses for one-key login; onClick decodes its type values into
     * handler codes.
     */
    public static interface OneKeyCallback {
        public void onOneKeyResult(String type, String mcr, AccountData account);
    }
}
