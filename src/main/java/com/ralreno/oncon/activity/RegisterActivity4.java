/*
 * Runs the post-registration step that offers to sync enterprise contacts or skip them. The sync
 * button opens a confirm dialog that triggers a sync, and the skip button opens one that goes
 * straight to the main screen. A local broadcast receiver, registered in setListeners and
 * unregistered in onDestroy, turns the sync-finished broadcast into a message for handler. The
 * handler shows a success or failure toast and then launches the main screen.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import unnamed.AccountManager;
import unnamed.AnalyticsAgent;
import unnamed.AppSessionManager;
import unnamed.EventConst;

/**
 * 注册页同步企业联络人页
 * 
 */
public class RegisterActivity4 extends BaseActivity {
    /**
     * Both dialogs are built once in initViews and reused; onClick shows each one only when it is
     * not already showing.
     */
    public AlertDialog syncDialog;
    public AlertDialog skipDialog;
    public SyncResultReceiver syncReceiver;
    /**
     * Created while the activity is being constructed, using the no-argument Handler constructor,
     * so it is bound to the looper of the thread that builds the activity.
     */
    public SyncResultHandler handler = new SyncResultHandler(RegisterActivity4.this);

    public void initContentView() {
        setContentView(R.layout.register4);
    }

    public void initController() {
        new AccountManager(this);
    }

    public void initViews() {
        TextView syn = (TextView) findViewById(R.id.syn);

        syncDialog = new AlertDialog.Builder(RegisterActivity4.this)
                .setMessage(getString(R.string.read_contacts_memo, getString(R.string.app_name)))
                .setPositiveButton(R.string.good, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        MobclickAgent.onEvent(RegisterActivity4.this,
                                "oncon_register_syncentercontacts");

                        // This only starts the sync. Leaving the screen then waits for the refresh
                        // broadcast that syncReceiver handles.
                        AppSessionManager.triggerSync(true);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create();

        skipDialog = new AlertDialog.Builder(RegisterActivity4.this)
                .setMessage(R.string.skip_contacts_memo)
                .setPositiveButton(R.string.skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        MobclickAgent.onEvent(RegisterActivity4.this,
                                "oncon_register_cancel_syncentercontacts");
                        // Skipping leaves without waiting for any sync result.
                        enterMainActivity(RegisterActivity4.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.skip:
                AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SKIP_CONTACTS, null, null);
                // The isShowing checks keep repeated taps from calling show again on a dialog that
                // is already open.
                if (!skipDialog.isShowing()) {
                    skipDialog.show();
                }
                break;

            case R.id.syn:
                AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SYNC_CONTACTS, null, null);
                if (!syncDialog.isShowing()) {
                    syncDialog.show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initController runs first. setListeners comes last and registers syncReceiver, which
        // onDestroy later unregisters.
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppSessionManager.unregisterLocalReceiver(RegisterActivity4.this, syncReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.REGISTER4_PAUSE, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.setCurrentPage(EventConst.REGISTER4_PAGE);
        AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.REGISTER4_RESUME, null, null);
    }

    public void setValues() {
        String mobileNumber = AccountData.getInstance().getBindphonenumber();
    }

    public void setListeners() {

        syncReceiver = new SyncResultReceiver();
        // The filter matches only the refresh action, the same one SyncResultReceiver checks for.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralreno.rhtx.synentercontact.refresh");
        AppSessionManager.registerLocalReceiver(RegisterActivity4.this, syncReceiver, filter);
    }

    public static class SyncResultHandler extends Handler {
        public WeakReference<RegisterActivity4> activityRef;

        public SyncResultHandler(RegisterActivity4 activity) {
            activityRef = new WeakReference<RegisterActivity4>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity4 activity = activityRef.get();
            // The weak reference lets the activity be collected while a message is still pending;
            // in that case the message is dropped.
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                String resu = "";
                String ret_code = (String) msg.obj;
                // Only "0" counts as success. Any other value, including a missing extra (null),
                // gives the failure text, and in both cases the main screen is opened next.
                if ("0".equals(ret_code)) {
                    resu = String.format(activity.getString(R.string.enterprise_sync_resulttip), activity.getString(R.string.success));
                } else {
                    resu = String.format(activity.getString(R.string.enterprise_sync_resulttip), activity.getString(R.string.fail));
                }
                activity.toastToMessage(resu);
                enterMainActivity(activity);
            }
        }
    }

    public static void enterMainActivity(RegisterActivity4 activity) {
        activity.launchMainAndFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed on this step
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return true;
        }
        // Keys other than back return false without going through the superclass, so this method
        // consumes none of them.
        return false;
    }

    public class SyncResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String sync_result = intent.getStringExtra("sync_result");
            // The sync_result extra is passed on unchanged in a what 1 message, so the UI work
            // runs on handler's thread instead of inside the receiver.
            if (action.equals("com.ralreno.rhtx.synentercontact.refresh")) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = sync_result;
                getSyncHandler(RegisterActivity4.this).sendMessage(msg);
            }
        }
    }

    /**
     * Static accessor the receiver uses to reach the handler field.
     */
    public static SyncResultHandler getSyncHandler(RegisterActivity4 activity) {
        return activity.handler;
    }

    /**
     * Session services are started before the main intent is launched. finish then removes this
     * step, so pressing back on the main screen does not return here.
     */
    public final void launchMainAndFinish() {
        AppSessionManager.refreshImConnection();
        AppSessionManager.startLocationTracking();
        AppSessionManager.reportLocation();
        AppSessionManager.startBackgroundTimers();
        startActivity(AppSessionManager.createMainIntent(this));
        finish();
    }
}
