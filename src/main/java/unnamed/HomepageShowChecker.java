/*
 * Queries the server for a homepage display flag, stores it in the application preferences with
 * the query date, and notifies registered listeners when the value changes. startRefreshThread
 * runs the query on a background thread, at most one at a time. When it is not forced, it queries
 * only if no date is saved or the saved date differs from the current one. checkHomepageShow is
 * synchronized on the class, so direct and threaded calls do not overlap.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomepageShowChecker {
    /**
     * Monitor that guards the check-and-create of refreshThread.
     */
    public static final Object lock = new Object();

    public static Thread refreshThread;

    public static void refreshHomepageShow() {
        checkHomepageShow();
    }

    public static void refreshHomepageShowAsync() {
        startRefreshThread(false);
    }

    public static synchronized void checkHomepageShow() {
        try {
            ApiResult result = new ProductInfo(MyApplication.getApplicationInstance()).queryHomepageShow();
            // Only status "0" with a data object holding isShow counts; any other response leaves
            // the preferences untouched.
            if ("0".equals(result.getStatus())) {
                if (result.getData() != null) {
                    JSONObject isShowObj = (JSONObject)result.getData();
                    if(isShowObj.has("isShow")){
                        // The query date is saved before the comparison, so a successful query
                        // marks the date as done even when the value did not change.
                        MyApplication.getApplicationInstance().preferences
                                .setHomepageShowQueryDate(TimeUtil.getCurrentDate(""));
                        String currentValue = MyApplication.getApplicationInstance().preferences.getHomepageShow();
                        String isShow = isShowObj.getString("isShow");
                        // Listeners are notified only when the new value differs from the stored
                        // one.
                        if(currentValue.equals(isShow)) {
                            return;
                        }
                        MyApplication.getApplicationInstance().preferences.setHomepageShow(isShow);
                        try {
                            // The listeners are copied first, so one that registers or unregisters
                            // during finish does not disturb the loop; each listener failure is
                            // logged and the rest still run.
                            List<Finishable2> mList = new ArrayList<Finishable2>();
                            mList.addAll(
                                    MyApplication.getApplicationInstance().getListeners("LISTENER_QUERY_HOMEPAGE_SHOW"));
                            for (Finishable2 listener : mList) {
                                if (listener != null) {
                                    try {
                                        listener.finish();
                                    } catch (Exception e) {
                                        Log.e(e);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    public static void startRefreshThread(final boolean refresh) {
        if (AppConfig.HOMEPAGE_SHOW_ENABLED) {
            try {
                // The outer test skips the lock when a thread is still alive, and the inner test
                // under the lock stops two callers from both starting one. A thread is replaced
                // only after the previous one has terminated.
                if (refreshThread == null || refreshThread.getState() == Thread.State.TERMINATED) {
                    synchronized (lock) {
                        if (refreshThread == null || refreshThread.getState() == Thread.State.TERMINATED) {
                            refreshThread = new Thread() {
                                @Override
                                public void run() {
                                    // A forced refresh always queries. Otherwise, once a query has
                                    // saved the current date, later calls on the same date do
                                    // nothing.
                                    if (refresh) {
                                        refreshHomepageShow();
                                    } else {
                                        String saveTime = MyApplication.getApplicationInstance().preferences
                                                .getHomepageShowQueryDate();
                                        if (TextUtils.isEmpty(saveTime)) {
                                            refreshHomepageShow();
                                        } else {
                                            String currentDate = TimeUtil.getCurrentDate("");
                                            if (!currentDate.equals(saveTime)) {
                                                refreshHomepageShow();
                                            }
                                        }
                                    }
                                }
                            };
                            refreshThread.start();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }
        }
    }

}
