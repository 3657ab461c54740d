/*
 * Background job started by AppSessionManager.prepareDataAndOpen after login. It shows a "prepare
 * data" dialog on the UI thread, then on its own thread restarts the IM connection, location
 * reporting, groups, timers and contact sync in a fixed order. Finally it posts a FinishTask that
 * hides the dialog and leaves the activity.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.data.AccountData;

public final class PrepareDataTask implements Runnable {
            public final Activity activity;
            public final String selectedBar;
            public final String openUrl;

            public PrepareDataTask(Activity activity, String selectedBar, String openUrl) {
                this.activity = activity;
                this.selectedBar = selectedBar;
                this.openUrl = openUrl;
            }

            @Override
            public void run() {
                try {
                    // The 100 ms pause comes before the dialog is posted; an interrupt is only
                    // printed and the work goes on.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).showProgressDialog(R.string.prepare_data, false);
                            } else if (activity instanceof FragmentBaseActivity) {
                                ((FragmentBaseActivity) activity).showProgressDialog(R.string.prepare_data, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Below API 21 MyService is stopped before refreshImConnection, whose login
                // callbacks start it again.
                AppSessionManager.stopMyServiceCompat();
                AppSessionManager.refreshImConnection();
                AppSessionManager.startLocationTracking();
                AppSessionManager.reportLocation();
                AppSessionManager.syncGroupsIfEnabled();
                AppSessionManager.startBackgroundTimers();
                try {
                    if (!TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber()
                    )) {

                        // "0" is the last-sync value written by clearDataForLanguageSwitch. Both
                        // branches end in a non-forced startSyncThread when syncing is enabled,
                        // and any exception is ignored.
                        if ("0".equals(AccountData.getInstance().getLasttime())) {
                            AppSessionManager.syncWithServer();
                        } else {
                            AppSessionManager.triggerSyncNow(false,false);
                        }

                    }
                } catch (Exception e) {
                }

                // Posted whatever happened above, so the dialog is hidden and the activity
                // finished even when a sync step failed.
                activity.runOnUiThread(new FinishTask(PrepareDataTask.this));

            }
}
