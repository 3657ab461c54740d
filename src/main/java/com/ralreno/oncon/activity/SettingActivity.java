/*
 * Builds the settings screen, shows or hides its rows by `AppConfig` flags, and routes each row
 * tap to another screen, a logout flow or a location-monitoring switch. `onCreate` runs
 * `initContentView`, `initView` and `setValue` in that order, so views and dialogs exist before
 * values are loaded into them. Network calls to `OnconApiClient` run on worker threads. Their
 * outcomes come back as `what` codes to `SettingHandler`, which updates the toggle, the row
 * visibility and the location service on the handler's thread. The location rows depend on the
 * shared static `AppConfig.locMonitorEnabled`, which the handler writes and
 * `updateLocMonitorVisibility` reads.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.PrivateConfigActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.ToggleButton;

import java.lang.ref.WeakReference;

import unnamed.AnalyticsAgent;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppSessionManager;
import unnamed.CirclePostHelper;
import unnamed.ConfigKeys;
import unnamed.ConfigRegistryKey;
import unnamed.ConfigSection;
import unnamed.ConfManager;
import unnamed.ConfirmDialog;
import unnamed.EventConst;
import unnamed.LaunchConfig;
import unnamed.OnconApiClient;
import unnamed.SettingsStore;
import unnamed.StringUtils3;

public class SettingActivity extends BaseActivity {

    //退出账号确认弹出框
    public ConfirmDialog exitDialog, changeAccountDialog;
    /**
     * Reused for the exit/change-account chooser; `onClick` sets fresh items on it before every
     * `show()`.
     */
    public AlertDialog.Builder optionsDialogBuilder;
    /**
     * Client for the location-authorization and positioning calls; created in `setValue`, so it is
     * null until `onCreate` has finished.
     */
    public OnconApiClient locMonitorStore;
    public RelativeLayout offlineMsgNoticeLayout, disturbLayout, storageSpaceLayout, feedbackLayout, languageChangeLayout, locMonitorLayout;
    public RelativeLayout yixinCloudLayout, accountAndSafeLayout;

    public TextView locMonitorMemoText, cloudNameText;
    public ToggleButton autoUpdateToggle, locMonitorToggle;
    /**
     * Normalized bound phone number from `AccountData`; sent as the key of every location request.
     */
    public String bindPhoneNumber;
    /**
     * Index 0 is "change account" and index 1 is "exit"; the chooser's click handler depends on
     * this order (which == 0 means change account).
     */
    public String[] exitOptions;
    /**
     * Created lazily by `updateTipDialog` and only while `AppConfig.tipDialogEnabled` is set.
     */
    public SettingsStore tipDialog;

    /**
     * The no-argument `Handler` constructor binds to the looper of the thread that builds this
     * field, which is the thread constructing the activity.
     */
    public SettingHandler messageHandler = new SettingHandler(this);

    /**
     * Dispatches `what` codes: 1 switches account, 2 logs out and exits, 4/5 turn the location
     * rows on or off, and 6/7 set the location toggle and start or stop the location service.
     */
    public static class SettingHandler extends Handler {
        /**
         * A weak reference, so pending messages do not keep a finished activity reachable.
         */
        public WeakReference<SettingActivity> activityRef;

        public SettingHandler(SettingActivity settingActivity) {
            activityRef = new WeakReference<>(settingActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    AppSessionManager.logout(activity);
                    break;
                case 2:
                    // `arg1` is 1 only when the exit dialog's checkbox was checked; an unset
                    // `arg1` defaults to 0 and passes false.
                    AppSessionManager.logoutAndExit(activity, msg.arg1 == 1);
                    break;
                case 4: // 服务器设置为打开定位
                    // Writes the shared static flag before refreshing, because
                    // `updateLocMonitorVisibility` reads the flag rather than taking a parameter.
                    AppConfig.locMonitorEnabled = true;
                    refreshLocMonitorVisibility(activity);
                    break;
                case 5: // 服务器设置为关闭定位
                    AppConfig.locMonitorEnabled = false;
                    refreshLocMonitorVisibility(activity);
                    break;
                case 6:
                    activity.locMonitorToggle.setChecked(true);
                    // Started with the application context so the service call does not depend on
                    // this activity's lifetime.
                    AppSessionManager.startLocationService(activity.getApplicationContext());
                    break;
                case 7:
                    activity.locMonitorToggle.setChecked(false);
                    AppSessionManager.stopLocationServices(activity.getApplicationContext());
                    break;
            }
        }
    }

    /**
     * Static bridge so the nested handler and anonymous runnables can reach the instance method.
     */
    public static void refreshLocMonitorVisibility(SettingActivity activity) {
        activity.updateLocMonitorVisibility();
    }

    /**
     * Shows or hides the location switch row and its memo text together from
     * `AppConfig.locMonitorEnabled`. Both views must already be found, which `initView` does
     * before its own call here.
     */
    public final void updateLocMonitorVisibility() {

        if (AppConfig.locMonitorEnabled) {
            locMonitorLayout.setVisibility(View.VISIBLE);
            locMonitorMemoText.setVisibility(View.VISIBLE);
        } else {
            locMonitorLayout.setVisibility(View.GONE);
            locMonitorMemoText.setVisibility(View.GONE);
        }

    }

    public static void syncLocMonitorStatus(SettingActivity activity) {
        activity.checkLocMonitorStatus();
    }

    /**
     * Blocking network call, so it runs on a worker thread. Example: status "1" with data "1"
     * sends 4, which shows the rows, then calls `queryLocMonitorStatus` to learn the toggle state.
     * Data "0" or a non-"1" status sends 5 and hides the rows. Any other data value sends nothing.
     */
    public final void checkLocMonitorStatus() {
        ApiResult result = locMonitorStore.queryLocationAuthorize(bindPhoneNumber);
        if ("1".equalsIgnoreCase(result.getStatus())) {
            String status = (String) result.getData();
            if ("0".equalsIgnoreCase(status)) {
                messageHandler.sendEmptyMessage(5);
            } else if ("1".equalsIgnoreCase(status)) {
                messageHandler.sendEmptyMessage(4);
                // Runs on the same worker thread, right after the show message is queued, so the
                // toggle message follows the visibility message.
                queryLocMonitorStatus();
            }
        } else {
            messageHandler.sendEmptyMessage(5);
        }
    }

    public static void showTipDialog(SettingActivity settingActivity) {
        settingActivity.updateTipDialog();
    }

    /**
     * Does nothing unless `tipDialogEnabled`; otherwise reuses or creates the `SettingsStore` and
     * deactivates it. Called after a confirmed account switch.
     */
    public final void updateTipDialog() {
        if (AppConfig.tipDialogEnabled) {
            if (tipDialog != null) {
                tipDialog.setActive(false);
            } else {
                tipDialog = new SettingsStore(this);
                tipDialog.setActive(false);
            }
        }
    }


    public final void setValue() {
        AccountData accountData = AccountData.getInstance();
        // Stored once here; the later location calls on other threads read this field.
        bindPhoneNumber = StringUtils3.normalize(accountData.getBindphonenumber());

        locMonitorStore = new OnconApiClient(this);
        exitOptions = new String[2];
        exitOptions[0] = getString(R.string.changeaccount);    //切换账号
        exitOptions[1] = getString(R.string.exit);  //退出

        // The worker thread only posts straight back to the UI thread, so the cache read and the
        // text update both happen on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LaunchConfig launchConfig = (LaunchConfig) CirclePostHelper.readCache(ConfigRegistryKey.LAUNCH_CONFIG, MyApplication.getApplicationInstance());
                        // Fallback order: a non-empty `HOME_CLOUD_NAME` entry gives that name
                        // followed by the `cloud` string. A missing launch config, a missing
                        // prompt section, or a missing or empty entry gives the `yixin_cloud`
                        // string.
                        String homeCloudName = "";
                        if (launchConfig != null) {
                            ConfigSection promptConfig = launchConfig.promptConfig;
                            if (promptConfig != null) {
                                if (promptConfig.entries.get(ConfigKeys.HOME_CLOUD_NAME) != null) {
                                    homeCloudName = launchConfig.promptConfig.entries.get(ConfigKeys.HOME_CLOUD_NAME).value;
                                }
                                if (!TextUtils.isEmpty(homeCloudName)) {
                                    cloudNameText.setText(homeCloudName
                                            + getString(R.string.cloud));
                                } else {
                                    cloudNameText.setText(getString(R.string.yixin_cloud));
                                }
                            } else {
                                cloudNameText.setText(getString(R.string.yixin_cloud));
                            }
                        } else {
                            cloudNameText.setText(getString(R.string.yixin_cloud));
                        }
                    }
                });
            }
        }).start();

        // Needs `autoUpdateToggle`, which `initView` assigned earlier.
        refreshAutoUpdateToggle();

        syncLocMonitorAsync();

    }

    /**
     * Mirrors the stored auto-update preference onto the toggle without writing it back.
     */
    public final void refreshAutoUpdateToggle() {
        if (MyApplication.getApplicationInstance().preferences.isAutoUpdate()) {
            autoUpdateToggle.setChecked(true);
        } else {
            autoUpdateToggle.setChecked(false);
        }
    }

    /**
     * When `locMonitorSyncEnabled` is off, no server check happens. The rows then keep whatever
     * visibility `initView` set from the current static flag.
     */
    public final void syncLocMonitorAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.locMonitorSyncEnabled) {
                    syncLocMonitorStatus(SettingActivity.this);
                }
            }
        }).start();
    }

    /**
     * Reads the server's positioning state. Data "1" sends 6, which checks the toggle and starts
     * the service. Data "0" or "2" sends 7. A non-"1" status or other data sends nothing and
     * leaves the toggle as it is.
     */
    public final void queryLocMonitorStatus() {
        ApiResult result = locMonitorStore.queryPositioning(bindPhoneNumber);
        if ("1".equalsIgnoreCase(result.getStatus())) {
            String status = (String) result.getData();
            if ("0".equalsIgnoreCase(status)) {
                messageHandler.sendEmptyMessage(7);
            } else if ("1".equalsIgnoreCase(status)) {
                messageHandler.sendEmptyMessage(6);
            } else if ("2".equalsIgnoreCase(status)) {
                messageHandler.sendEmptyMessage(7);
            }
        }
    }

    /**
     * Finds the views, wires the toggle listeners and dialogs, and applies the feature flags to
     * row visibility. It must run before `setValue`, which fills these views.
     */
    public void initView() {
        cloudNameText = (TextView) findViewById(R.id.syncpcontact);
        offlineMsgNoticeLayout = (RelativeLayout) findViewById(R.id.setting_offline_msg_notice);
        languageChangeLayout = (RelativeLayout) findViewById(R.id.setting_language_change);
        disturbLayout = (RelativeLayout) findViewById(R.id.setting_disturb);
        storageSpaceLayout = (RelativeLayout) findViewById(R.id.setting_storage_space);
        autoUpdateToggle = (ToggleButton) findViewById(R.id.togglebutton_auto_update);
        autoUpdateToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleButton toggleButton, boolean checked) {
                // Writes the new state to preferences and reports the analytics event on every
                // change, checked or not.
                if (checked) {
                    autoUpdateToggle.setChecked(true);
                    MyApplication.getApplicationInstance().preferences
                            .setAutoUpdate(true);
                } else {
                    autoUpdateToggle.setChecked(false);
                    MyApplication.getApplicationInstance().preferences
                            .setAutoUpdate(false);
                }
                AnalyticsAgent.reportEvent(SettingActivity.this, EventConst.SETTING_AUTO_UPDATE + "", null, null, 0L);
            }
        });

        locMonitorToggle = (ToggleButton) findViewById(R.id.togglebutton_loc_moniter_switch);
        locMonitorToggle
                .setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(ToggleButton toggleButton, final boolean checked) {
                        // The toggle change triggers a network call, so the call moves off the UI
                        // thread. The result comes back through the handler's codes 6/7.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (checked == true) {
                                    applyLocMonitorSwitch(SettingActivity.this, "1");
                                } else {
                                    applyLocMonitorSwitch(SettingActivity.this, "0");
                                }
                            }
                        }).start();
                    }
                });
        locMonitorLayout = (RelativeLayout) findViewById(R.id.setting_loc_moniter_switch);
        locMonitorMemoText = (TextView) findViewById(R.id.loc_moniter_switch_memo);

        yixinCloudLayout = (RelativeLayout) findViewById(R.id.setting_yixincloud);
        accountAndSafeLayout = (RelativeLayout) findViewById(R.id.setting_accountandsafe);
        feedbackLayout = (RelativeLayout) findViewById(R.id.setting_feedback);

        // Must come after `locMonitorLayout` and `locMonitorMemoText` are assigned just above, or
        // it would act on null fields.
        updateLocMonitorVisibility();

        // 切换账号弹出框
        changeAccountDialog = new ConfirmDialog(this);
        // 8 matches `View.GONE`, so the change-account dialog never shows the checkbox.
        changeAccountDialog.setCheckBoxVisibility(8);
        changeAccountDialog.setMessage(R.string.dialog_change_account_message);
        changeAccountDialog.setPositiveButton(R.string.confirmchangeaccount,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        Message msg = new Message();
                        msg.what = 1;
                        // Goes through the handler rather than calling logout directly, so the
                        // logout runs after this click callback returns.
                        getHandler(SettingActivity.this).sendMessage(msg);

                        // Runs right after the message is queued, before the handler has processed
                        // the logout.
                        showTipDialog(SettingActivity.this);
                    }
                });
        changeAccountDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                });

        // 退出弹出框
        exitDialog = new ConfirmDialog(this);
        // The checkbox becomes visible (0 matches `View.VISIBLE`) only when `showExitCheck` is on
        // and `hideExitCheck` is off.
        if (AppConfig.showExitCheck) {
            if (!AppConfig.hideExitCheck) {
                exitDialog.setCheckBoxVisibility(0);
            }
        }
        exitDialog.setMessage(R.string.dialog_message);

        exitDialog.setPositiveButton(R.string.confirmexit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        Message msg = new Message();
                        msg.what = 2;
                        // With `hideExitCheck` set, `arg1` stays 0 and the exit never takes the
                        // checkbox option. Otherwise the checkbox state is read even if it was
                        // never made visible.
                        if (!AppConfig.hideExitCheck) {
                            msg.arg1 = exitDialog.isCheckBoxChecked() ? 1
                                    : 0;
                        }
                        getHandler(SettingActivity.this).sendMessage(msg);
                    }
                });
        exitDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                });

        optionsDialogBuilder = new AlertDialog.Builder(this);

        // Each row below is shown or removed purely from its static `AppConfig` flag, once, at
        // creation.
        if (AppConfig.privateConfigEnabled) {
            findViewById(R.id.setting_private_config).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.setting_private_config).setVisibility(View.GONE);
        }

        if (AppConfig.offlineMsgNoticeEnabled) {
            offlineMsgNoticeLayout.setVisibility(View.VISIBLE);
        } else {
            offlineMsgNoticeLayout.setVisibility(View.GONE);
        }

        if (AppConfig.languageChangeEnabled) languageChangeLayout.setVisibility(View.VISIBLE);
        else languageChangeLayout.setVisibility(View.GONE);

        if (AppConfig.accountAndSafeEnabled) {
            accountAndSafeLayout.setVisibility(View.VISIBLE);
        } else {
            accountAndSafeLayout.setVisibility(View.GONE);
        }

        if (AppConfig.disturbSettingEnabled) {
            disturbLayout.setVisibility(View.VISIBLE);
        } else {
            disturbLayout.setVisibility(View.GONE);
        }

        if (AppConfig.storageSpaceEnabled) {
            storageSpaceLayout.setVisibility(View.VISIBLE);
        } else {
            storageSpaceLayout.setVisibility(View.GONE);
        }

        if (AppConfig.yixinCloudEnabled) {
            yixinCloudLayout.setVisibility(View.VISIBLE);
        } else {
            yixinCloudLayout.setVisibility(View.GONE);
        }

        if (AppConfig.feedbackEnabled) {
            feedbackLayout.setVisibility(View.VISIBLE);
        } else {
            feedbackLayout.setVisibility(View.GONE);
        }
        if (AppConfig.privacyPolicyEnabled) {
            findViewById(R.id.setting_privacy_sx).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.setting_privacy_sx).setVisibility(View.GONE);
        }

    }

    /**
     * Entry point for the worker thread started by the location toggle listener.
     */
    public static void applyLocMonitorSwitch(SettingActivity settingActivity, String status) {
        settingActivity.handleLocMonitorSwitch(status);
    }

    /**
     * Sends the requested state ("1" on, "0" off). On success the handler mirrors the request: 6
     * for "1" and 7 for "0". On failure it always sends 7, so a failed switch-on leaves the toggle
     * unchecked and the service stopped.
     */
    public final void handleLocMonitorSwitch(String status) {
        ApiResult result = locMonitorStore.setWhetherPositioning(bindPhoneNumber, status);
        if ("1".equalsIgnoreCase(result.getStatus())) {
            if ("1".equalsIgnoreCase(status)) {
                messageHandler.sendEmptyMessage(6);
            } else if ("0".equalsIgnoreCase(status)) {
                messageHandler.sendEmptyMessage(7);
            }
        } else {
            messageHandler.sendEmptyMessage(7);
        }
    }

    /**
     * Exposes the activity's handler to the dialog callbacks; the same instance as
     * `messageHandler`.
     */
    public static SettingHandler getHandler(SettingActivity activity) {
        return activity.messageHandler;
    }


    public void initContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        setValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the page and a show event on every resume, including returns from the screens
        // opened below.
        AnalyticsAgent.setCurrentPage(EventConst.PAGE_SETTING);
        AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SETTING_SHOW, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs for this request code; no other result is handled.
        if (requestCode == 10586) {
            com.ralreno.core.util.Log.debug("setting", "回调成功");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // 点击退出按钮
        if (viewId == R.id.common_title_TV_left) {
            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SETTING_BACK, null, null);
            finish();
        } else if (viewId == R.id.setting_about) {
            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SETTING_ABOUT, null, null);
            startActivity(new Intent(SettingActivity.this, AboutActivity.class));
        } else if (viewId == R.id.setting_yixincloud) {
            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SETTING_YIXIN_CLOUD, null, null);
            Intent i = new Intent(this, PersonalContactSettingActivity.class);
            startActivity(i);
        } else if (viewId == R.id.setting_accountandsafe) {
            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SETTING_ACCOUNT_AND_SAFE, null, null);
            Intent i = new Intent(this, AccountAndSafeActivity.class);
            startActivity(i);
        } else if (viewId == R.id.setting_private_config) {
            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SETTING_PRIVATE_CONFIG, null, null);
            Intent i = new Intent(this, PrivateConfigActivity.class);
            startActivity(i);
        } else if (viewId == R.id.setting_offline_msg_notice) {
            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SETTING_OFFLINE_MSG_NOTICE, null, null);
            Intent i = new Intent(this, OffMsgNoticeActivity.class);
            startActivity(i);
        } else if (viewId == R.id.setting_privacy) {
            Intent intent = new Intent(this, PrivacyActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.setting_privacy_sx) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // The privacy row loads its address from a string resource, while the feedback row
            // below takes it from `AppConfig.feedbackUrl`.
            intent.putExtra("url", getString(R.string.privacy_policy_url));
            startActivity(intent);
        } else if (viewId == R.id.setting_feedback) {
            // 意见反馈
            AnalyticsAgent.reportEventWithId(this, EventConst.SETTING_FEEDBACK, null, null);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", AppConfig.feedbackUrl);
            startActivity(intent);
        } else if (viewId == R.id.setting_exit) {
            // 退出切换账号
            if (AppConfig.exitMode == 0) {
                AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SETTING_EXIT, null, null);
                optionsDialogBuilder.setItems(exitOptions,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The 'which' argument contains the index
                                // position
                                // of the selected item
                                if (which == 0) {
                                    AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SETTING_CHANGE_ACCOUNT, null, null);
                                    // The `isShowing` check stops a repeated tap from stacking a
                                    // second copy of the same dialog.
                                    if (!changeAccountDialog.isShowing()) {
                                        changeAccountDialog.show();
                                    }
                                } else {
                                    AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SETTING_EXIT_CONFIRM, null, null);
                                    if (!exitDialog.isShowing()) {
                                        exitDialog.show();
                                    }
                                }
                            }
                        });
                optionsDialogBuilder.show();
            } else if (AppConfig.exitMode == 1) {//退出
                AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SETTING_EXIT_CONFIRM, null, null);
                if (!exitDialog.isShowing()) {
                    exitDialog.show();
                }
            } else if (AppConfig.exitMode == 2) {    //切换账号
                AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SETTING_CHANGE_ACCOUNT, null, null);
                if (!changeAccountDialog.isShowing()) {
                    changeAccountDialog.show();
                }
            }
        } else if (viewId == R.id.setting_disturb) {
            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SETTING_DISTURB, null, null);
            startActivity(new Intent(SettingActivity.this, DisturbOpenOrCloseSetActivity.class));
        } else if (viewId == R.id.setting_storage_space) {
            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.SETTING_STORAGE_SPACE, null, null);
            startActivity(new Intent(SettingActivity.this, RetainMsgActivity.class));
        } else if (viewId == R.id.setting_skin_rl) {
            startActivity(new Intent(this, SettingSkinActivity.class));
        } else if (viewId == R.id.setting_language_change) {
            startActivity(new Intent(SettingActivity.this, LanguageChangeActivity.class));

        } else if (viewId == R.id.setting_conf) {
            // Delegates to `ConfManager` with this activity instead of starting a screen directly.
            ConfManager.openConfSettingsDefault(this);
        }

    }
}
