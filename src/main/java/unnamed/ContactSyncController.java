/*
 * Runs a contact check and sync in the background, and uses the shared syncing flag so that only
 * one runs at a time. startSyncThread starts a thread that sets the flag, copies showResult and
 * useRetry into static fields and calls checkContacts. The check callback then syncs at once, asks
 * the user through a dialog, or finishes. Every path through that callback leads to syncing being
 * cleared, either directly, by the dialog buttons, or in the background sync's finally block.
 * Every callback also ends with a local broadcast that carries the result code.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.SynEnterContactActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.concurrent.atomic.AtomicBoolean;

public class ContactSyncController {
    /**
     * True while a check or sync is running. It is cleared only once the work, or the user's
     * answer to the dialog, is finished.
     */
    public static AtomicBoolean syncing = new AtomicBoolean(false);

    /**
     * Holds the last thread made by startSyncThread. A new thread is made only when this is null
     * or has terminated.
     */
    public static Thread syncThread;
    /**
     * Guards the second null/terminated test so that two callers cannot both create syncThread.
     */
    public static final Object syncLock = new Object();

    /**
     * Both flags are overwritten from startSyncThread's arguments before each check. showResult is
     * passed to the check and sync calls and also gates the no-change toast.
     */
    public static boolean showResult;
    public static boolean useRetry = true;
    /**
     * Set when the stored last time is "0", so that the background sync also runs
     * FirstSyncHelper.onFirstSync.
     */
    public static boolean firstSync;

    public static void startSync() {
        checkContacts();
    }

    public static void checkContacts() {
        AccountManager.checkContacts(MyApplication.getApplicationInstance(), new AccountManager.LoginListener() {

            @Override
            public void onLogined(String step, String uid, AccountData loginData) {

            }

            @Override
            public void onCheckContactsed(String result, String count, String hash,
                    final String lastmodify) {
                Intent intent = new Intent();
                boolean checkFail = false;
                // Result "0" with a positive count, such as "12", takes this branch, while count
                // "0" takes the next one. checkFail keeps syncing set, because a sync or the
                // dialog now owns clearing it.
                if ("0".equals(result) && Long.parseLong(count) > 0) {
                    checkFail = true;
                    String lastmodifyStr = AccountData.getInstance().getLasttime();
                    // A stored last time of "0" is treated as no earlier sync, so the sync starts
                    // without asking.
                    if ("0".equals(lastmodifyStr)) {
                        ContactSyncController.firstSync = true;
                        syncContacts(lastmodify);
                    } else {
                        // The msg array carries count, hash and lastmodify, but the dialog only
                        // reads lastmodify, at index 2.
                        if (useRetry) {
                            final String[] msg = new String[]{count, hash, lastmodify};
                            // try showing the dialog up to three times; clear the flag after the last failure
                            for (int i = 0; i < 3; i++) {
                                // A thrown exception moves on to the next try, and the first
                                // success leaves the loop.
                                try {
                                    showSyncDialog(msg);
                                    break;
                                } catch (Exception e) {
                                    if (i == 2) {
                                        ContactSyncController.syncing.set(false);
                                    }
                                }
                            }
                        } else {
                            syncContacts(lastmodify);
                        }
                    }
                    // Reported as "-2" in the broadcast whenever a sync was started or offered.
                    result = "-2";
                } else if ("0".equals(result) && Long.parseLong(count) == 0) {
                    // Nothing changed, yet the sync time is still stamped and the cache reloaded.
                    MyApplication
                            .getApplicationInstance().preferences
                            .setContactSyncTime(System.currentTimeMillis());
                    ContactCacheManager.reload();

                    if (showResult) {
                        // The toast is posted to this activity's UI thread. Inside run the current
                        // activity is fetched again, and only a BaseActivity or
                        // FragmentBaseActivity shows the message.
                        final Activity act = MyApplication.getApplicationInstance().appConfig
                                .getCurrentActivity();
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Activity activity = MyApplication.getApplicationInstance().appConfig
                                        .getCurrentActivity();
                                if (activity instanceof BaseActivity) {
                                    ((BaseActivity) activity).toastToMessage(R.string.contact_no_change);
                                } else if (activity instanceof FragmentBaseActivity) {
                                    ((FragmentBaseActivity) activity).toastToMessage(R.string.contact_no_change);
                                }
                            }
                        });
                    }
                }
                // Covers the no-change case and any result other than "0", so the flag is cleared
                // here.
                if (!checkFail) {
                    ContactSyncController.syncing.set(false);
                }
                // The result is the server's value, or "-2" when a sync was started or offered.
                intent.putExtra("sync_result", result);
                intent.setAction(SynEnterContactActivity.f);
                BroadcastHelper.sendLocalBroadcast(MyApplication.getApplicationInstance(), intent);
            }
        }, showResult);
    }

    public static void syncContacts(String lastmodify) {
        syncContactsInBackground(lastmodify);
    }

    /**
     * Each call starts a new thread. The steps run in order: sync, stamp the time, the first-sync
     * step if flagged, reload the cache, then sync organizations. Any Throwable is only logged,
     * and finally clears the flag in both outcomes.
     */
    public static void syncContactsInBackground(final String lastmodify) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    AccountManager.syncContacts(MyApplication.getApplicationInstance(),
                            AccountData.getInstance().getUsername(),
                            lastmodify, showResult);
                    MyApplication
                            .getApplicationInstance().preferences
                            .setContactSyncTime(System.currentTimeMillis());
                    // 第一次同步需要
                    if (firstSync) {
                        FirstSyncHelper.onFirstSync();
                    }
                    ContactCacheManager.reload();

                    AccountManager.syncOrganizations(MyApplication.getApplicationInstance());
                } catch (Throwable e) {
                    Log.logException(e);
                } finally {
                    syncing.set(false);
                }
            }
        }).start();
    }

    /**
     * Any exception from building the dialog propagates to the caller's retry loop.
     */
    public static void showSyncDialog(String[] msg) {
        buildSyncDialog(msg);
    }

    /**
     * Does nothing when contact sync is disabled. The outer test skips the lock while a thread is
     * alive, and the repeat inside syncLock stops two callers from both starting one. Calls made
     * while a thread is alive are dropped, not queued. Exceptions are only logged.
     */
    public static void startSyncThread(final boolean showResult,
            final boolean useRetry) {
        if (AppConfig.contactSyncEnabled) {
            try {
                if (syncThread == null
                        || syncThread.getState() == Thread.State.TERMINATED) {
                    synchronized (syncLock) {
                        if (syncThread == null
                                || syncThread.getState() == Thread.State.TERMINATED) {
                            syncThread = new Thread() {

                                @Override
                                public void run() {
                                    // A thread can end while its check still holds the flag, for
                                    // example while the dialog waits for an answer. A new thread
                                    // then exits here without doing anything.
                                    if (syncing.get()) {
                                        return;
                                    }
                                    syncing.set(true);
                                    // These static fields are read later by the check callback and
                                    // the background sync.
                                    ContactSyncController.showResult = showResult;
                                    ContactSyncController.useRetry = useRetry;
                                    ContactSyncController.startSync();
                                    BroadcastHelper.broadcastIntent(new Intent(
                                            "ONCON_MYAPP_CHANGEED"));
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

    /**
     * Uses appConfig's current activity as the dialog's context. Confirm starts the background
     * sync with msg[2] and leaves the flag for that sync to clear. The negative button or
     * cancelling the dialog clears the flag directly.
     */
    public static void buildSyncDialog(final String[] msg) {
        new AlertDialog.Builder(
                MyApplication.getApplicationInstance().appConfig.getCurrentActivity())
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ContactSyncController.syncing.set(false);
                    }
                })
                .setMessage(
                        MyApplication.getApplicationInstance().getString(
                                R.string.sync_contants_memo))
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                syncContacts(msg[2]);
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ContactSyncController.syncing.set(false);
                            }
                        }).show();
    }
}
