/*
 * Manages the current user's public accounts: it reads and writes them through
 * PublicAccountHelper, merges the server's account list into the local table, refreshes one
 * account's model and menu, and opens the matching screens. Server callbacks move to the UI thread
 * and post MessageHandler codes 1 to 7, which show toasts, dialogs and activities. A click menu
 * sends a key message and shows a progress dialog that onMessageSent closes. When location
 * reporting is on, startReport runs a TimerTask on refreshTimer that sends the latest fix once or
 * periodically. Listeners under LISTENER_PUBLIC_ACCOUNT_SYN hear of updates and finished syncs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccAttentionActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccUnAttentionActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.mall.MallListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.data.db.PublicAccountHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Casts context to Activity in the server-callback paths and to BaseActivity in handler codes 1 to
 * 4, so those paths need such a context; the static sync builds an instance on the application
 * context instead.
 */
public class PublicAccountManager extends BaseController {
    /**
     * Null until getHelper first runs; MessageHandler and the refuse callback read this field
     * directly rather than through getHelper.
     */
    public PublicAccountHelper helper;
    /**
     * Built once for the username current at construction; openAccount reads an account's
     * attention state from it.
     */
    public AllPublicAccountHelper allAccountHelper = new AllPublicAccountHelper(AccountData.getInstance().getUsername());
    /**
     * At most one geo-consent dialog at a time: handler code 5 builds it only while this is null,
     * and cancel or either button resets it.
     */
    public AlertDialog alertDialog;
    /**
     * Reused across click-menu taps and closed by onMessageSent once the sent message matches a
     * pending id.
     */
    public MessageDialog progressDialog;
    /**
     * Filled by openAccount's status query just before it posts code 6, which reads it.
     */
    public PublicAccountData accountDetail;
    public String attentionState;

    /**
     * Latest fix handed to locationListener; while it is still null the report task asks for a
     * location instead of sending.
     */
    public LocationInfo2 location;
    /**
     * Built by createLocationTask and scheduled by startReport on refreshTimer; a one-shot task
     * cancels and clears the timer itself after its first send.
     */
    public TimerTask refreshTask;
    public Timer refreshTimer;
    /**
     * True for periodic reporting ("1/N"), false for a single report ("1"); the task reads it
     * after each send.
     */
    public boolean keepRunning = false;
    /**
     * Ids of click-menu messages whose progress dialog is still open.
     */
    public ArrayList<String> pendingMessageIds = new ArrayList<>();
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void locFinish(LocationInfo2 info) {
            location = info;
        }
    };
    /**
     * Must use the same pattern doSyncAccounts stores the sync time with; a value it cannot parse
     * is cleared and forces a sync.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public PublicAccountManager(Context context) {
        super(context);
    }

    /**
     * Creates the helper on first use; later calls reuse the one initHelper made.
     */
    public final PublicAccountHelper getHelper() {
        if (helper == null) {
            initHelper();
        }
        return helper;
    }

    /**
     * Binds the helper to whichever username is current when it is called.
     */
    @Override
    public void initHelper() {
        helper = new PublicAccountHelper(AccountData.getInstance().getUsername());
    }

    /**
     * Delegates to the synchronized doSyncAccounts, so syncs started from several threads run one
     * after another.
     */
    public static void syncAccounts(boolean f) {
        doSyncAccounts(f);
    }

    /**
     * Stops location callbacks and cancels any report timer started by startReport.
     */
    @Override
    public void onDestroy() {
        MapConfig.getInstance().removeLocationListener(locationListener);
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    public ArrayList<PublicAccountData> findAllAccounts() {
        ArrayList<PublicAccountData> all = getHelper().findAll();
        return all;
    }

    public PublicAccountData findAccount(String accId) {
        PublicAccountData data = getHelper().find(accId);
        return data;
    }

    public ArrayList<PublicAccountData> findAccountLists(String accId) {
        ArrayList<PublicAccountData> all = getHelper().findLists(accId);
        return all;
    }

    /**
     * The helper deletes by list, so the one record is wrapped in a list.
     */
    public void deleteAccount(PublicAccountData data) {
        ArrayList<PublicAccountData> datas = new ArrayList<PublicAccountData>();
        datas.add(data);
        getHelper().del(datas);
    }

    /**
     * Blocks on two requests, model then menu; each one that returns status "0" is stamped with
     * the current time and saved on its own, so a failed menu query still keeps a fresh model.
     * Listeners are told only after the menu part succeeds.
     */
    public final void refreshAccount(PublicAccountData data) {
        ApiResult ret = new AccountRequest(context).queryModel(data.id);
        if ("0".equals(ret.getStatus())) {
            PublicAccountData data2 = (PublicAccountData) ret.getData();
            data2.upd_time = TimeUtil.getNowTime("-", ":");
            getHelper().updModel(data2);
        }
        ret = new AccountRequest(context).queryMenu(data.id);
        if ("0".equals(ret.getStatus())) {
            PublicAccountData data2 = (PublicAccountData) ret.getData();
            data2.upd_time = TimeUtil.getNowTime("-", ":");
            getHelper().updMenu(data2);
            // Notifies a copy of the registered listeners, so the loop is unaffected if the list
            // changes during a callback; each listener's exception is swallowed so later ones
            // still run.
            List<AccountSyncListener> list = MyApplication.getApplicationInstance().getListeners(
                    "LISTENER_PUBLIC_ACCOUNT_SYN");
            if (list != null && list.size() > 0) {
                List<AccountSyncListener> list2 = new ArrayList<AccountSyncListener>();
                list2.addAll(list);
                for (int i = 0; i < list2.size(); i++) {
                    try {
                        list2.get(i).onAccountUpdated(data.id);
                    } catch (Exception e1) {

                    }
                }
            }
        }
    }

    /**
     * Asks for one fix; the answer arrives through locationListener and lands in location.
     */
    public final void requestLocation() {
        MapConfig.getInstance().requestLocation(null, locationListener);
    }

    /**
     * Only builds the task; startReport schedules it. Each tick sends the current fix to tid as a
     * text message that is not stored locally, or requests a fix when there is none. Example: a
     * one-shot report ticking every 5 s with no fix yet requests one on the first tick, sends it
     * on a later tick, then cancels the timer.
     */
    public final void createLocationTask(final String tid) {
        refreshTask = new TimerTask() {
            public void run() {
                // Catching everything keeps one failed tick from ending the Timer's thread and
                // with it all later ticks.
                try {
                    // A fix from any source other than GPS or network counts as none and triggers
                    // another request.
                    if (location != null && (MapConfig.isGpsLocation(location) || MapConfig.isNetworkLocation(location))) {
                        StringBuffer publicaccText = new StringBuffer();
                        // Fields are separated by |||: type, coordinate system, longitude,
                        // latitude, address and subtype.
                        publicaccText.append("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=2|||coor=bd09ll");
                        publicaccText.append("|||long=").append(location.bdLongitude);
                        publicaccText.append("|||lat=").append(location.bdLatitude);
                        publicaccText.append("|||loc=").append(StringUtil.toSafeString(location.getAddrStr()));
                        publicaccText.append("|||subtype=1");
                        ImServiceHolder.getInstance().getConnection().createChat(tid).sendTextMessageNoDB(publicaccText.toString());
                        // Single report: stop listening and end the timer so nothing is sent
                        // twice.
                        if (!keepRunning) {
                            MapConfig.getInstance().removeLocationListener(locationListener);
                            if (refreshTimer != null) {
                                refreshTimer.cancel();
                                refreshTimer = null;
                            }
                        }
                    } else {
                        PublicAccountManager.requestLocationOf(PublicAccountManager.this);
                    }
                } catch (Exception e1) {

                }
            }
        };
    }

    /**
     * Known accounts open their screen at once by id; unknown ones are first fetched from the
     * server. attentionState "1" opens the followed screen, any other non-empty value the
     * unfollowed one.
     */
    public void openAccount(final String accId) {
        attentionState = allAccountHelper.findOneById(accId);
        if (!StringUtil.isEmpty(attentionState)) {
            if ("1".equals(attentionState)) {
                Intent intent = new Intent(context, PublicAccAttentionActivity.class);
                intent.putExtra("id", accId);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, PublicAccUnAttentionActivity.class);
                intent.putExtra("id", accId);
                context.startActivity(intent);
            }
        } else {
            // Not in the local table: the query result is carried to the UI thread as code 6
            // (accountDetail set) or 7 (timeout toast). The callback casts context to Activity.
            new PayDialog(context, new AppListLoader.RequestCallback() {

                @Override
                public void finish(ApiResult ret) {
                    if ("0".equals(ret.getStatus())) {
                        accountDetail = (PublicAccountData) ret.getData();
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new MessageHandler().sendEmptyMessage(6);
                            }
                        });
                    } else {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new MessageHandler().sendEmptyMessage(7);
                            }
                        });
                    }
                }
            }).queryStatus(accId);
        }
    }

    // 更新时间在一天之内时只通知监听者，否则刷新账号信息
    public void handleAccountUpdate(final PublicAccountData data, boolean checkDue, boolean checkThread) {
        Date d = TimeUtil.parseTime(data.upd_time, "-", ":");
        // Example with checkDue true: upd_time 10 hours ago gives about 36,000,000 ms, within
        // 86,400,000, so only listeners are told; 30 hours ago, or an unparseable upd_time, falls
        // through to a refresh.
        if (checkDue && d != null && System.currentTimeMillis() - d.getTime() <= 86400000L) {
            List<AccountSyncListener> list = MyApplication.getApplicationInstance().getListeners(
                    "LISTENER_PUBLIC_ACCOUNT_SYN");
            if (list != null && list.size() > 0) {
                List<AccountSyncListener> list2 = new ArrayList<AccountSyncListener>();
                list2.addAll(list);
                for (int i = 0; i < list2.size(); i++) {
                    try {
                        list2.get(i).onAccountUpdated(data.id);
                    } catch (Exception e1) {

                    }
                }
            }
        } else if (checkThread) {
            // Refreshes on the caller's thread and returns after both requests; doSyncAccounts
            // takes this path. Listeners hear from refreshAccount, and only if its menu query
            // succeeds.
            refreshAccount(data);
        } else {
            // The refresh runs in a new thread while listeners are told at once, before it has
            // finished.
            new Thread() {
                @Override
                public void run() {
                    PublicAccountManager.refreshAccountOf(PublicAccountManager.this, data);
                }
            }.start();
            List<AccountSyncListener> list = MyApplication.getApplicationInstance().getListeners(
                    "LISTENER_PUBLIC_ACCOUNT_SYN");
            if (list != null && list.size() > 0) {
                List<AccountSyncListener> list2 = new ArrayList<AccountSyncListener>();
                list2.addAll(list);
                for (int i = 0; i < list2.size(); i++) {
                    try {
                        list2.get(i).onAccountUpdated(data.id);
                    } catch (Exception e1) {

                    }
                }
            }
        }
    }

    /**
     * Only the fields named by flag are copied onto the stored record; any other flag rewrites it
     * unchanged. upd_time is stamped on the incoming data, which is what gets inserted when the id
     * is not stored yet.
     */
    public void updateAccountFields(PublicAccountData data, int flag) { // 0 name,1 menus,2 model
        data.upd_time = TimeUtil.getNowTime("-", ":");
        PublicAccountData _data = getHelper().find(data.id);
        if (_data == null) {
            // Inserted through the static add with the current user's database, not through the
            // helper instance.
            PublicAccountHelper.add(DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername()), data);
        } else {
            if (0 == flag) {
                _data.name = data.name;
            }
            if (1 == flag) {
                _data.menus.clear();
                _data.menus.addAll(data.menus);
            }
            if (2 == flag) {
                _data.model = data.model;
                _data.auto_reply_status = data.auto_reply_status;
                _data.menu_status = data.menu_status;
            }
            getHelper().upd(_data);
        }
    }

    // 强制同步或距上次同步超过一天时，在后台线程同步公众号
    public boolean checkSyncDue(boolean checkDue, final boolean checkThread) {
        // With the PUBLIC_ACCOUNT_SYNC switch off, nothing syncs and false is returned.
        if (AppConfig.PUBLIC_ACCOUNT_SYNC) {
            // Starts from checkDue and is forced true when the stored sync time is missing,
            // unparseable or older than 24 hours (86,400,000 ms). If reading preferences throws,
            // it keeps checkDue and no sync starts.
            boolean b = checkDue;
            try {
                String time = MyApplication.getApplicationInstance().preferences.getPublicAccountSyncTime();
                if (!StringUtil.isEmpty(time)) {
                    try {
                        Date d = dateFormat.parse(time);
                        if (Calendar.getInstance().getTimeInMillis() - d.getTime() > 24 * 60 * 60
                                * 1000) {
                            b = true;
                        }
                    }catch (Exception e){
                        // A stored time that cannot be parsed is wiped so the next check sees it
                        // as missing.
                        MyApplication.getApplicationInstance().preferences.setPublicAccountSyncTime("");
                        b = true;
                    }

                } else {
                    b = true;
                }
                if (b) {
                    new Thread() {
                        @Override
                        public void run() {
                            // checkThread is passed on as doSyncAccounts' checkDue, which makes it
                            // refresh every account already stored too.
                            PublicAccountManager.syncAccounts(checkThread);
                        }
                    }.start();
                }
            } catch (Exception e1) {
                Log.error(AppConfig.LOG_TAG,e1.getMessage(),e1);
            }
            return b;
        }
        return false;
    }

    /**
     * Items with sub-menus open a popup above the parent view; leaf items act at once. The popup
     * is centred on the column: x = parent left + column width / 2 - popup width / 2, y = parent
     * top - popup height. Example: grid 720 px wide, 3 columns, parent at x 240, popup 200 wide
     * gives x = 240 + 120 - 100 = 260.
     */
    public void showMenu(GridView listView, int columns, View parent, MenuData data, String pubAccId) {
        if (data.sonMenus.size() > 0) {
            MenuPopupWindow popup = new MenuPopupWindow((Activity) context, data.sonMenus, pubAccId, this);
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            int columnWidth = listView.getMeasuredWidth() / columns;
            popup.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, location[0] + columnWidth / 2
                    - popup.getWidth() / 2, location[1] - popup.getHeight());
        } else {
            handleMenuClick(data, pubAccId);
        }
    }

    /**
     * Acts on the sub-menu item first, then closes its popup.
     */
    public void onSubMenuClick(MenuPopupWindow popup, MenuData data, String pubAccId) {
        handleMenuClick(data, pubAccId);
        popup.dismiss();
    }

    /**
     * Dispatches on data.type; an unknown type, or a web type with an empty url, does nothing.
     */
    public final void handleMenuClick(final MenuData data, final String id) {
        if ("view".equals(data.type)) {
            // The mall id is the rest of the url after the 16-character marker and its '=', hence
            // the offset 17; a url ending in the marker followed by "abc" gives mall id "abc".
            if (!TextUtils.isEmpty(data.url) && data.url.indexOf("69c4c9017ae08cea=") >= 0) {
                String mallId = data.url.substring(data.url.indexOf("69c4c9017ae08cea=")
                        + 17);
                Intent intent = new Intent(context, MallListActivity.class);
                intent.putExtra("appid", mallId);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(data.url)) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", data.url);
                intent.putExtra("title", data.name);
                context.startActivity(intent);
            }
        } else if ("click".equals(data.type)) {
            // Click menus send the item's key to the account and show a progress dialog until the
            // send is confirmed; any failure here is swallowed.
            try {
                if (progressDialog == null) {
                    progressDialog = new MessageDialog(context);
                }
                progressDialog.setMessage(R.string.getting);
                // The dialog sits bottom-centre, raised 75 dp, with a transparent background.
                Window win = progressDialog.getWindow();
                WindowManager.LayoutParams params = win.getAttributes();
                win.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                params.y = ImageUtil.dip2px(context, 75);
                win.setBackgroundDrawable(new ColorDrawable(0));
                win.setAttributes(params);
                progressDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                StringBuffer publicaccText = new StringBuffer();
                publicaccText.append("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=12|||pubaccount=").append(id);
                publicaccText.append("|||key=").append(data.key);
                final SIXmppMessage tmp = ImServiceHolder.getInstance().getConnection().createChat(id)
                        .sendTextMessageNoDB(publicaccText.toString());
                pendingMessageIds.add(tmp.id);
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, normally the UI thread. After 5 s the message is marked sent
                // anyway, so the dialog closes even without a confirmation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tmp.status = SIXmppMessage.SendStatus.STATUS_SENT;
                        onMessageSent(tmp);

                    }
                }, 5000);
            } catch (Exception e1) {

            }
        } else if ("common_view".equals(data.type)) {
            // common_view, room_view and app_view all open the same web page with the item's
            // transact_key added.
            if (!TextUtils.isEmpty(data.url)) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", data.url);
                intent.putExtra("title", data.name);
                intent.putExtra("transact_key", data.transact_key);
                context.startActivity(intent);
            }
        } else if ("room_view".equals(data.type)) {
            if (!TextUtils.isEmpty(data.url)) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", data.url);
                intent.putExtra("title", data.name);
                intent.putExtra("transact_key", data.transact_key);
                context.startActivity(intent);
            }
        } else if ("app_view".equals(data.type)) {
            if (!TextUtils.isEmpty(data.url)) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", data.url);
                intent.putExtra("title", data.name);
                intent.putExtra("transact_key", data.transact_key);
                context.startActivity(intent);
            }
        } else if ("pubaccount".equals(data.type)) {
            // Opens the message list for data.key, titled by name, or by the key when name is
            // empty.
            Intent intent1 = new Intent(context, IMMessageListActivity.class);
            intent1.putExtra("data", data.key);
            intent1.putExtra("key_contactinfo_name", TextUtils.isEmpty(data.name) ? data.key : data.name);
            context.startActivity(intent1);
        }
    }

    /**
     * Runs on the Looper of the thread that creates it; each caller shown creates it on the UI
     * thread. Codes: 1 and 3 report a saved setting, 2 and 4 a failed one, 5 asks for
     * location-report consent, 6 and 7 finish openAccount.
     */
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Report setting accepted: hasorder takes report_status, the record is saved, and
            // report_status goes to startReport for that account.
            case 1:
                PublicAccountData data = (PublicAccountData) msg.obj;
                BaseActivity ba = (BaseActivity) context;
                ba.toastToMessage(context.getString(R.string.setting) + context.getString(R.string.success));
                data.hasorder = data.report_status;
                helper.upd(data);
                PublicAccountManager.startReportOf(PublicAccountManager.this, data.id, data.report_status);
                break;
            case 2:
                BaseActivity ba1 = (BaseActivity) context;
                ba1.toastToMessage(context.getString(R.string.setting) + context.getString(R.string.fail));
                break;
            case 3:
                BaseActivity ba2 = (BaseActivity) context;
                ba2.toastToMessage(context.getString(R.string.setting) + context.getString(R.string.success));
                break;
            case 4:
                BaseActivity ba3 = (BaseActivity) context;
                ba3.toastToMessage(context.getString(R.string.setting) + context.getString(R.string.fail));
                break;
            // Shows nothing when a consent dialog is already up. Accept queries the order with "1"
            // and answers with code 1 carrying the account; refuse goes through
            // RefuseClickListener with "0".
            case 5:
                if (alertDialog == null) {
                    final PublicAccountData data5 = (PublicAccountData) msg.obj;
                    if (alertDialog == null) {
                        alertDialog = new AlertDialog.Builder(context).setMessage(R.string.public_account_geo_set_memo)
                                .create();
                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling forgets the dialog so the next code 5 builds a new
                                // one.
                                alertDialog = null;
                            }
                        });
                    }
                    if (!alertDialog.isShowing()) {
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                context.getString(R.string.accept), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        alertDialog = null;
                                        new PayDialog(context, new AppListLoader.RequestCallback() {

                                            @Override
                                            public void finish(ApiResult ret) {
                                                if ("0".equals(ret.getStatus())) {
                                                    ((Activity)context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The account travels in msg.obj so code 1 can save
                                                            // it and start reporting.
                                                            new MessageHandler().obtainMessage(1, data5).sendToTarget();
                                                        }
                                                    });
                                                } else {
                                                    ((Activity)context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            new MessageHandler().sendEmptyMessage(2);
                                                        }
                                                    });
                                                }
                                            }
                                        }).queryOrder(data5.id, "1");
                                    }
                                });
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.refuse),
                                new RefuseClickListener(this, data5));
                    }
                    alertDialog.show();
                }

                break;
            // accountDetail was set by openAccount's query; if it is null the lookup is treated as
            // a timeout.
            case 6:
                if(accountDetail != null){
                    if ("1".equals(accountDetail.is_attend)) {
                        Intent intent = new Intent(context, PublicAccAttentionActivity.class);
                        intent.putExtra("publicAccountData", accountDetail);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, PublicAccUnAttentionActivity.class);
                        intent.putExtra("publicAccountData", accountDetail);
                        context.startActivity(intent);
                    }
                }else{
                    Toast.makeText(context,R.string.networktimeout,Toast.LENGTH_SHORT).show();
                }

                break;
            case 7:
                Toast.makeText(context,R.string.networktimeout,Toast.LENGTH_SHORT).show();
                break;
            }
        }

        /**
         * Refusing consent: closes the dialog and sends order status "0" for the account carried
         * here.
         */
        public class RefuseClickListener implements DialogInterface.OnClickListener {

            public final MessageHandler handler;
            public final PublicAccountData data;

            public RefuseClickListener(MessageHandler handler, PublicAccountData data) {
                this.handler = handler;
                this.data = data;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                alertDialog = null;
                new PayDialog(context, new AccountRefuseCallback(this)).queryOrder(data.id, "0");
            }

            public class AccountRefuseCallback implements AppListLoader.RequestCallback {
                public final RefuseClickListener clickListener;

                public AccountRefuseCallback(RefuseClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                @Override
                public void finish(ApiResult ret) {
                    // On success the local record is marked hasorder "0" and saved before code 3
                    // is posted on the UI thread; on failure only code 4 is posted.
                    if ("0".equals(ret.getStatus())) {
                        clickListener.data.hasorder = "0";
                        helper.upd(clickListener.data);
                        ((Activity)context).runOnUiThread(new RefuseSuccessRunnable(this));
                    } else {
                        ((Activity)context).runOnUiThread(new RefuseFailureRunnable(this));
                    }
                }

                /**
                 * Posts code 3 from the UI thread so the new MessageHandler binds to its Looper.
                 */
                public class RefuseSuccessRunnable implements Runnable {
                    public final AccountRefuseCallback callback;

                    public RefuseSuccessRunnable(AccountRefuseCallback callback) {
                        this.callback = callback;
                    }

                    @Override
                    public void run() {
                        new MessageHandler().sendEmptyMessage(3);
                    }
                }

                public class RefuseFailureRunnable implements Runnable {
                	public final AccountRefuseCallback callback;

                    public RefuseFailureRunnable(AccountRefuseCallback callback) {
                        this.callback = callback;
                    }

                    @Override
                    public void run() {
                        new MessageHandler().sendEmptyMessage(4);
                    }

                }
            }

        }
    }

    /**
     * Needs a non-empty menu list; model "edit" (any case) also needs menu_status "1", model "dev"
     * (any case) needs nothing more, and any other model has no menu. Example: EDIT with
     * menu_status "0" gives false, Dev gives true.
     */
    public boolean hasMenu(PublicAccountData pubAcc) {
        return pubAcc.menus != null && pubAcc.menus.size() > 0 && ("edit".equalsIgnoreCase(pubAcc.model) ? "1".equals(pubAcc.menu_status) : "dev".equalsIgnoreCase(pubAcc.model));
    }

    /**
     * Merges the server's account list into the local table. Server empty: every local account is
     * deleted. Local empty: all server accounts are added. Otherwise known accounts get the server
     * name and a fresh upd_time, new ones are added and refreshed, and local ones missing from the
     * server are deleted. Only a status "0" reply records the sync time and calls onSyncFinished,
     * so a failed sync leaves the previous sync time in place.
     */
    @SuppressLint("SimpleDateFormat")
    public static synchronized void doSyncAccounts(final boolean checkDue) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // A throwaway controller on the application context, used for handleAccountUpdate and
        // deleteAccount.
        PublicAccountManager controller = new PublicAccountManager(MyApplication.getApplicationInstance());
        try {
            ApiResult ret = new AccountRequest(MyApplication.getApplicationInstance()).queryAccountList();
            String code = ret.getStatus();
            PublicAccountHelper helper = new PublicAccountHelper(AccountData.getInstance().getUsername());
            if ("0".equals(code)) {
                List<PublicAccountData> datas2 = helper.findAll();
                List<PublicAccountData> datas = (List<PublicAccountData>) ret.getData();
                if (datas == null || datas.size() == 0) {
                    if (datas2 != null && datas2.size() > 0) {
                        helper.delAll();
                    }
                } else {
                    if (datas2 == null || datas2.size() == 0) {
                        helper.add(datas);
                    } else {
                        // 处理 增量数据
                        for (PublicAccountData newData : datas) {
                            // Matching is by id with nested loops, so the cost grows with local
                            // count times server count.
                            boolean has = false;
                            for (PublicAccountData oldData : datas2) {
                                if (newData.id.equals(oldData.id)) {
                                    has = true;
                                    oldData.upd_time = TimeUtil.getNowTime("-", ":");
                                    oldData.name = newData.name;
                                    helper.upd(oldData);
                                    break;
                                }
                            }
                            if (!has) {
                                helper.add(newData);
                                newData.upd_time = TimeUtil.getNowTime("-", ":");
                                // false, true: refresh now on this thread, so the merge waits for
                                // both requests per new account.
                                controller.handleAccountUpdate(newData, false, true);
                            } else if (checkDue) {
                                newData.upd_time = TimeUtil.getNowTime("-", ":");
                                controller.handleAccountUpdate(newData, false, true);
                            }
                        }

                        // 处理失效数据
                        for (PublicAccountData oldData : datas2) {
                            // Second pass: any local id absent from the server list is deleted.
                            boolean has = false;
                            for (PublicAccountData newData : datas) {
                                if (newData.id.equals(oldData.id)) {
                                    has = true;
                                    break;
                                }
                            }
                            if (!has) {
                                controller.deleteAccount(oldData);
                            }
                        }
                    }
                }
                // Stored in the yyyyMMddHHmmss pattern that checkSyncDue parses.
                MyApplication.getApplicationInstance().preferences.setPublicAccountSyncTime(format.format(Calendar.getInstance().getTime()));
                List<AccountSyncListener> list = MyApplication.getApplicationInstance().getListeners(
                        "LISTENER_PUBLIC_ACCOUNT_SYN");
                if (list != null && list.size() > 0) {
                    List<AccountSyncListener> list2 = new ArrayList<AccountSyncListener>();
                    list2.addAll(list);
                    for (int i = 0; i < list2.size(); i++) {
                        try {
                            list2.get(i).onSyncFinished(ret);
                        } catch (Exception e1) {

                        }
                    }
                }
            }
        } catch (Exception e1) {
            Log.error(AppConfig.LOG_TAG,e1.getMessage(),e1);
        }
    }

    /**
     * Static forwarders used by the inner thread, timer task and handler to reach this instance's
     * methods.
     */
    public static void refreshAccountOf(PublicAccountManager controller, PublicAccountData data) {
        controller.refreshAccount(data);
    }

    public static void startReportOf(PublicAccountManager controller, String id, String rs) {
        controller.startReport(id, rs);
    }

    public static void requestLocationOf(PublicAccountManager controller) {
        controller.requestLocation();
    }

    /**
     * Closes the click-menu progress dialog once a message with a pending id reports STATUS_SENT.
     * The id is removed only if the dialog was showing, and the loop breaks right after the first
     * match, so removing from the list being iterated causes no ConcurrentModificationException.
     */
    public void onMessageSent(SIXmppMessage message) {
        for (String mid : pendingMessageIds) {
            if (message.id.equals(mid) && message.status.ordinal() == SIXmppMessage.SendStatus.STATUS_SENT.ordinal()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    pendingMessageIds.remove(mid);
                }
                break;
            }
        }
    }

    /**
     * "1" reports once, "1/N" every N seconds; null, empty or other values start nothing. Each
     * call builds a fresh task and reuses the existing timer.
     */
    public final void startReport(String id, String rs) {
        if ("1".equals(rs)) {
            PublicAccountManager.this.createLocationTask(id);
            keepRunning = false;
            if (refreshTimer == null) {
                refreshTimer = new Timer();
            }
            // Delay 0: the first tick runs at once and repeats every 5 s until a fix is sent.
            refreshTimer.schedule(refreshTask, 0, 5000);
        } else if (!TextUtils.isEmpty(rs) && rs.startsWith("1/")) {
            int neriod = 5;
            try {
                // Example: "1/30" gives 30, a 30,000 ms period; "1/" or "1/x" fails to parse, is
                // logged, and keeps 5 s.
                neriod = Integer.parseInt(rs.substring(2));
            } catch (Exception e1) {
                Log.error(AppConfig.LOG_TAG,e1.getMessage(),e1);
            }
            PublicAccountManager.this.createLocationTask(id);
            keepRunning = true;
            if (refreshTimer == null) {
                refreshTimer = new Timer();
            }
            refreshTimer.schedule(refreshTask, 0, neriod * 1000);
        }
    }

    /**
     * A system notice from the account means its data changed, so the stored account is refreshed.
     */
    public void onMessageStatusChanged(SIXmppMessage message) {
        // The sender id is looked up locally; unknown senders are ignored. false, false means the
        // refresh runs in a new thread and listeners are told right away.
        if (message.contentType == SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_SYS_NOTI) {
            PublicAccountData data = findAccount(message.from);
            if (data != null) {
                handleAccountUpdate(data, false, false);
            }
        }
    }
}
