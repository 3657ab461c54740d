package com.ralreno.oncon.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Locale;

import unnamed.AppSessionManager;

/**
 * Base of the app's screens: screen size, toasts, the wait dialog, the gesture lock check and
 * the activity stack kept in MyApplication.appConfig.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener,
        OnNotiReceiver.NotiListener {

    /**
     * Static and written by every onCreate, so these hold the size seen by the latest created
     * screen.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Static too: the share API of the latest created screen, which removeWeiboAuthors uses.
     */
    public static UMShareAPI mShareAPI;

    /** Whether onResume checks the gesture lock; screens that must not be locked clear it. */
    public boolean isNeeded = true;
    /** Full-screen screens (image viewers) set this; onResume keeps the status bar hidden. */
    public boolean isHideStatusBar;
    public ProgressDialog progressDialog;
    /** The view whose screen startPro covers with the wait dialog. */
    public View progressRoot;

    /** The app's language as language_COUNTRY, e.g. zh_CN. */
    public static String getLang() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        mShareAPI = UMShareAPI.get(this);
        // Every screen joins appConfig's stack here and leaves it in onDestroy.
        MyApplication.getApplicationInstance().appConfig.addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isHideStatusBar) {
            // Only adds the flag; a screen that leaves full screen has to clear it itself.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        AppSessionManager.checkGestureLock(this, isNeeded);
    }

    @Override
    public void onDestroy() {
        // Called on the UI thread, runOnUiThread runs at once, so the dialog is dismissed before
        // the window goes.
        hideProgressDialog();
        MyApplication.getApplicationInstance().appConfig.removeActivity(this);
        super.onDestroy();
    }

    /** Subclasses handle their own views and call this first. */
    @Override
    public void onClick(View v) {
    }

    /** Receivers registered with this screen report here; subclasses react to their actions. */
    @Override
    public void finishNoti(String action) {
    }

    public void initContentView(int layoutResID) {
        setContentView(layoutResID);
    }

    /**
     * Focus comes first because the keyboard opens for the focused view.
     */
    public static void showKeyboard(Activity activity, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void toastToMessage(int resId) {
        toastToMessage(getString(resId));
    }

    /**
     * Callable from worker threads; the toast is posted to the UI thread.
     */
    public void toastToMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(final int resId, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog shown on a finishing activity can fail with a bad window token.
                if (isFinishing()) {
                    return;
                }
                // One dialog is reused; later calls only change its text and cancelable flag.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                }
                progressDialog.setMessage(getString(resId));
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        });
    }

    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /** Shows the wait dialog over the view with this id while a post is sent. */
    public void startPro(int rootId) {
        progressRoot = findViewById(rootId);
        showProgressDialog(R.string.wait, false);
    }

    /** Hides the wait dialog after the given delay in milliseconds. */
    public void stopPro(long delayMillis) {
        // Falls back to the decor view when startPro was not used, so the delayed hide still runs.
        View root = progressRoot != null ? progressRoot : getWindow().getDecorView();
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        }, delayMillis);
    }

    /** Drops the Sina Weibo authorization, on logout. */
    public void removeWeiboAuthors() {
        mShareAPI.deleteOauth(this, SHARE_MEDIA.SINA, null);
    }
}
