/*
 * Refreshes the stored company list from the server on a background thread, starting at most one
 * such thread at a time. syncCompaniesAsync starts a thread that runs fetchCompanyList unless the
 * previous thread is still alive. An unforced fetch is skipped while the last recorded sync is
 * within the configured interval. A successful fetch replaces every stored company for the current
 * user, ensures a valid session, notifies the company-list listeners and then records the sync
 * time.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.db.CompanyListHelper;

import java.util.ArrayList;
import java.util.List;

public class CompanySync {

    /**
     * Keeps the last started thread, so a new one starts only when there is none yet or it has
     * terminated.
     */
    public static Thread syncThread;
    public static final Object syncLock = new Object();

    public static void syncCompanies() {
        // Passing true skips the interval check, so the fetch runs whenever no sync thread is
        // alive.
        syncCompaniesAsync(true);
    }

    public static void fetchCompanyList(boolean isay){
        try {
            if(!isay) {
                // Unforced mode: with an interval of 60000 ms and a last sync 30000 ms ago, this
                // returns without any request.
                long lastsynctime = MyApplication.getApplicationInstance().preferences.getCompanySyncTime();
                if (System.currentTimeMillis() - lastsynctime < AppConfig.companySyncInterval) {
                    return;
                }
            }
            ApiResult ret =  new OnconApiClient(MyApplication.getApplicationInstance()).getCompanyList(
                    AccountData.getInstance().getBindphonenumber());
            // Only status "0" with non-null data changes anything. Any other outcome leaves the
            // stored list and the sync time untouched, so the next unforced call tries again.
            if("0".equals(ret.getStatus())){
                if(ret.getData() != null){
                    ArrayList<CompanyData> list = (ArrayList<CompanyData>)ret.getData();
                    CompanyListHelper helper = new CompanyListHelper(
                            AccountData.getInstance().getUsername());
                    // Delete-then-insert makes the fetched list replace the stored one rather than
                    // merge into it.
                    helper.delAll();
                    for (int i = 0; i < list.size(); i++) {
                        helper.insertCompany(list.get(i));
                    }
                    SsoTicketHelper.ensureValidSession();
                    try {
                        // Iterates over a copy, so the listener set the loop walks cannot change
                        // while callbacks run.
                        List<SyncListener> listeners = new ArrayList<>();
                        listeners.addAll(MyApplication.getApplicationInstance().getListeners(
                                "LISTENER_SYNC_COMPANYLIST"));
                        for (SyncListener listener : listeners) {
                            if (listener != null) {
                                // Each listener has its own try, so one that throws does not stop
                                // the rest from being notified.
                                try {
                                    listener.onSyncComplete(ret);
                                } catch (Exception e) {
                                    Log.error(AppConfig.logTag, e.getMessage(), e);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.error(AppConfig.logTag, e.getMessage(), e);
                    }
                    // Recorded only on the success path, after listeners have run.
                    MyApplication.getApplicationInstance().preferences.setCompanySyncTime(System.currentTimeMillis());
                }
            }
        } catch (Exception e) {
            Log.error(AppConfig.logTag, e.getMessage(), e);
        }
    }

    public static void syncCompaniesAsync(boolean isay) {
        // When company sync is disabled in AppConfig, nothing is started.
        if (AppConfig.companySyncEnabled) {
            try {
                // The outer check avoids taking the lock while a thread is running; the check is
                // repeated under the lock so that two concurrent callers cannot both start a
                // thread.
                if (syncThread == null
                        || syncThread.getState() == Thread.State.TERMINATED) {
                    synchronized (syncLock) {
                        if (syncThread == null
                                || syncThread.getState() == Thread.State.TERMINATED) {
                            syncThread = new Thread() {
                                @Override
                                public void run() {
                                    fetchCompanyList(isay);
                                }
                            };
                            syncThread.start();
                        }
                    }
                }
            } catch (Exception e) {
                Log.error(AppConfig.logTag, e.getMessage(), e);
            }
        }
    }
}
