/*
 * Drives the final registration screen, reached with the user's number in the "needChangemobile"
 * extra. It reads that number and an isFind flag from the intent, lets the user pick a head image,
 * and logs in with the number as username. AccountManager login results become numbered messages
 * for RegisterHandler. On success the handler may start a contact sync and then opens the main
 * screen; on failure it shows a toast. initController must run before setListeners, and initViews
 * before setValues, since each uses what the other sets.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import unnamed.AccountManager;
import unnamed.AnalyticsAgent;
import unnamed.AppConfig;
import unnamed.AppSessionManager;
import unnamed.BaseController;
import unnamed.EventConst;
import unnamed.HeadCache;
import unnamed.StringUtils3;

public class BaseRegisterActivity3 extends BaseActivity implements AccountManager.LoginListener {

    /**
     * Keeps only a weak reference to the activity; only codes 3 and 4 are acted on.
     */
    public static class RegisterHandler extends Handler {
        public WeakReference<BaseRegisterActivity3> mActivity;

        public RegisterHandler(BaseRegisterActivity3 ulAttachFileScanActivity) {
            mActivity = new WeakReference<BaseRegisterActivity3>(ulAttachFileScanActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseRegisterActivity3 registerActivity = mActivity.get();

            switch (msg.what) {

                case 3:// 登录成功
                    // Both branches open the main screen; syncContacts only adds an analytics
                    // event and a contact sync first.
                    if (AppConfig.syncContacts) {
                        MobclickAgent.onEvent(registerActivity, "oncon_register_syncentercontacts");
                        AppSessionManager.triggerSync(false);
                        navigateToMainFromHandler(registerActivity);
                    } else {
                        navigateToMainFromHandler(registerActivity);
                    }
                    break;
                case 4://登录失败
                    String hint = (String) msg.obj;
                    // Empty text falls back to the localized 'login' and 'fail' strings joined by
                    // a space.
                    if (StringUtils3.isEmpty(hint)) {
                        hint = registerActivity.getString(R.string.login) + " "
                                + registerActivity.getString(R.string.fail);
                    }
                    registerActivity.toastToMessage(hint);
                    break;
            }
        }
    }

    public RegisterHandler handler = new RegisterHandler(BaseRegisterActivity3.this);

    public BaseController controller;
    public Intent intent;

    public Bitmap headBitmap;
    public Bitmap avatarBitmap;
    public boolean isFind; //找回密码


    public TitleView titleView;
    public EditText nicknameEdit;
    public EditText passwordEdit;
    public EditText confirmPasswordEdit;
    public TextView nextButton;

    public HeadImageView headImage;
    public String mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initController() {
        controller = new AccountManager(this);
    }

    /**
     * Optional views are looked up only when the layout contains them, and their fields stay null
     * otherwise; setListeners and setValues check for null first. The title and head image are
     * looked up unconditionally.
     */
    public void initViews() {
        titleView = (TitleView) findViewById(R.id.title);
        titleView.getRightView().setTextColor(getResources().getColor(R.color.title_center_text_color));
        if (findViewById(R.id.nickname_ET) != null) {
            nicknameEdit = (EditText) findViewById(R.id.nickname_ET);
        }
        if (findViewById(R.id.password_ET) != null) {
            passwordEdit = (EditText) findViewById(R.id.password_ET);
        }
        if (findViewById(R.id.confirm_password_ET) != null) {
            confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_ET);
        }
        if (findViewById(R.id.next) != null) {
            nextButton = (TextView) findViewById(R.id.next);
        }
        headImage = (HeadImageView) findViewById(R.id.head_IV);
        if (findViewById(R.id.head_ll) != null) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.head_ll);
        }
    }

    public void setListeners() {
        ((AccountManager) controller).setListener(this);
        if (null != nicknameEdit) {
            nicknameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty nickname disables the title's right view and a non-empty one
                    // enables it; the colour is set to the same value in both branches.
                    if (StringUtils3.isEmpty(nicknameEdit.getText().toString())) {
                        titleView.getRightView().setTextColor(getResources().getColor(R.color.title_center_text_color));
                        titleView.getRightView().setClickable(false);
                        titleView.getRightView().setEnabled(false);
                    } else {
                        titleView.getRightView().setTextColor(getResources().getColor(R.color.title_center_text_color));
                        titleView.getRightView().setClickable(true);
                        titleView.getRightView().setEnabled(true);
                    }
                }
            });
        }

    }

    public void setValues() {
        intent = getIntent();
        String needChangemobile = intent.getStringExtra("needChangemobile");
        String password = intent.getStringExtra("password");
        // isFind is true only when the int extra "isFind" is 0. A missing extra defaults to 1, so
        // isFind is false and the button reads 'register'.
        isFind = intent.getIntExtra("isFind", 1) == 0 ? true : false;

        if (null != nextButton) {
            if (isFind) {
                nextButton.setText(R.string.finish);
            } else {
                nextButton.setText(R.string.register);
            }
        }
        // Without the extra, mobile stays null and the head image is not bound to a number.
        if (!TextUtils.isEmpty(needChangemobile)) {
            mobile = needChangemobile;
            headImage.setMobile(mobile);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            this.finish();
        } else if (id == R.id.nickname_ET) {

        } else if (id == R.id.head_IV || id == R.id.head_ll) {
            // Opens the image picker for a single picture with video hidden; the result comes back
            // under request code 20010.
            Intent intent = new Intent(BaseRegisterActivity3.this, FriendCicleSelectImageActivity.class);
            intent.putExtra("channel", "mng_self_head");
            intent.putExtra("need_select", 1);
            intent.putExtra("showVideo", false);
            startActivityForResult(intent, 20010);
        } else if (id == R.id.info_btn) {
            Intent intent = new Intent(this, ConsummationInfoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for these request codes go to HeadCache along with avatarBitmap and the head
        // view. Failures there are logged rather than propagated.
        if (requestCode == 1001 || requestCode == 1002
                || requestCode == 2002 || requestCode == 20010
        ) {
            try {
                HeadCache.getInstance(this).handleActivityResult(
                        requestCode, avatarBitmap, data, headImage);
            } catch (Exception e) {
                Log.error(AppConfig.logTag, e.getMessage(), e);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true swallows the back key; the title's left button finishes the screen
            // instead.
            case KeyEvent.KEYCODE_BACK:// 返回键
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.REGISTER3_PAUSE, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.setCurrentPage(EventConst.REGISTER3_PAGE);
        AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.REGISTER3_RESUME, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees both bitmaps held by this screen, skipping any that are null or already recycled.
        if (headBitmap != null && !headBitmap.isRecycled()) {
            headBitmap.recycle();
        }
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }
    }

    /**
     * 注册设置昵称完成进入主界面
     *
     * @param type
     * @param mcr
     * @param accountData
     */
    @Override
    public void onLogined(String type, String mcr, AccountData accountData) {
        // 登录返回时，交给handler处理
        Message m = Message.obtain();

        // "0" maps to code 3, "-1" to 5, and anything else to 4 carrying mcr as the error text.
        if ("0".equals(type)) {
            m.what = 3;
        } else if ("-1".equals(type)) {
            m.what = 5;
        } else {
            m.what = 4;
            m.obj = mcr;
        }

        handler.sendMessage(m);
    }

    /**
     * Starts the IM connection, location tracking and reporting, and background timers, then opens
     * the main screen. It finishes this activity so back cannot return here.
     */
    public final void navigateToMain() {
        AppSessionManager.refreshImConnection();
        AppSessionManager.startLocationTracking();
        AppSessionManager.reportLocation();
        AppSessionManager.startBackgroundTimers();
        Intent in = AppSessionManager.createMainIntent(this);
        startActivity(in);
        finish();
    }

    public static void navigateToMainFromHandler(BaseRegisterActivity3 activity) {
        activity.navigateToMain();
    }

    /**
     * Reads the stored password before clearCurrAcc and writes it back after, so it survives
     * whatever that call resets. The username becomes the mobile from setValues (for example
     * "0015551234"), and the IM and SIP passwords are set to null. The result arrives through
     * onLogined.
     */
    public void loginWithMobile() {
        AccountData accountData = AccountData.getInstance();
        String pwd = accountData.getPassword();

        accountData.clearCurrAcc();
        accountData.setUsername(mobile);
        accountData.setPassword(pwd);
        accountData.setLoginType("0");
        accountData.setIMPassword(null);
        accountData.setSIPPassword(null);
        ((AccountManager) controller).loginAccountInternal(accountData, false,
                30000, "", true);
    }

    @Override
    public void onCheckContactsed(String imAccount, String linkman, String linkmanName, String type) {

    }
}
