/*
 * Drives a login screen that signs a user in by mobile number, work number, a preset experience
 * account or a third-party OAuth identity, then loads session data and opens the main page.
 * initController must run before setValues and setListeners, because they cast and use the
 * controller and the adapter. initViews must also run before them, because they use the views it
 * finds. Credentials pass from login into the AccountData singleton and the AccountManager
 * controller. Its onLogined callback turns the result flag into a Message for LoginHandler, which
 * runs toasts, data loading, exit and sharing. OAuth results arrive in onComplete, are resolved to
 * stored credentials by thirdPartyLogin and re-enter the same controller login, while
 * isMobileLogin decides which input field is read and which layout is shown.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AccountDataStruct;
import com.ralreno.oncon.data.ExperienceAccountData;
import com.ralreno.oncon.service.NewRecommendAttentionService;
import com.ralreno.oncon.widget.AgreementURLSpan;
import com.ralreno.oncon.widget.EditableSpinner;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.AccountRequest2;
import unnamed.AnalyticsAgent;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppSessionManager;
import unnamed.Base64Util2;
import unnamed.BaseController;
import unnamed.ChatMessageHelper;
import unnamed.DeviceUtils;
import unnamed.EventConst;
import unnamed.ExperienceAccountPopup;
import unnamed.PermissionCallback;
import unnamed.ProductInfo;
import unnamed.StringUtils3;
import unnamed.ThirdPartyAuthHelper;
import unnamed.ThirdPartyLoginInfo;
import unnamed.UpdateChecker;

public class BaseLoginActivity extends BaseActivity implements AccountManager.LoginListener, UMAuthListener {
  /**
   * Created by initController as an AccountManager and cast back to that type wherever login or
   * the account list is needed; destroyed in onDestroy.
   */
  public BaseController controller;
  /**
   * Holds the usernames of remembered mobile-type accounts; setValues fills it and sets it on
   * usernameSpinner.
   */
  public ArrayAdapter accountAdapter;
  public TextView loginButton;
  public TextView experienceButton;
  public TextView countryCodeView;
  public TextView thirdPartyButton;
  public TextView findPwdButton;
  public TextView registerButton;
  public EditableSpinner usernameSpinner;
  public EditText passwordEdit;
  public TextView workNameView;
  public TextView loginButtonAlt;
  public ImageView passwordDelView;
  public ImageView workNameDelView;
  public LinearLayout phoneLayout;
  public LinearLayout workNumLayout;
  public CheckBox showPasswordCheckBox;
  public CheckBox agreementCheckBox;
  /**
   * Created lazily on the first tap of experienceButton and reused afterwards, so the
   * account-select listener is attached only once.
   */
  public ExperienceAccountPopup experiencePopup;

  /**
   * True while the mobile-number fields are in use, false for work number; it chooses which field
   * login reads, which login type is stored and which country code is sent.
   */
  public boolean isMobileLogin = true;

  public List<AccountDataStruct> accountList;
  /**
   * Set to the AccountData singleton by login, setValues and loginWithTrimmedCredentials;
   * onKeyDown and the third-party callback read it, so one of those must have run first.
   */
  public AccountData accountData;

    /**
     * Every login result and third-party lookup result is funneled through this handler, which is
     * bound to the looper of the thread that constructs the activity.
     */
    public LoginHandler handler = new LoginHandler(this);

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference lets a
     * finished activity be collected while messages are still queued.
     */
    public static class LoginHandler extends Handler {
        public WeakReference<BaseLoginActivity> activityRef;

        public LoginHandler(BaseLoginActivity activity) {
            activityRef = new WeakReference<BaseLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after the activity has been collected are dropped here.
            final BaseLoginActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The what codes come from onLogined (1, 3, 5, 6, 9), the back-key dialog (7) and
            // onResume (14); 8 and 13 are not sent from this class.
            switch (msg.what) {

                case 1: {
                    // Notice text from the controller; an empty notice falls back to a generic
                    // text built from the login and fail strings joined by a space.
                    String loginError = (String) msg.obj;
                    if (StringUtils3.isEmpty(loginError)) {
                        activity.toastToMessage(activity.getString(R.string.login) + " " + activity.getString(R.string.fail));
                    } else {
                        activity.toastToMessage(loginError);
                    }
                    break;
                }

                // Flag "0" (success) and flag "-1" both lead to loading the session data and
                // entering the main page.
                case 3: {
                    activity.loadDataAndEnter();
                    break;
                }


                case 5: {
                    activity.loadDataAndEnter();
                    break;
                }
                // Flag "7" leaves for FillMobileActivity, carrying the typed work name and
                // password, and finishes this screen.
                case 6: {
                    openFillMobileFromActivity(activity);
                    break;
                }
                case 7: {
                    // Exit path from the back-key dialog; the teardown runs on a worker thread so
                    // the progress dialog can show while it works.
                    try {
                        activity.showProgressDialog(R.string.exiting, false);
                        new Thread(new Runnable() {

                            public void run() {

                                // Steps run in a fixed order: background tasks stop first, then
                                // the current account and the login session are cleared, services
                                // and notifications are removed, and the database is closed last.
                                try {
                                    AppSessionManager.stopBackgroundTasks();
                                    if (activity.accountData != null)
                                        activity.accountData.clearCurrAcc();
                                    AppSessionManager.logout(true);
                                    AppSessionManager.clearSessionCache();
                                    AppSessionManager.stopAllServices();
                                    AppSessionManager.clearNotifications();
                                    AppSessionManager.closeDatabase();
                                } catch (Exception e) {
                                    Log.error(AppConfig.logTag, e.getMessage(), e);
                                } finally {
                                    activity.hideProgressDialog();
                                    Intent intent = new Intent();
                                    // Only a local broadcast with action com.exit.app ends this
                                    // path; the activity does not finish itself here.
                                    intent.setAction("com.exit.app");
                                    AppSessionManager.sendLocalBroadcast(activity, intent);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        Log.error(AppConfig.logTag, e.getMessage(), e);
                    }
                    break;
                }
                case 8: {
                    // msg.obj must be a ShareAction for this case; only a successful share gives
                    // feedback, while start, error and cancel are ignored.
                    ShareAction shareAction = (ShareAction) msg.obj;
                    mShareAPI.doShare(activity,
                            shareAction,
                            new UMShareListener() {

                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    activity.toastToMessage(R.string.success);
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {

                                }
                            });
                    break;
                }
                case 9: {
                    activity.toastToMessage(R.string.login_res_null);
                    break;
                }
                // Only hides the progress dialog, for example the one shown by loadDataAndEnter.
                case 13: {
                    activity.hideProgressDialog();
                    break;
                }

                // Sent from onResume, so the auto-login from intent extras runs after the activity
                // is resumed.
                case 14: {
                    activity.fillFromIntent();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }


    /**
     * Contact-check results are ignored on this screen.
     */
    @Override
  public void onCheckContactsed(String state, String count, String errorEvent,
      String errorLog) {

  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.sinaIV:
        if (ChatMessageHelper.isNetworkAvailable(this)) {
          // The login type is recorded before the OAuth flow starts; onComplete sets it again for
          // the platform that answers.
          ThirdPartyLoginInfo.loginType = "0";
          mShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, this);
        } else {
          // 网络异常
          toastToMessage(R.string.networktimeout);
        }
        break;
      case R.id.qqIV:
        if (ChatMessageHelper.isNetworkAvailable(this)) {
          ThirdPartyLoginInfo.loginType = "5";
          mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, this);
        } else {
          // 网络异常
          toastToMessage(R.string.networktimeout);
        }
        break;
        // 微信登录
      case R.id.wechatIV:
        if (ChatMessageHelper.isNetworkAvailable(this)) {
            ThirdPartyLoginInfo.loginType = "6";
          mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, this);
        } else {
          // 网络异常
          toastToMessage(R.string.networktimeout);
        }
        break;
      // The picked code comes back in onActivityResult under the same request code 3018.
      case R.id.coutryTV:
        Intent i = new Intent(this, CountryCodeActivity.class);
        startActivityForResult(i, 3018);

        break;
      case R.id.login_TV_Btn_findpwd:
        AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.FIND_PASSWORD_CLICK, null, null);

          // With useTypedActivity set, find-password and register both open the class named by
          // getMainActivityClassName with a type extra ("1" here, "0" for register) instead of
          // their own activities.
          if (AppConfig.useTypedActivity) {
            launchTypedActivity("1");
        } else {
            startActivity(new Intent(this, FindPasswordActivity.class));
        }

        break;
      case R.id.login_TV_Btn_login: {
        // With the agreement required, login is blocked only when the box is unticked and this
        // username has never agreed before; a user who agreed on an earlier successful login
        // passes without ticking again.
        if (AppConfig.privacyAgreementRequired && !agreementCheckBox.isChecked() && !MyApplication.getInstance().preferences.isPrivacyAgreed(usernameSpinner.getValue())) {
          toastToMessage(R.string.read_privacy_before_login);
          return;
        }

        // 点击登录
        PermissionCallback callback = new PermissionCallback()  {
          @Override
          public void onPermissionGranted(String[] permissions) {
            // Mobile mode reads the spinner's value and work-number mode reads the work-name
            // field; both share the password field.
            if (isMobileLogin) {
              login(usernameSpinner.getValue(), passwordEdit.getText().toString());
            } else {
              login(workNameView.getText().toString(), passwordEdit.getText().toString());
            }
          }
          @Override
          public void onDenied(String[] permissions) {}
        };
        DeviceUtils.requestPermissions(callback, "android.permission.WRITE_EXTERNAL_STORAGE");
        break;
      }
      case R.id.login_Btn_register:

        // Unlike login, register checks only the box, with no per-user stored agreement to fall
        // back on.
        if (AppConfig.privacyAgreementRequired && !agreementCheckBox.isChecked()) {
          toastToMessage(R.string.read_privacy_before_reg);
          return;
        }

        AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.REGISTER_CLICK, null, null);
        // The register tap is reported both to AnalyticsAgent and as a MobclickAgent event.
        MobclickAgent.onEvent(this, "oncon_register_click");


      if (AppConfig.useTypedActivity) {
            launchTypedActivity("0");
        } else {
            startActivity(new Intent(this, RegisterActivity1.class));
        }

        break;
      // The clear icons reappear through the text watchers set in initViews as soon as text is
      // typed again.
      case R.id.login_ET_password_del:// 清空密码
        passwordEdit.setText("");
        passwordDelView.setVisibility(View.GONE);
        break;
      case R.id.login_workName_del:// 清空工号
        workNameView.setText("");
        workNameDelView.setVisibility(View.GONE);
        break;

      default:
        break;
    }
  }

  @Override
  public void onComplete(SHARE_MEDIA platform, final int action, final Map<String, String> data) {
    // Each platform is accepted only with a non-empty uid; a missing uid ends the flow with no
    // message. The uid is saved in preferences and passed with the platform's type code to
    // thirdPartyLogin.
    if (platform == SHARE_MEDIA.SINA ) {
      if (data != null && ! TextUtils.isEmpty(data.get("uid"))) {
        ThirdPartyLoginInfo.loginType = "0";
        MobclickAgent.onEvent(this, "login_type_sina");
          AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SINA_LOGIN, null, null);

        MyApplication.getInstance().preferences.saveSinaUid(data.get("uid"));
        thirdPartyLogin("0", data.get("uid"));

        // Only the Sina and Tencent branches call this hook and report an AnalyticsAgent event.
        onThirdPartyLoginSuccess(SHARE_MEDIA.SINA);

      }
    }
    else if (platform == SHARE_MEDIA.TENCENT) {
      if (data != null && ! TextUtils.isEmpty(data.get("uid"))) {
        ThirdPartyLoginInfo.loginType = "1";
        MobclickAgent.onEvent(this, "login_type_qq");
          AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.TENCENT_LOGIN, null, null);

        MyApplication.getInstance().preferences.saveTencentUid(data.get("uid"));
        thirdPartyLogin("1", data.get("uid"));
        onThirdPartyLoginSuccess(SHARE_MEDIA.TENCENT);

      }
    } else if (platform == SHARE_MEDIA.QQ) {
      if (data != null && ! TextUtils.isEmpty(data.get("uid"))) {
        ThirdPartyLoginInfo.loginType = "5";
        MobclickAgent.onEvent(this, "login_type_qq");

        MyApplication.getInstance().preferences.saveQqUid(data.get("uid"));
        thirdPartyLogin("5", data.get("uid"));
      }
    }else if (platform == SHARE_MEDIA.WEIXIN){
      if (data != null && ! TextUtils.isEmpty(data.get("uid"))) {
        ThirdPartyLoginInfo.loginType = "6";
        MobclickAgent.onEvent(this, "login_type_wechat");

        MyApplication.getInstance().preferences.saveWechatUid(data.get("uid"));
        thirdPartyLogin("6", data.get("uid"));
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The update check runs on each creation unless AppConfig disables it; the argument 1 is
    // passed through as is.
    if (! AppConfig.updateCheckDisabled) {
      UpdateChecker.getInstance().checkUpdateInBackground(1);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // controller is null if initController never ran, so the check avoids a crash on early
    // destruction.
    if (controller != null)
      controller.destroy();
  }

  @Override
  public void onError(SHARE_MEDIA platform, int action, Throwable t) {
    // The OAuth error's message is shown as it is.
    toastToMessage(t.getMessage());
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back with a stored login type of "2" skips straight to the main page; any other type asks
    // for confirmation and, on confirm, posts message 7 to run the exit teardown. accountData must
    // be non-null here.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if ("2".equals(accountData.getLoginType()))
        skipLoginToMain();
      else
        new AlertDialog.Builder(this)
            .setTitle(R.string.exit)
            .setMessage(R.string.quit_loginless_message)
            .setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {// 确认
                  @Override
                  public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                    Message msg = Message.obtain();
                    msg.what = 7;
                    handler.sendMessage(msg);
                  }

                }).setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {// 取消
                  public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                  }

                }).show();
    }
    return false;
  }

  @Override
  public void onLogined(String flag, String notice, final AccountData accountData) {
    Message msg = Message.obtain();
    // Example: flag "0" gives what 3 and loadDataAndEnter; "7" gives 6 and FillMobileActivity;
    // "unknown" gives 9; any other flag, such as "2", gives 1 with the notice as the toast text.
    if ("0".equals(flag)) {
      if (AppConfig.privacyAgreementRequired) {
        // The agreement is stored per username only after a successful login, which lets later
        // logins skip the checkbox (see onClick and refreshLoginButtonState).
        MyApplication.getInstance().preferences.setPrivacyAgreed(this.usernameSpinner.getValue(), true);
      }
      msg.what = 3;
    } else if ("-1".equals(flag)) {
      msg.what = 5;
    } else if ("7".equals(flag)) {
      msg.what = 6;
    } else if("unknown".equals(flag)){
      msg.what = 9;
    } else {
      msg.what = 1;
      msg.obj = notice;
    }
    handler.sendMessage(msg);
  }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets fillFromIntent, run from onResume, see the newest username and
        // password extras.
        setIntent(intent);
    }

    @Override
  public void onPause() {
    super.onPause();

      AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.LOGIN_PAGE_PAUSE, null, null);

  }

  @Override
  public void onResume() {
    isNeeded = false;
    super.onResume();

      AnalyticsAgent.setCurrentPage(EventConst.LOGIN_PAGE);

    AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.LOGIN_PAGE_RESUME, null, null);
        // The intent-based auto-login is queued rather than run inline, so it runs after onResume
        // returns.
        handler.sendEmptyMessage(14);
    }


  /**
   * Runs on the worker thread started by loadDataAndEnter; caches are initialized one after
   * another and only then is the main page opened.
   */
  private void loadData() {

    AppSessionManager.syncGroupsIfEnabled();
    AppSessionManager.initContactGroups();
    AppSessionManager.initTags();

    AppSessionManager.initEmoticons();

    AppSessionManager.initConversations();

    AppSessionManager.initRecentBrowsing();

    try {
      // A per-user preference keyed as the username followed by "_sync_personalcontact" forces a
      // sync. Failures here, including starting the recommendation service, are printed and do not
      // stop the login.
      if (MyApplication.getInstance().preferences.getBoolean(AccountData.getInstance().getUsername() + "_sync_personalcontact")) {
        AppSessionManager.triggerSync(true);
      }

      // 启动推荐关注推送服务
      startService(new Intent(MyApplication.getInstance(),
          NewRecommendAttentionService.class));
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // With a bound phone number, a lasttime of "0" triggers a full sync and any other value a
      // throttled one; with no bound number no sync starts. Exceptions are swallowed.
      if (!StringUtils3.isEmpty(AccountData.getInstance().getBindphonenumber()) && "0".equals(AccountData.getInstance().getLasttime())
      ) {
        AppSessionManager.triggerSync(true);
      } else if(!StringUtils3.isEmpty(AccountData.getInstance().getBindphonenumber())) {
        AppSessionManager.triggerSyncThrottled(false, false);
      }
    } catch (Exception e2) {

    }


    // 跳到主页面: IM 连接等会话准备之后打开主页面
    AppSessionManager.prepareDataAndOpenDefault(this, false);
  }

    /**
     * Auto-login from launch extras: only when both username and password are present does it fill
     * the spinner and password and click login, which runs the same checks as a user tap. In
     * work-number mode that click reads the work-name field, not the filled spinner.
     */
    public void fillFromIntent() {
        if (getIntent() != null) {
            String username = getIntent().getStringExtra("username");
            String password = getIntent().getStringExtra("password");
            if (StringUtils3.isEmpty(username) || StringUtils3.isEmpty(password)) {
                return;
            }
            usernameSpinner.setValue(username);
            passwordEdit.setText(password);
            loginButton.performClick();
        }
    }

    /**
     * Reached through message 6; the screen finishes, so back does not return here.
     */
    public final void openFillMobileActivity() {
        Intent i = new Intent(this, FillMobileActivity.class);
        i.putExtra("workName", workNameView.getText().toString());
        i.putExtra("password", passwordEdit.getText().toString());
        startActivity(i);
        this.finish();
    }

  /**
   * prepareUserData runs on the calling thread before the progress dialog appears; everything in
   * loadData then runs on a new thread.
   */
  public void loadDataAndEnter() {
    AppSessionManager.prepareUserData();
    showProgressDialog(R.string.prepare_data, false);
    new Thread(new Runnable() {

      @Override
      public void run() {
        loadData();
      }
    }).start();

  }

  /**
   * Rejects a null, empty or whitespace-only username or password with a toast naming the missing
   * field. Otherwise it refills the account singleton for the current mode and starts the
   * controller login with a timeout value of 30000 and an empty last argument.
   */
  public void login(String username, String password) {
    AnalyticsAgent.reportImportant(getApplicationContext(), EventConst.LOGIN_CLICK, null);
    if (StringUtils3.isEmpty(username) || username.trim().length() == 0) {
      if (isMobileLogin) {
        toastToMessage(getString(R.string.please_enter) + getString(R.string.username_or_mobile));
      } else {
        toastToMessage(getString(R.string.please_enter) + getString(R.string.work_number));
      }
      return;
    }
    if (StringUtils3.isEmpty(password) || password.trim().length() == 0) {
      toastToMessage(getString(R.string.please_enter) + getString(R.string.password));
      return;
    }
    // clearCurrAcc drops the previous account fields before new ones are set, so nothing from an
    // earlier attempt is carried over.
    accountData = AccountData.getInstance();
    accountData.clearCurrAcc();

    if (isMobileLogin) {
      // "0" marks mobile login and "1" work-number login; setValues later lists only accounts
      // whose stored type is empty or "0".
      accountData.setLoginType("0");
      accountData.setUsername(username);
    } else {
      accountData.setLoginType("1");
      accountData.setWorkName(username);
    }

    try {
      accountData.setPassword(Base64Util2.asString(Base64Util2.encode(password.getBytes("UTF-8"))));
      // Country code conversion: "+86" becomes "0086" by replacing the plus with "00"; text
      // without a leading plus gives null. With no country view, or in work-number mode, "0086" is
      // sent.
      if (isMobileLogin) {
        if (countryCodeView != null) {
          String coutrycode = countryCodeView.getText().toString();
          if (coutrycode.startsWith("+")) {
            coutrycode = coutrycode.replace("+", "00");
          } else
            coutrycode = null;
          accountData.setNationalNumber(coutrycode);
        } else {
          accountData.setNationalNumber("0086");
        }
      } else {
        accountData.setNationalNumber("0086");
      }
    } catch (UnsupportedEncodingException e) {
      Log.error(AppConfig.logTag, e.getMessage(), e);
    }

    accountData.setPassword(password);

      ((AccountManager) controller).loginAccount(accountData, true, 30000, "");
  }

  /**
   * Empty hook, called after the Sina and Tencent logins are started.
   */
  public final void onThirdPartyLoginSuccess(SHARE_MEDIA platform) {
   }
    /**
     * Makes the controller report to onLogined and attaches click and text listeners.
     * usernameSpinner is used without a null check, and so is agreementCheckBox when the agreement
     * is required.
     */
    public void setListeners() {
        ((AccountManager) controller).setListener(this);
        if (experienceButton != null) {
            experienceButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getExperiencePopup(BaseLoginActivity.this) == null) {
                        setExperiencePopup(BaseLoginActivity.this, new ExperienceAccountPopup(BaseLoginActivity.this));
                        getExperiencePopup(BaseLoginActivity.this).setOnAccountSelectListener(
                                new ExperienceAccountPopup.OnAccountSelectListener() {

                                    @Override
                                    public void onAccountSelected(int position) {
                                        // The position indexes the popup's own account list; the
                                        // chosen name and password go through the normal login
                                        // checks.
                                        ArrayList<ExperienceAccountData> datas = getExperiencePopup(BaseLoginActivity.this).getAccountList();
                                        String accoutName = datas.get(position).accountName;
                                        String accountPwd = datas.get(position).accountPassword;
                                        login(accoutName, accountPwd);
                                        getExperiencePopup(BaseLoginActivity.this).dismiss();
                                    }
                                });
                    }
                    getExperiencePopup(BaseLoginActivity.this).show(findViewById(R.id.root));
                }
            });
        }

        if (thirdPartyButton != null) {
            thirdPartyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In product version "2.0" the button opens the activity named by
                    // MyApplication.worknoLoginClassName, and a missing class only prints a trace.
                    // Otherwise it toggles between mobile and work-number fields, and the label
                    // always names the mode that the next tap switches to.
                    if ("2.0".equals(ProductInfo.version)) {
                        try {
                            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.WORK_NUMBER_LOGIN_CLICK, null, null);
                            Intent i = new Intent(BaseLoginActivity.this, Class.forName(MyApplication.worknoLoginClassName));
                            BaseLoginActivity.this.startActivity(i);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (isMobileLogin) {
                            thirdPartyButton.setText(BaseLoginActivity.this.getString(R.string.mobile_login));
                            if (getWorkNumLayout(BaseLoginActivity.this) != null) {
                                getWorkNumLayout(BaseLoginActivity.this).setVisibility(View.VISIBLE);
                            }
                            getPhoneLayoutView(BaseLoginActivity.this).setVisibility(View.GONE);
                            isMobileLogin = false;
                        } else {
                            thirdPartyButton.setText(BaseLoginActivity.this.getString(R.string.work_number_login));
                            if (getWorkNumLayout(BaseLoginActivity.this) != null) {
                                getWorkNumLayout(BaseLoginActivity.this).setVisibility(View.GONE);
                            }
                            getPhoneLayoutView(BaseLoginActivity.this).setVisibility(View.VISIBLE);
                            isMobileLogin = true;
                        }
                    }
                }
            });
        }

        // Each edit of the username re-checks how the login button looks and whether the agreement
        // box is shown.
        usernameSpinner.addTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshAgreementState(BaseLoginActivity.this, s.toString());
            }
        });

        if (AppConfig.privacyAgreementRequired) {

            // Ticking or unticking the box re-checks the agreement using the field of the current
            // mode.
            agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isMobileLogin) {
                        refreshAgreementState(BaseLoginActivity.this, usernameSpinner.getValue());
                    } else {
                        refreshAgreementState(BaseLoginActivity.this, workNameView.getText().toString());
                    }
                }
            });
        }


    }

  /**
   * Must run before setValues and setListeners; the adapter rows use the editable spinner
   * list-item layout.
   */
  public void initController() {
    controller = new AccountManager(this);
    accountAdapter = new ArrayAdapter(this, R.layout.editable_spinner_listitem);
  }

  /**
   * Finds and configures the views. Most optional views are wrapped in try blocks that catch
   * Throwable, so a missing view or a failing step leaves that field null or unset without
   * stopping the rest.
   */
  public void initViews() {
      RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root);

    phoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);
    workNumLayout = (LinearLayout) findViewById(R.id.workNumLayout);

    // The helper receives the handler; the instance itself is not kept here.
    new ThirdPartyAuthHelper(this, handler);

    // AppConfig.showMobileLogin picks the starting mode and sets isMobileLogin to match the
    // visible layout.
    if (AppConfig.showMobileLogin) {// 展示手机号登录
      phoneLayout.setVisibility(View.VISIBLE);
      if (workNumLayout != null) {
        workNumLayout.setVisibility(View.GONE);
      }
      isMobileLogin = true;
    } else {//展示工号登录
      phoneLayout.setVisibility(View.GONE);

      if (workNumLayout != null) {
        workNumLayout.setVisibility(View.VISIBLE);
      }
      isMobileLogin = false;

    }


    loginButton = (TextView) this.findViewById(R.id.login_TV_Btn_login);
    if (this.findViewById(R.id.coutryTV) != null) {
      countryCodeView = (TextView) this.findViewById(R.id.coutryTV);
    }
    usernameSpinner = (EditableSpinner) this.findViewById(R.id.login_ES_username);
    passwordEdit = (EditText) this.findViewById(R.id.login_ET_password);
    workNameView = (TextView) findViewById(R.id.login_workName);

    loginButtonAlt = (TextView) this.findViewById(R.id.login_TV_Btn_login);

    // The button starts with its disabled look; setLoginButtonEnabled changes only the background,
    // and only when the agreement is required, so taps still reach onClick.
    setLoginButtonEnabled(false);




    try {
      experienceButton = (TextView) this
          .findViewById(R.id.login_Btn_experience);

      if (experienceButton != null) {
        if (AppConfig.experienceEnabled) {
          experienceButton.setVisibility(View.VISIBLE);
            experienceButton.setText(getString(R.string.please_choise_capacity, getString(R.string.app_name)));
        } else
          experienceButton.setVisibility(View.GONE);
      }

    } catch (Throwable e) {

    }
    try {
      findPwdButton = (TextView) this
          .findViewById(R.id.login_TV_Btn_findpwd);

      if (findPwdButton != null) {
        // The visibility of find-password and register follows preferences; it is applied again
        // after these try blocks.
        if (MyApplication.getInstance().preferences.isFindPasswordEnabled())
          findPwdButton.setVisibility(View.VISIBLE);
        else
          findPwdButton.setVisibility(View.GONE);
      }

    } catch (Throwable e) {

    }

    try {
      registerButton = (TextView) this.findViewById(R.id.login_Btn_register);
      if (registerButton != null) {
        if (MyApplication.getInstance().preferences.isRegisterEnabled())
          registerButton.setVisibility(View.VISIBLE);
        else
          registerButton.setVisibility(View.GONE);
      }

    } catch (Throwable e) {

    }
    try {
      thirdPartyButton = (TextView) this
          .findViewById(R.id.login_TV_Btn_thirdparty);

      if (isMobileLogin)
        thirdPartyButton.setText(getString(R.string.work_number_login));
      else
        thirdPartyButton
            .setText(getString(R.string.mobile_login));

      if (thirdPartyButton != null) {

        // The mode-switch button is shown only when AppConfig.workNumberSwitchEnabled is set.
        if (AppConfig.workNumberSwitchEnabled) {
          thirdPartyButton.setVisibility(View.VISIBLE);
        } else {
          thirdPartyButton.setVisibility(View.GONE);
        }
      }

    } catch (Throwable e) {

    }
  try {
        passwordDelView = (ImageView) findViewById(R.id.login_ET_password_del);
        passwordEdit.addTextChangedListener(new TextWatcher() {
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          public void afterTextChanged(Editable s) {

              // The clear icon shows only while the password has text; tapping it empties the
              // field and hides the icon again.
              if (getPasswordDelView(BaseLoginActivity.this) != null) {
                  if (StringUtils3.length(s.toString()) > 0) {
                      getPasswordDelView(BaseLoginActivity.this).setVisibility(View.VISIBLE);
                  } else {
                      getPasswordDelView(BaseLoginActivity.this).setVisibility(View.GONE);
                  }
              }
          }
        });
        workNameDelView = (ImageView) findViewById(R.id.login_workName_del);
        workNameView.addTextChangedListener(new TextWatcher() {
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          public void afterTextChanged(Editable s) {

              if (getWorkNameDelView(BaseLoginActivity.this) != null) {
                  if (StringUtils3.length(s.toString()) > 0) {
                      getWorkNameDelView(BaseLoginActivity.this).setVisibility(View.VISIBLE);
                  } else {
                      getWorkNameDelView(BaseLoginActivity.this).setVisibility(View.GONE);
                  }
              }

              // Work-name edits also refresh the agreement state, just as username edits do in
              // setListeners.
              refreshAgreementState(BaseLoginActivity.this, s.toString());
          }
        });
      } catch (Throwable e) {

      }


      try {
          showPasswordCheckBox = (CheckBox) findViewById(R.id.show_hide_pwd);
          showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
              @Override
              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                  // Checked shows the password as plain text; unchecked masks it again.
                  if (isChecked) {
                      passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                  } else {
                      passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                  }
              }
          });
        } catch (Throwable e) {

      }
      if (findPwdButton != null) {
          if (MyApplication.getInstance().preferences.isFindPasswordEnabled())
              findPwdButton.setVisibility(View.VISIBLE);
          else
              findPwdButton.setVisibility(View.GONE);
      }
      if (registerButton != null) {
          if (MyApplication.getInstance().preferences.isRegisterEnabled())
              registerButton.setVisibility(View.VISIBLE);
          else
              registerButton.setVisibility(View.GONE);
      }


      // Looked up last and outside any try block; with the agreement required, later code uses it
      // without a null check.
      agreementCheckBox = (CheckBox) findViewById(R.id.agreement);

  }

  /**
   * Fills in the country code, the remembered mobile accounts and the agreement text; it needs
   * initController and initViews to have run first.
   */
  public void setValues() {
    accountData = AccountData.getInstance();
    if (accountData != null) {
      // Stored national numbers use the "00" form and are shown with a plus, so "0086" is shown as
      // "+86".
      if (countryCodeView != null)
        countryCodeView.setText(accountData.getNationalNumber().replace("00", "+"));
    } else {
      if (countryCodeView != null)
        countryCodeView.setText(AppConfig.defaultCountryCode);
    }
    accountList = ((AccountManager) controller).getAccountList();
    accountAdapter.clear();
    if (accountList != null && accountList.size() > 0) {
      for (AccountDataStruct account : accountList) {
        String accountType = account.getLoginType();
        // Only accounts whose login type is empty or "0", meaning those saved by mobile login, are
        // offered in the spinner.
        if (TextUtils.isEmpty(accountType) || accountType.equals("0")) {
          accountAdapter.add(account.getUsername());
        }
      }
    }
    accountAdapter.notifyDataSetChanged();
    usernameSpinner.setAdapter(accountAdapter);
    Intent intent = getIntent();
    String username = intent.getStringExtra("username");
    String password = intent.getStringExtra("password");
    if (!TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
      login(username, password);
    }

    // The agreement text is login_read_agree followed by the privacy policy string, made clickable
    // by an AgreementURLSpan over its full length. LinkMovementMethod lets the span respond to
    // taps, and the transparent highlight hides the tap colour.
    if (AppConfig.privacyAgreementRequired) {
      agreementCheckBox.setVisibility(View.VISIBLE);
      agreementCheckBox.append(getString(R.string.login_read_agree));

      SpannableString spannableString2 = new SpannableString(getString(R.string.privacy_policy));
      spannableString2.setSpan(new AgreementURLSpan(getString(R.string.privacy_policy)), 0, getString(R.string.privacy_policy).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      agreementCheckBox.append(spannableString2);
      agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
      agreementCheckBox.setHighlightColor(Color.TRANSPARENT);
    }
  }

    /**
     * Opens the class named by getMainActivityClassName with the given type extra; an unknown
     * class name only prints a trace.
     */
    public final void launchTypedActivity(String regType) {
        String className = AppSessionManager.getMainActivityClassName();
        try {
            Intent intent = new Intent(this, Class.forName(className));
            intent.putExtra("type", regType);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

  /**
   * Builds the main intent, copies the menu_tag, encryptInfo and currUrl extras from the launch
   * intent, starts it, then finishes this screen while ignoring any failure to finish.
   */
  public void skipLoginToMain() {
    Intent i = AppSessionManager.createMainIntent(this);
    copyLaunchExtras(i);
    startActivity(i);
    try {
      finish();
    } catch (Exception e) {
    }
  }

    /**
     * Static wrappers used from anonymous listeners and the static handler forward to instance
     * members; this one delegates to refreshLoginButtonState.
     */
    public static void refreshAgreementState(BaseLoginActivity activity, String account) {
        activity.refreshLoginButtonState(account);
    }

    public static void openFillMobileFromActivity(BaseLoginActivity activity) {
        activity.openFillMobileActivity();
    }

    /**
     * Only copies the extras onto the intent; it does not start it.
     */
    public static void launchIntent(BaseLoginActivity activity, Intent i) {
        activity.copyLaunchExtras(i);
    }

    public static ImageView getPasswordDelView(BaseLoginActivity activity) {
        return activity.passwordDelView;
  }

    public static ImageView getWorkNameDelView(BaseLoginActivity activity) {
        return activity.workNameDelView;
    }

    public static ExperienceAccountPopup getExperiencePopup(BaseLoginActivity activity) {
        return activity.experiencePopup;
  }

    public static LinearLayout getWorkNumLayout(BaseLoginActivity activity) {
        return activity.workNumLayout;
  }

    public static LinearLayout getPhoneLayoutView(BaseLoginActivity activity) {
        return activity.phoneLayout;
  }

    /**
     * Returns the popup it stored, so the caller can use it directly.
     */
    public static ExperienceAccountPopup setExperiencePopup(BaseLoginActivity activity, ExperienceAccountPopup experiencePopup) {
        activity.experiencePopup = experiencePopup;
        return experiencePopup;
    }

    /**
     * Used after a third-party lookup: it trims both values and logs in without the empty-field
     * checks, login type or country code that login sets, and without clearing the current account
     * first.
     */
    public void loginWithTrimmedCredentials(String username, String password) {
        accountData = AccountData.getInstance();
        accountData.setUsername(username.trim());
        accountData.setPassword(password.trim());
        ((AccountManager) controller).loginAccount(accountData, true, 30000, "");
    }

    /**
     * Copies only the extras present on the launch intent; absent keys leave the target intent
     * unchanged.
     */
    public final void copyLaunchExtras(Intent i) {
        if (this.getIntent().hasExtra("menu_tag")) {
            i.putExtra("menu_tag", this.getIntent().getStringExtra("menu_tag"));
        }

        if (this.getIntent().hasExtra("encryptInfo")) {
            i.putExtra("encryptInfo", this.getIntent().getStringExtra("encryptInfo"));
        }

        if (this.getIntent().hasExtra("currUrl")) {
            i.putExtra("currUrl", this.getIntent().getStringExtra("currUrl"));
        }
    }

    /**
     * With the agreement required: an empty username gives a disabled look with the box shown, and
     * a ticked box gives an enabled look with the box shown. An unticked box with a username that
     * agreed before gives an enabled look with the box INVISIBLE, keeping its space; anything else
     * is disabled with the box shown. Without the requirement it does nothing.
     */
    public final void refreshLoginButtonState(String username) {
        if (AppConfig.privacyAgreementRequired) {
            if (TextUtils.isEmpty(username)) {
                setLoginButtonEnabled(false);
                this.agreementCheckBox.setVisibility(View.VISIBLE);
            } else {
                if (this.agreementCheckBox.isChecked()) {
                    setLoginButtonEnabled(true);
                    this.agreementCheckBox.setVisibility(View.VISIBLE);
                } else {
                    if (MyApplication.getInstance().preferences.isPrivacyAgreed(username)) {
                        setLoginButtonEnabled(true);
                        agreementCheckBox.setVisibility(View.INVISIBLE);
                    } else {
                        agreementCheckBox.setVisibility(View.VISIBLE);
                        setLoginButtonEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Only swaps the background drawable; the view stays clickable either way.
     */
    public final void setLoginButtonEnabled(boolean enabled) {
        if (AppConfig.privacyAgreementRequired) {
            if (enabled) {
                loginButtonAlt.setBackgroundResource(R.drawable.btn_login);
            } else {
                loginButtonAlt.setBackgroundResource(R.drawable.btn_login_disable);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3018 is the country picker started from onClick; a successful pick with
        // key_country_code replaces the shown code, which login later converts to the "00" form.
        if (requestCode == 3018) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras.containsKey("key_country_code")) {
                    countryCodeView.setText(extras.getString("key_country_code"));
                    AnalyticsAgent.reportEventWithId(getApplicationContext(),
                            EventConst.COUNTRY_CODE_SELECTED,
                            null,
                            extras.getString("key_country_code"));
                }
            }
        }
    }

    /**
     * Asks the server for accounts linked to the OAuth id. The callback looks for a list entry
     * with opt "2" and takes its account name and the response's top-level pwd. Then, on the
     * handler's thread, it either opens registration when nothing matched or logs in.
     */
    public void thirdPartyLogin(String type, String authId) {
        AccountRequest2 thirdPartyTask = new AccountRequest2(this, new AccountRequest2.ApiResultCallback() {

            @Override
            public void finish(ApiResult result) {
                String username = null;
                String password = null;
                JSONObject response = (JSONObject) result.getData();
                try {
                    if (response != null) {
                        JSONArray openIds = response.getJSONArray("list");
                        JSONArray array = response.getJSONArray("list");
                        if (array != null) {
                            // If several entries have opt "2", the last one wins; a JSON error
                            // leaves username null, which sends the user to registration.
                            for (int j = 0; j < openIds.length(); j++) {
                                JSONObject s = (JSONObject) openIds.get(j);
                                String opt = s.getString("opt");
                                if ("2".equals(opt)) {
                                    password = response.getString("pwd");
                                    username = s.getString("account");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final String finalUsername = username;
                final String finalPassword = password;
                // Posting to the handler moves the UI work onto its thread, whatever thread the
                // callback runs on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalUsername == null) {
                            // 跳转到注册页
                            Intent i = new Intent(BaseLoginActivity.this, RegisterActivity1.class);
                            i.putExtra("third_party", true);
                            BaseLoginActivity.this.startActivity(i);
                        } else {
                            // accountData must already be set, for example by setValues. If a
                            // username is found but no password, only the username is stored and
                            // no login starts.
                            accountData.setUsername(finalUsername);
                            if (finalPassword != null) {
                                accountData.setPassword(finalPassword);
                                loginWithTrimmedCredentials(finalUsername, finalPassword);
                            }
                        }
                    }
                });
            }
        });
        thirdPartyTask.queryThirdPartyAccount(type, authId);
    }

    /**
     * Cancelling or starting the OAuth flow needs no action here.
     */
    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }
}
