/*
 * Runs on the UI thread once PrepareDataTask has finished its background steps. It hides that
 * task's progress dialog and then either opens the main screen, carrying the menu and selection
 * extras, or calls cleanup on each registered webview listener. In both cases it ends by finishing
 * the task's activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class FinishTask implements Runnable {
            public final PrepareDataTask task;

            public FinishTask(PrepareDataTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                try {
                    // Failures while hiding the dialog are printed, so the navigation and finish
                    // below still run.
                    if (task.activity instanceof BaseActivity) {
                        ((BaseActivity) task.activity).hideProgressDialog();
                    } else if (task.activity instanceof FragmentBaseActivity) {
                        ((FragmentBaseActivity) task.activity).hideProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Release mode, or a non-empty selected bar or URL, removes this activity's class
                // from the app's registry and opens the main screen with the forwarded extras.
                if (AppConfig.releaseMode || !TextUtils.isEmpty(task.selectedBar) || !TextUtils.isEmpty(task.openUrl)) {
                    Intent intent;
                        MyApplication.getInstance().appConfig.removeActivity(task.activity.getClass());
                        intent = AppSessionManager.createMainIntent((Context) task.activity);
                        AppSessionManager.copyExtrasToIntent(task.activity, intent, task.selectedBar, task.openUrl);
                        task.activity.startActivity(intent);
                } else {
                    try {
                        // Iterating a copy means listeners added or removed during cleanup do not
                        // disturb the loop; null entries are skipped, and one failing listener
                        // does not stop the rest.
                        List<WebViewCallback> listeners = new ArrayList<>();
                        listeners.addAll(MyApplication
                                .getInstance().getListeners(
                                        "LISTENER_WEBVIEW"));
                        for (final WebViewCallback w : listeners) {
                            if (w != null) {
                                try {
                                    w.cleanup();
                                } catch (Exception e) {
                                    Log.a(AppConfig.logTag, e.getMessage(), e);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.a(AppConfig.logTag, e.getMessage(), e);
                    }
                }
                // Reached on both branches, so the preparing activity always closes.
                task.activity.finish();
            }
}
