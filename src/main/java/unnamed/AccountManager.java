/*
 * Coordinates the signed-in account's life cycle. It covers login and phone binding, saving the
 * server's login data into AccountData and the local account tables, password and tag changes,
 * head photo upload and download, the loading-screen image and the enterprise contact sync.
 * Network work finishes on callbacks or worker threads and reports back by posting numbered
 * messages to the shared handler, which shows tips, changes the loading text or opens screens on
 * the thread that created the manager. Contact sync is two steps that share the static
 * serverSyncTime and lastSyncTime: checkContacts reads sync points from the servers and reports
 * download addresses, then syncContacts downloads, parses and applies the files and commits
 * lastSyncTime. Most paths read and write the AccountData singleton, so its username, bound phone
 * and session id must be set before the server calls that use them.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseRegisterActivity2;
import com.ralreno.oncon.activity.ConsummationInfoActivity;
import com.ralreno.oncon.activity.MngSelfInfoActivity;
import com.ralreno.oncon.activity.RegisterActivity3;
import com.ralreno.oncon.activity.SelfInfoActivity;
import com.ralreno.oncon.activity.ShowTagActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AccountDataStruct;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.LoadingBGInfo;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.AccountHelper;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.data.db.DepRoomRelationHelper;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.NetUrlHelper;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.data.db.OrgHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager extends BaseController implements DialogInterface.OnCancelListener {

    /**
     * Set by checkContacts to the stored time of the last server it asked, or "0" when none was
     * stored. syncContacts hands it to parseSyncFile and MemberHelper.synDatas, and parseSyncFile
     * only builds department member counts when it is "0".
     */
    public static String serverSyncTime; // 变更前需获取的服务器同步点标识
    /**
     * Assigned by checkContacts from the merged "nowtime", made of "server~time" pieces joined by
     * "|". syncContacts writes it to AccountHelper and AccountData only after a successful apply
     * or when there is nothing to download, so a failed sync leaves the old point in place.
     */
    public static String lastSyncTime;// 同步完成前需回写最新的同步点标识

    public AccountHelper accountHelper;
    public NetUrlHelper netUrlHelper;
    public Context context;
    /**
     * Receives the login result and the contact-check result. loginAccountInternal's callback and
     * BindLoginTask do nothing for the caller while it is null.
     */
    public LoginListener listener;
    /**
     * Built by bindPhoneAndLogin. Handler cases 20 to 23 and BindLoginTask use it without a null
     * check, so it must exist before fetchStatusByMode or fetchLoginStatus posts a message.
     */
    public LoadingDialog2 loadingDialog;
    /**
     * Last bitmap given to uploadHeadBitmap. It is kept so the success callback can save it to
     * disk and the failure dialog in case 14 can upload the same image again.
     */
    public Bitmap headBitmap;
    /**
     * Scratch list that saveRegisteredFriends fills, saves and clears within one call, so it holds
     * nothing between calls.
     */
    public ArrayList<FriendData> friendList = new ArrayList<FriendData>();
    /**
     * Loop bound for BindLoginTask's status polling. That task sets it to 0 and later to 15
     * through setRetryCount, so it is not a fixed limit.
     */
    public int retryCount = 3;
    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
     * manager, and every case below runs there. Request callbacks and worker threads post here
     * rather than touching views, dialogs or toasts themselves.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String tempTag;
            switch (msg.what) {
                // Expects msg.obj as "username,password" and passes the first two comma-separated
                // parts to the launcher intent. Nothing is started when createLauncherIntent
                // returns null.
                case 1:
                    AccountManager.this.showTip(context.getString(R.string.register)
                            + context.getString(R.string.success));
                    Intent intent = AppSessionManager.createLauncherIntent(context);
                    if (intent != null) {
                        String username_pwd = (String) msg.obj;
                        String un = username_pwd.split(",")[0];
                        String pwd = username_pwd.split(",")[1];
                        intent.putExtra("username", un);
                        intent.putExtra("password", pwd);
                        context.startActivity(intent);
                    }
                    break;
                case 2:
                    AccountManager.this.showTip(context.getString(R.string.register)
                            + context.getString(R.string.fail));
                    break;
                // Sent by checkMobileForBind on success. arg1 is 0 when the caller is recovering a
                // password and 1 otherwise, and obj is the normalized mobile, passed on as
                // "isFind" and "needChangemobile".
                case 7:
                    intent = new Intent(context, RegisterActivity3.class);
                    intent.putExtra("isFind", msg.arg1);
                    intent.putExtra("needChangemobile", (String) msg.obj);
                    context.startActivity(intent);
                    break;
                case 8:
                    // 绑定手机号查询失败
                    ApiResult pf = (ApiResult) msg.obj;
                    // obj is the failed ApiResult. Code "2" gets its own unbound-mobile tip. Other
                    // codes show the server's message, or a generic find-password failure when the
                    // message is empty.
                    if ("2".equals(pf.getCode())) {
                        AccountManager.this.showTipRes(R.string.mobile_unbinded);
                    } else {
                        if (TextUtils.isEmpty(pf.getMessage())) {
                            AccountManager.this.showTip(context.getString(R.string.findpwd)
                                    + context.getString(R.string.fail));
                        } else {
                            AccountManager.this.showTip(pf.getMessage());
                        }
                    }
                    break;
                // Sent by changePassword only after the new password is stored. context must be an
                // Activity, because the cast finishes the screen.
                case 9:
                    AccountManager.this.showTip(context.getString(R.string.updpwd)
                            + context.getString(R.string.success));
                    ((Activity) context).finish();
                    break;
                case 10:
                    AccountManager.this.showTip(context.getString(R.string.updpwd)
                            + context.getString(R.string.fail));
                    break;
                // Sent by addTag with the full newline-joined tag text. AccountData is updated
                // first so updateTag reads the new value back for the current username before the
                // screen closes.
                case 11:
                    tempTag = (String) msg.obj;
                    AccountData.getInstance().setTag(tempTag);
                    AccountManager.this.accountHelper.updateTag(AccountData
                            .getInstance().getTag(), AccountData.getInstance()
                            .getUsername());
                    AccountManager.this.showTip(context.getString(R.string.addtag)
                            + context.getString(R.string.success));
                    ((Activity) context).finish();
                    break;
                // Failure leaves both AccountData and the table unchanged; only a tip is shown and
                // the screen stays open.
                case 12:
                    AccountManager.this.showTip(context.getString(R.string.addtag)
                            + context.getString(R.string.fail));
                    break;
                // Sent after a successful head photo upload. Photo-upload listeners run first,
                // then whichever of the three profile screens the context is refreshes its values.
                case 13:
                    AccountManager.this.showTip(context.getString(R.string.bindheadpic)
                            + context.getString(R.string.success));
                    try {
                        // Copies the registered listeners into a new list, so a callback that adds
                        // or removes listeners does not change this pass. Each callback's
                        // exception is swallowed so the rest still run.
                        ArrayList listeners2 = new ArrayList();
                        listeners2.addAll(MyApplication
                                .getApplicationInstance().getListeners(
                                        "LISTENER_CONTACT_PHOTO_UPLOAD"));
                        for (int i = 0; i < listeners2.size(); i++) {
                            try {
                                if (listeners2.get(i) != null)
                                    ((CompletionCallback) listeners2.get(i)).onComplete();
                            } catch (Exception e) {
                            }
                        }
                        if (context instanceof MngSelfInfoActivity) {
                            ((MngSelfInfoActivity) context).setValues();
                        }
                        if (context instanceof SelfInfoActivity) {
                            ((SelfInfoActivity) context).setValues();
                        }
                        if (context instanceof ConsummationInfoActivity) {
                            ((ConsummationInfoActivity) context).refreshValues();
                        }
                    } catch (Exception e) {

                    }
                    break;
                // On upload failure a dialog offers a retry. Confirm uploads the saved headBitmap
                // again; cancel recycles and clears HeadCache.cachedBitmap and then refreshes the
                // profile screen.
                case 14:
                    AccountManager.this.showTip(context.getString(R.string.bindheadpic)
                            + context.getString(R.string.fail));
                    try {
                        new AlertDialog.Builder(context)
                                .setTitle(
                                        context.getString(R.string.bindheadpic)
                                                + context
                                                .getString(R.string.fail))
                                .setMessage(R.string.reupload_or_not)
                                .setPositiveButton(R.string.confirm,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                // Reads the field, not a parameter, so the retry
                                                // sends the bitmap from the most recent
                                                // uploadHeadBitmap call.
                                                uploadHeadBitmap(headBitmap);
                                            }
                                        })
                                .setNegativeButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                if (HeadCache.cachedBitmap != null
                                                        && !HeadCache.cachedBitmap
                                                        .isRecycled()) {
                                                    HeadCache.cachedBitmap.recycle();
                                                    HeadCache.cachedBitmap = null;
                                                }
                                                if (context instanceof MngSelfInfoActivity) {
                                                    ((MngSelfInfoActivity) context)
                                                            .setValues();
                                                }
                                                if (context instanceof SelfInfoActivity) {
                                                    ((SelfInfoActivity) context)
                                                            .setValues();
                                                }
                                                if (context instanceof ConsummationInfoActivity) {
                                                    ((ConsummationInfoActivity) context)
                                                            .refreshValues();
                                                }
                                            }
                                        }).show();
                    } catch (Exception e) {
                    }
                    break;
                // Sent by removeTag with the remaining tags, which are stored in AccountData and
                // the table. context must be a ShowTagActivity, which is then asked to refresh
                // through setValue.
                case 15:
                    tempTag = (String) msg.obj;
                    AccountData.getInstance().setTag(tempTag);
                    AccountManager.this.accountHelper.updateTag(AccountData
                            .getInstance().getTag(), AccountData.getInstance()
                            .getUsername());
                    ((ShowTagActivity) context).setValue();
                    break;
                // On a delete failure the stored tags stay as they were, but the tag screen is
                // still refreshed.
                case 16:
                    AccountManager.this.showTip(context.getString(R.string.deltag)
                            + context.getString(R.string.fail));
                    ((ShowTagActivity) context).setValue();
                    break;
                // Cases 20 to 23 only change the loading text. fetchStatusByMode posts 20 for
                // registration and 23 for binding, and fetchLoginStatus posts 22.
                case 20:
                    AccountManager.this.loadingDialog
                            .setLoadingText(
                                    AccountManager.this.context
                                            .getResources()
                                            .getText(
                                                    R.string.tip_register_loading));
                    break;
                case 21:
                    AccountManager.this.loadingDialog
                            .setLoadingText(AccountManager.this.context.getResources()
                                    .getText(R.string.tip_send_sms));
                    break;
                case 22:
                    AccountManager.this.loadingDialog
                            .setLoadingText(AccountManager.this.context.getResources()
                                    .getText(R.string.tip_login_loading));
                    break;
                case 23:
                    AccountManager.this.loadingDialog
                            .setLoadingText(AccountManager.this.context
                                    .getResources()
                                    .getText(R.string.tip_login_binding));
                    break;
                case 24:
                    AccountManager.this.showTipRes(R.string.no_right_sendsms);
                    break;
                case 25:

                    // Posted by BindLoginTask with the mobile the server returned. The SMS is sent
                    // from the handler's thread, passing the device's SIM info, while the task
                    // sleeps.
                    String mobile = (String) msg.obj;
                    ShareUtil.sendSms(context, mobile, DeviceUtils.getSimInfo(context));
                    break;
                default:
                    break;
            }
            // Handler's own handleMessage does nothing, so this adds no behavior beyond the cases
            // above.
            super.handleMessage(msg);
        }

    };

    /**
     * Updates analytics page info with the account, then asks MapConfig for one location. The
     * listener removes itself in its first callback, so each call records a single LOGIN_LOCATION
     * event.
     */
    public final void reportLoginLocation(AccountData acc) {
        if (acc != null) {
            AnalyticsAgent.updatePageInfo(acc.getUsername(),
                    acc.getBindphonenumber(),
                    DeviceUtils.getDeviceId(MyApplication.getApplicationInstance()));

        }
        LocationListener locationListener = new LocationListener() {
            @Override
            public void locFinish(LocationInfo2 location) {
                // A zero in either coordinate counts as no fix, so the event carries an empty
                // string. Otherwise it carries "latitude,longitude" from the bd fields.
                if (location != null && location.getLongitude() != 0
                        && location.getLatitude() != 0) {
                    AnalyticsAgent.onEvent(context, EventConst.LOGIN_LOCATION,
                            location.bdLatitude + "," + location.bdLongitude, null);
                } else {
                    AnalyticsAgent
                            .onEvent(context, EventConst.LOGIN_LOCATION, "", null);
                }
                MapConfig.getInstance().removeListener(this);
            }
        };
        MapConfig.getInstance().requestLocation(null, locationListener);
    }

    /**
     * Worker-thread wrapper that runs downloadHeadImage. saveAccountFromJson starts it with type
     * "0" when the server sets isUploadImg.
     */
    public class UploadImgTask implements Runnable {

        public AccountData acc;
        public String type;

        public UploadImgTask(AccountData acc, String type) {
            this.acc = acc;
            this.type = type;
        }

        @Override
        public void run() {
            AccountManager.this.downloadHeadImage(acc, type);
        }

    }

    /**
     * Rebuilds the two cached phone-contact lists for the last user. It deletes both, stamps the
     * sync time, reads the device contacts, asks the server which mobiles are registered and saves
     * the full list. It then sends message 4 to the callback handler when one was given.
     */
    public class ContactSyncTask implements Runnable {
        public ArrayList<FriendData> friends = new ArrayList<FriendData>();
        public Handler callbackHandler;

        public ContactSyncTask() {
        }

        public ContactSyncTask(Handler callbackHandler) {
            this.callbackHandler = callbackHandler;
        }

        @Override
        public void run() {
            if (!AppConfig.syncContactsEnabled)
                return;
            // Both guards return before the stamp is written, so a disabled feature or missing
            // READ_CONTACTS permission leaves the previous sync time as it was.
            if (!DeviceUtils.hasPermission(context,
                    Manifest.permission.READ_CONTACTS)) {
                return; //权限未开启
            }
            CirclePostHelper.delete(
                    AppConfig.contactFriendsKey + "_"
                            + AccountData.getInstance().getLastUsername(),
                    MyApplication.getApplicationInstance());
            CirclePostHelper.delete(
                    AppConfig.registeredFriendsKey + "_"
                            + AccountData.getInstance().getLastUsername(),
                    MyApplication.getApplicationInstance());
            // Stored as "millis,username" for syncContactsIfNeeded to split on the comma. The
            // stamp is written before the work, so a run that fails later still counts as done for
            // the next 24 hours.
            MyApplication.getApplicationInstance().preferences.setContactSyncTime(System
                    .currentTimeMillis()
                    + "," + AccountData.getInstance().getLastUsername());
            ContactManager contactManager1 = ContactManager.instance(MyApplication
                    .getApplicationInstance());
            // Cleared first so a task object that is run twice does not keep the previous run's
            // contacts.
            friends.clear();
            friends.addAll(contactManager1.search(""));
            //查询好友列表是否注册
            ArrayList<String> ll = new ArrayList<String>();
            ll.clear();
            for (int i = 0; i < friends.size(); i++) {
                // Mobiles are normalized here and again in saveRegisteredFriends, so both sides
                // compare the same form of each number.
                ll.add(StringUtils3.normalize(friends.get(i).mobile));
            }

            // Runs the network query on this worker thread. Registered contacts are saved under
            // registeredFriendsKey inside that call, and every contact is saved just below under
            // contactFriendsKey.
            AccountManager.queryRegisteredFriendsFor(AccountManager.this, ll, friends);
            CirclePostHelper.save(friends, AppConfig.contactFriendsKey
                    + "_" + AccountData.getInstance().getLastUsername(), MyApplication.getApplicationInstance());

            // Sent even when the registration query failed, since queryRegisteredFriends swallows
            // its errors. Message 4 only means this task has finished.
            if (callbackHandler != null)
                callbackHandler.sendEmptyMessage(4);
        }
    }

    /** 好友页的刷新：同 ContactSyncTask，完成后向 handler 发消息 4 */
    public class RefreshTask extends ContactSyncTask {
        public RefreshTask(Handler callbackHandler) {
            super(callbackHandler);
        }
    }

    /**
     * Runs loadLoadingBackground off the calling thread, since that method makes a server request
     * and writes files.
     */
    public class LoadingBgTask implements Runnable {

        @Override
        public void run() {
            AccountManager.this.loadLoadingBackground();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public AccountManager(Context context) {
        super(context);
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.context = context;
        this.accountHelper = new AccountHelper();
        this.netUrlHelper = new NetUrlHelper();
    }

    /**
     * These static accessors delegate to one instance's fields or methods. BindLoginTask uses them
     * to reach the context, handler, retry bound and status calls.
     */
    public static Context getContext(AccountManager accountManager) {
        return accountManager.context;
    }

    public static NetUrlHelper getNetUrlHelper(AccountManager accountManager) {
        return accountManager.netUrlHelper;
    }

    public static AccountHelper getAccountHelper(AccountManager accountManager) {
        return accountManager.accountHelper;
    }

    public static int getRetryCount(AccountManager accountManager) {
        return accountManager.retryCount;
    }

    public static Handler getHandler(AccountManager accountManager) {
        return accountManager.handler;
    }

    public static ApiResult getLoginStatusFor(AccountManager accountManager) {
        return accountManager.fetchLoginStatus();
    }

    public static Bitmap getHeadBitmap(AccountManager accountManager) {
        return accountManager.headBitmap;
    }

    /**
     * Returns the value it set, so a caller can assign and use it in one expression.
     */
    public static int setRetryCount(AccountManager accountManager, int count) {
        accountManager.retryCount = count;
        return count;
    }

    public static ApiResult fetchModeStatus(AccountManager accountManager, String mode) {
        return accountManager.fetchStatusByMode(mode);
    }

    public static void queryRegisteredFriendsFor(AccountManager accountManager, ArrayList plist,
                                                 ArrayList list) {
        accountManager.queryRegisteredFriends(plist, list);
    }

    /**
     * Same path as getPicDirPath, but creates the directory when it is missing.
     * loadLoadingBackground relies on this before listing files and downloading into it.
     */
    public File getPicDir() {
        File file = new File(context.getFilesDir().getAbsolutePath()
                + File.separator + "pic" + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Only builds the path string; unlike getPicDir it does not create the directory.
     */
    public static String getPicDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath()
                + File.separator + "pic" + File.separator;
    }

    /**
     * 异步同步联系人
     */
    public void syncContactsIfNeeded() {
        // Decides whether to start ContactSyncTask from the stored "millis,username" stamp. No
        // stamp, a different user or a stamp without exactly two parts starts it at once. The same
        // user re-syncs only after more than 24 hours (86,400,000 ms) and only while connected.
        // Example: stamp "1000,u1" for user u1 checked at 90,000,000 ms gives an age of 89,999,000
        // ms, over the limit.
        if (!AppConfig.syncContactsEnabled)
            return; // 判断配置中是否需要同步联系人
        AccountData account = AccountData.getInstance();
        NetworkUtil networkUtil = new NetworkUtil(context);
        String time = MyApplication.getApplicationInstance().preferences.getContactSyncTime();
        if (TextUtils.isEmpty(time)) {
            // 首次
            new Thread(new ContactSyncTask()).start();
        } else {
            String[] args = time.split(",");
            if (2 == args.length) {
                if (account.getLastUsername().equals(args[1])) {
                    if (System.currentTimeMillis() - Long.parseLong(args[0]) > 24 * 60 * 60 * 1000) {
                        if (networkUtil.isConnected()) {
                            new Thread(new ContactSyncTask()).start();
                        }
                    }
                } else {
                    // 当前账号和缓存时间中的账号不符，重新同步
                    new Thread(new ContactSyncTask()).start();
                }
            } else {
                // 位数不对，缓存时间有问题，重新同步
                new Thread(new ContactSyncTask()).start();
            }
        }
    }

    /**
     * Appends tag to the stored tags with a newline, checks the joined text against the 256 limit
     * as measured by StringUtils3.getLength, and sends the whole joined string to the server.
     * Handler case 11 stores it locally only after the server answers "0". Example: stored "a\nb"
     * plus "c" sends "a\nb\nc".
     */
    public void addTag(final String tag) {
        int n = StringUtils3.getLength(tag);
        if (n <= 0) {
            showTip(context.getString(R.string.please_enter)
                    + context.getString(R.string.tag));
            return;
        }
        String tempTag = tag;
        if (!StringUtils3.isEmpty(AccountData.getInstance()
                .getTag())) {
            tempTag = AccountData.getInstance()
                    .getTag() + "\n" + tag;
        }
        // The limit applies to the joined text, so adding a short tag can still be refused when
        // the existing tags are already near 256.
        if (StringUtils3.getLength(tempTag) > 256) {
            showTip(context.getString(R.string.tag)
                    + context.getString(R.string.str_length_not_more_than,
                    "256"));
            return;
        }

        final String newTag = tempTag;
        AccountRequest2 request = new AccountRequest2(context,
                new AccountRequest2.ApiResultCallback() {

                    @Override
                    public void finish(ApiResult pf) {
                        if ("0".equals(pf.getCode())) {
                            Message msg = new Message();
                            msg.what = 11;
                            msg.obj = newTag;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 12;
                            msg.obj = pf.getCode();
                            handler.sendMessage(msg);
                        }
                    }
                });
        request.setTags(AccountData.getInstance()
                        .getUsername(), tempTag,
                AccountData.getInstance().getSessionId());

    }

    /**
     * Rebuilds the newline-joined tags without every entry equal to tag, ignoring case, and drops
     * empty entries. Example: removing "c" from "a\nb\nc" builds "a\n", then "a\nb\n" because b is
     * not the last element, skips c, and trims to "a\nb". The server gets the result, and handler
     * case 15 stores it.
     */
    public void removeTag(final String tag) {
        String[] args = AccountData.getInstance()
                .getTag().split("\n");
        String tempTag = "";
        for (int i = 0; i < args.length; i++) {
            if (StringUtils3.isEmpty(args[i]))
                continue;
            if (!args[i].equalsIgnoreCase(tag)) {
                tempTag = tempTag + args[i];
                if (i != args.length - 1) {
                    tempTag = tempTag + "\n";
                }
            }
        }
        // A newline follows every kept entry except the last array element. When that element is
        // removed or empty, one trailing newline is left, and this strips it.
        if (tempTag.endsWith("\n"))
            tempTag = tempTag.substring(0, tempTag.lastIndexOf("\n"));
        final String newTag = tempTag;
        AccountRequest2 request = new AccountRequest2(context,
                new AccountRequest2.ApiResultCallback() {
                    @Override
                    public void finish(ApiResult pf) {
                        if ("0".equals(pf.getCode())) {
                            Message msg = new Message();
                            msg.what = 15;
                            msg.obj = newTag;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 16;
                            msg.obj = pf.getCode();
                            handler.sendMessage(msg);
                        }
                    }
                });
        request.setTags(
                AccountData.getInstance().getUsername(),
                tempTag, AccountData.getInstance().getSessionId());
    }

    /**
     * Blocking call for a worker thread. It posts message 22 to change the loading text, then asks
     * the server for the status. The result's code is the server's "status", and its data is the
     * JSON. A null response, a missing status or any exception gives code "-2", which
     * BindLoginTask reports as a server error.
     */
    public final ApiResult fetchLoginStatus() {
        Message message = new Message();
        message.what = 22;
        handler.sendMessage(message);
        ApiResult pf = new ApiResult();
        org.json.JSONObject json = new OnconApiClient(context)
                .requestAKey2();
        try {
            if (json != null && !json.isNull("status")) {
                pf.setCode(json.getString("status"));
                Object[] os = {json};
                pf.setData(os);
            } else {
                pf.setCode("-2");
            }
        } catch (Exception e) {
            Log.error(AppConfig.logTag, e.getMessage(), e);
            pf.setCode("-2");
        }

        return pf;
    }

    /**
     * Same contract as fetchLoginStatus, but uses requestAKey1. "key_mode_regist" posts loading
     * text 20 and "key_mode_bind" posts 23. Any other mode leaves what at 0, which the handler's
     * default case ignores.
     */
    public final ApiResult fetchStatusByMode(String mode) {
        Message message = Message.obtain();
        if ("key_mode_regist".equals(mode)) {
            message.what = 20;
        } else if ("key_mode_bind".equals(mode)) {
            message.what = 23;
        }
        handler.sendMessage(message);
        ApiResult pf = new ApiResult();
        org.json.JSONObject json = new OnconApiClient(context)
                .requestAKey1();
        try {
            if (json != null && !json.isNull("status")) {
                pf.setCode(json.getString("status"));
                Object[] os = {json};
                pf.setData(os);
            } else {
                pf.setCode("-2");
            }
        } catch (Exception e) {
            Log.error(AppConfig.logTag, e.getMessage(), e);
            pf.setCode("-2");
        }

        return pf;
    }

    /**
     * Refreshes the loading-screen image at most once per AppConfig.loadingBgInterval. It tidies
     * the pic directory, asks the server for the current image and downloads it unless it is
     * already the stored one. The stored time only advances when the file is already present or a
     * download completes, so a failed download is tried again on the next call.
     */
    public void loadLoadingBackground() {
        long startTime = MyApplication.getApplicationInstance().preferences.getLoadingBgTime();
        if ((System.currentTimeMillis() - startTime) < AppConfig.loadingBgInterval)
            return;
        String fileName = MyApplication.getApplicationInstance().preferences.getLoadingBgName();
        File picDir = getPicDir();
        File[] files = picDir.listFiles();
        // With a stored name and at least two files, every file whose name differs, ignoring case,
        // is deleted, so only the current image is left. With one file or no stored name nothing
        // is removed.
        if (!StringUtils3.isEmpty(fileName) && (files != null && files.length >= 2)) {
            for (File f : files) {
                if (!fileName.equalsIgnoreCase(f.getName())) {
                    f.delete();
                }
            }
        }
        // In multi mode only the first entry of the returned list is used, and its jump URL and
        // take time are stored on completion. The single-URL branch below stores just the file
        // name and time.
        if (AppConfig.multiLoadingBg) {
            OnconApiClient onconApiClient = new OnconApiClient(this.context);
            ArrayList<LoadingBGInfo> list = onconApiClient
                    .getLoadingBackgrounds(StringUtils3.nullToEmpty(AccountData
                            .getInstance().getBindphonenumber()));
            if (list != null && list.size() > 0) {
                final LoadingBGInfo info = list.get(0);
                if (info != null && !StringUtils3.isEmpty(info.url)
                        && !"null".equals(info.url)) {
                    Log.debug("beijingtu1", info.url);
                    final File file = getLoadingBgFile(info.url);

                    // The same name on disk and in preferences means the image is current. Only
                    // the time is refreshed, which restarts the interval without downloading.
                    if (file.exists() && file.getName().equals(fileName)) {
                        // 文件已存在，不需下载
                        MyApplication.getApplicationInstance().preferences.setLoadingBgTime(System
                                .currentTimeMillis());
                        return;
                    }
                    FileDownloader2 downloader = new FileDownloader2();
                    downloader.url = info.url;
                    downloader.filePath = file.getAbsolutePath();
                    downloader.listener = new FileDownloader2.ProgressListener() {

                        @Override
                        public void onProgress(long fileSize, long downloadedSize) {

                        }

                        @Override
                        public void onError() {
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Empty values and the literal text "null" are not stored, so a
                            // previously stored jump URL or take time is kept.
                            if (!StringUtils3.isEmpty(info.jumpUrl)
                                    && !"null".equals(info.jumpUrl)) {
                                MyApplication.getApplicationInstance().preferences
                                        .setLoadingBgJumpUrl(info.jumpUrl);
                            }
                            if (!StringUtils3.isEmpty(info.takeTime)
                                    && !"null".equals(info.takeTime)) {
                                MyApplication.getApplicationInstance().preferences
                                        .setLoadingBgTakeTime(info.takeTime);
                            }
                            MyApplication.getApplicationInstance().preferences
                                    .setLoadingBgName(file.getName());
                            MyApplication.getApplicationInstance().preferences
                                    .setLoadingBgTime(System.currentTimeMillis());
                        }
                    };
                    // The return value is ignored here; the listener callbacks above decide what
                    // gets stored.
                    downloader.download();

                }
            }

        } else {
            OnconApiClient onconApiClient = new OnconApiClient(this.context);
            String url = onconApiClient
                    .getContactBackgroundUrl(StringUtils3.nullToEmpty(AccountData
                            .getInstance().getBindphonenumber()));
            if (!StringUtils3.isEmpty(url) && !"null".equals(url)) {
                Log.debug("beijingtu", url);
                final File file = getLoadingBgFile(url);

                if (file.exists() && file.getName().equals(fileName)) {
                    // 文件已存在，不需下载
                    MyApplication.getApplicationInstance().preferences.setLoadingBgTime(System
                            .currentTimeMillis());
                    return;
                }
                FileDownloader2 downloader = new FileDownloader2();
                downloader.url = url;
                downloader.filePath = file.getAbsolutePath();
                downloader.listener = new FileDownloader2.ProgressListener() {

                    @Override
                    public void onProgress(long fileSize, long downloadedSize) {

                    }

                    @Override
                    public void onError() {
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    @Override
                    public void onComplete() {

                        MyApplication.getApplicationInstance().preferences.setLoadingBgName(file
                                .getName());
                        MyApplication.getApplicationInstance().preferences.setLoadingBgTime(System
                                .currentTimeMillis());
                    }
                };
                downloader.download();

            }
        }
    }

    /**
     * 登陆账号
     */
    public void loginAccount(final AccountData account,
                             boolean isSwitchAccount, int timeout, String lbs) {
        // Public entry point. It always passes isAutoLogin false, so a digits-only username for a
        // non-"0086" account gets its country code prefixed in loginAccountInternal.
        loginAccountInternal(account, isSwitchAccount, timeout, lbs, false);
    }

    /**
     * Handles login code "0". Saving the server data into acc comes first, because the location
     * report, contact sync and other refreshes read the username, bound phone and session from it.
     * The background image runs on a new thread, and syncContactsIfNeeded may start one. The
     * company, homepage and more-function helpers are called directly.
     */
    public void onLoginResult(ApiResult pf, AccountData acc) {
        saveAccountFromResult(pf, acc);
        reportLoginLocation(acc);
        //同步企业信息
        CompanySync.syncCompanies();
        //同步背景图片
        new Thread(new AccountManager.LoadingBgTask()).start();
        //同步联系人
        syncContactsIfNeeded();
        //判断homepageshow
        HomepageShowChecker.startRefreshThread(true);

        ContactSyncFlag.setSyncNeeded(true);
        MyApplication.getApplicationInstance().preferences.setLoginTime(System.currentTimeMillis());
        MoreFuncHelper.refresh(true);
    }

    /** 加好友后在后台同步通讯录 */
    public class AddFriendTask implements Runnable {
        @Override
        public void run() {
            syncContactsIfNeeded();
        }
    }

    public List<AccountDataStruct> getAccountList() {
        return this.accountHelper.findAll();
    }

    public List<AccountDataStruct> getRecentAccountList() {
        return this.accountHelper.findRecentLogin();
    }

    /**
     * Builds the login name from the login type and sends the request; the result arrives in the
     * callback. For type "0", a digits-only username that is not an auto login and whose national
     * number is not "0086" gets that number prefixed; for example, "0044" and "7700" become
     * "00447700". Type "1" uses the username when present, and any other type sends an empty name.
     */
    public void loginAccountInternal(final AccountData account,
                                     boolean isSwitchAccount, int timeout, String lbs,
                                     final boolean isAutoLogin) {
        LoginRequest loginRequest = new LoginRequest(context, isSwitchAccount,
                new AppListLoader.RequestCallback() {
                    @Override
                    public void finish(ApiResult pf) {
                        try {

                            // Without a listener nothing below runs, including the account save in
                            // onLoginResult, so a result nobody listens for leaves the stored
                            // account as it was.
                            if (AccountManager.this.getListener() != null) {
                                if ("0".equals(pf.getCode())) { // 登陆成功
                                    // For one specific package name, the entry class is resolved
                                    // from MyApplication.entryClassName. If Class.forName throws,
                                    // the catch below logs it, and onLoginResult and the listener
                                    // call are skipped.
                                    if ("com.myyule.android"
                                            .equals(MyApplication
                                                    .getApplicationInstance()
                                                    .getPackageName())) {
                                        MyApplication.getApplicationInstance().appConfig
                                                .setEntryClass(Class
                                                        .forName(MyApplication.entryClassName));
                                    }
                                    onLoginResult(pf, account);
                                    SsoTicketHelper.checkSession();
                                } else if ("-1".equals(pf.getCode())) {
                                    // When local URLs are enabled, the server addresses stored by
                                    // NetUrlHelper are applied before the session check and the
                                    // other requests that follow.
                                    if (AppConfig.useLocalNetUrls) {
                                        NetUrlHelper netUrlHelper = getNetUrlHelper(AccountManager.this);
                                        HashMap netlist = (HashMap) netUrlHelper
                                                .findAll();
                                        AppSessionManager.applyServerConfig(netlist);
                                    }
                                    MyApplication.getApplicationInstance().preferences
                                            .setLoginFlag(true);
                                    SsoTicketHelper.checkSession();
                                    syncContactsIfNeeded();
                                    account.setLastLoginTime(TimeUtil.getCurrentTime());
                                    accountHelper.modifyLastLogin(
                                            account.getLastLoginTime(),
                                            account.getPassword(),
                                            account.getNationalNumber(),
                                            account.getUsername(),
                                            account.getLoginType(),
                                            account.getOnconUuid());// 更新上次登陆时间
                                    pf.setCode("-1");// 修改返回状态

                                    // 检查公众号同步时间
                                    PublicAccountManager publicAccountManager = new PublicAccountManager(
                                            getContext(AccountManager.this));
                                    publicAccountManager.checkSyncDue(false, false);

                                    new Thread(new AccountManager.LoadingBgTask())
                                            .start();

                                    ContactCache.refresh(false);

                                    //同步企业信息
                                    CompanySync.syncCompaniesAsync(false);
                                    //判断homepageshow
                                    HomepageShowChecker.refreshHomepageShowAsync();

                                } else { // 清空账号信息
                                    AccountData.getInstance().clearCurrAcc();
                                    AccountData.getInstance().clearLastAcc();
                                }
                                // Called for every code, after the account state above has been
                                // changed, so the listener sees the cleared or updated account.
                                AccountManager.this.getListener().onLogined(
                                        pf.getCode(), pf.getMessage(), account);
                            }
                        } catch (Exception e) {
                            Log.error(AppConfig.logTag, e.getMessage(), e);
                        }
                    }
                });
        String uname = "";
        if (account.getLoginType().equals("0")) {
            uname = account.getUsername();
            Pattern pattern = Pattern.compile("^[0-9]+$");
            Matcher matcher = pattern.matcher(uname);
            if (matcher.matches() && !isAutoLogin) { // 判断是否为数字类型手机号
                if (!"0086".equals(account.getNationalNumber())) { // 不是中国
                    uname = account.getNationalNumber() + uname;
                }
            }
        } else if (account.getLoginType().equals("1")) {
            if (!TextUtils.isEmpty(account.getUsername())) {
                uname = account.getUsername();
                account.getWorkName();
            } else {
                account.getWorkName();
            }
        }
        // The two calls differ only in the name. The password, work name, stored timestamp,
        // timeout, login type and lbs are passed the same way, and a missing timestamp becomes "".
        if (!TextUtils.isEmpty(uname)) {
            loginRequest.login(uname, account.getPassword(),
                    account.getWorkName(), StringUtils3
                            .nullToEmpty(this.accountHelper
                                    .findTimestamp(account.getUsername())),
                    timeout, account.getLoginType(), lbs);
        } else {
            loginRequest.login("", account.getPassword(), account
                            .getWorkName(),
                    StringUtils3.nullToEmpty(this.accountHelper
                            .findTimestamp(account.getUsername())), timeout,
                    account.getLoginType(), lbs);
        }
    }

    /**
     * Maps login type "0", "5" and "1" to their stored settings. Any other type returns null,
     * which bindWeiboAccount passes on unchanged.
     */
    public String getLoginSetting(String loginType) {
        if ("0".equals(loginType)) {
            return MyApplication.getApplicationInstance().preferences.getNormalLoginSetting();
        }
        if ("5".equals(loginType)) {
            return MyApplication.getApplicationInstance().preferences.getThirdPartyLoginSetting();
        }
        if ("1".equals(loginType)) {
            return MyApplication.getApplicationInstance().preferences.getWorkLoginSetting();
        }
        return null;
    }

    /**
     * Called on BindLoginTask's worker thread. Looper.prepare gives that thread a message queue,
     * which Toast needs, and throws if the thread already has one. On status "0" the returned
     * password is stored with national number "0086" and loginAccount runs with a 30-second
     * timeout. Status "1" or a null response shows a failure toast, and other statuses do nothing.
     */
    public void bindWeiboAccount(String mobile, ApiResult pf) {
        Looper.prepare();
        OnconApiClient onconApiClient = new OnconApiClient(context);
        String loginType = CacheConstants.weiboLoginType;
        JSONObject json = onconApiClient.bindLogin(mobile, loginType,
                getLoginSetting(loginType), (String) null);
        if (json != null) {
            try {
                String status = json.getString("status");
                if ("0".equals(status)) {
                    AnalyticsAgent.onEvent(context, EventConst.WEIBO_BIND_SUCCESS, null, null);
                    AccountData account = AccountData.getInstance();
                    account.setUsername(mobile);
                    account.setPassword(json.getString("pwd"));
                    account.setNationalNumber("0086");
                    loginAccount(account, true, 30000, "");
                } else if ("1".equals(status)) {
                    Toast.makeText(context, context.getString(R.string.weibo_bind_fail),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.exception(e);
            }
        } else {
            Toast.makeText(context, context.getString(R.string.weibo_bind_fail),
                    Toast.LENGTH_SHORT).show();
        }
        // Looper.loop processes this thread's queue and does not return until the Looper is quit,
        // so the caller stays blocked here.
        Looper.loop();
    }

    /**
     * Builds loadingDialog before starting BindLoginTask, because the task and handler cases 20 to
     * 23 use it. The dialog is shown only for a switch-account call. isSwitchAccount also reaches
     * the task as its showProgress flag and later becomes loginAccount's isSwitchAccount.
     */
    public void bindPhoneAndLogin(final AccountData account,
                                  boolean isSwitchAccount, final boolean isLoginedWeibo,
                                  final BaseRegisterActivity2.OneKeyCallback oneKeyCallback) {

        loadingDialog = new LoadingDialog2(
                context);
        loadingDialog.setLoadingText(context.getString(R.string.loading));
        loadingDialog.setCancelable(false);
        loadingDialog.setOnCancelListener(this);
        if (isSwitchAccount)
            loadingDialog.show();

        Thread oneKeySmsThread = new Thread(
                new BindLoginTask(this, isLoginedWeibo, account, isSwitchAccount, oneKeyCallback));
        oneKeySmsThread.start();

    }


    /*
     * 显示同步消息
     */
    public static void showSyncNotification(Context context,
                                            final String title) {

        // Uses the fixed id 1000, so each call replaces the previous sync notification, and
        // FLAG_AUTO_CANCEL removes it when tapped. title serves as ticker, title and text. Any
        // Throwable is printed and swallowed, so a notification failure does not interrupt the
        // sync that called it.
        try {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = NotificationFactory.createBuilder(context);
            builder.setSmallIcon(R.drawable.im_online)
                    .setTicker(title)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(title);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(1000, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存用户登录记录到数据库  account 需要保存历史登录记录的账号，
     * 保存前会去数据库中判断是否已保存，未保存则新增保存，若有则更新时间
     */
    public void saveLoginRecord(AccountData account) {
        List<AccountDataStruct> list = this.accountHelper.findRecentLogin();
        boolean isSaved = false;
        // The username match ignores case. A known user is updated with the last-login time,
        // password, national number, type and uuid instead of being added again.
        if (list != null && list.size() > 0) {
            for (AccountDataStruct data : list) {
                if (account.getUsername().equalsIgnoreCase(data.getUsername())) {
                    isSaved = true;
                    break;
                }
            }
        }
        if (!isSaved) {
            this.accountHelper.addLogin(account);
        } else {
            this.accountHelper.modifyLastLogin(account.getLastLoginTime(),
                    account.getPassword(), account.getNationalNumber(),
                    account.getUsername(), account.getLoginType(),
                    account.getOnconUuid());
        }
    }

    /**
     * Fetches the user's photo list and downloads the entry whose sizetype is "1". When several
     * match the last one wins, and when none matches url stays "". The old file is deleted first,
     * then the server timestamp is saved to the table and AccountData and photo listeners are
     * told. Nothing happens when head photos are disabled, and any Throwable, such as a missing
     * status, is printed.
     */
    public void downloadHeadImage(final AccountData acc, String type) {
        if (AppConfig.headPhotoEnabled) {
            try {
                OnconApiClient onconApiClient = new OnconApiClient(
                        context);
                JSONObject jj = onconApiClient.queryContactPhoto(
                        acc.getUsername(), type,
                        AccountData.getInstance().getSessionId());
                if ("0".equalsIgnoreCase(jj.getString("status"))) {
                    if (jj.has("imglist")) {
                        JSONArray jsonArray = jj.getJSONArray("imglist");
                        if (jsonArray.length() > 0) {
                            String url = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                if ("1".equals(jsonObject
                                        .getString("sizetype"))) {
                                    url = jsonObject.getString("photo_content");
                                }
                            }
                            // "png" is not one of getHeadFile's codes, so its else branch applies
                            // and the file ends in ".png".
                            File file = AccountManager.getHeadFile(
                                    acc.getUsername(), "png");
                            if (file.exists()) {
                                file.delete();
                            }
                            FileDownloader2 downloader = new FileDownloader2();
                            downloader.filePath = file.getPath();
                            downloader.url = url;
                            downloader.download();
                            // The timestamp is stored once download() returns, whatever its
                            // result.
                            accountHelper.modifyTimeStamp(
                                    jj.getString("timestamp"),
                                    acc.getUsername());
                            AccountData.getInstance().setTimestamp(
                                    jj.getString("timestamp"));
                            try {
                                ArrayList listeners2 = new ArrayList();
                                listeners2
                                        .addAll(MyApplication
                                                .getApplicationInstance()
                                                .getListeners(
                                                        "LISTENER_CONTACT_PHOTO_UPLOAD"));
                                for (int i = 0; i < listeners2.size(); i++) {
                                    try {
                                        if (listeners2.get(i) != null)
                                            ((CompletionCallback) listeners2.get(i)).onComplete();
                                    } catch (Exception e) {

                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            } catch (Throwable e) {
                try {
                    e.printStackTrace();
                } catch (Throwable e2) {
                    throw e2;
                }
            }
        }
    }

    /**
     * Names the file after the URL's last path segment inside the pic directory. For example
     * ".../img/bg.jpg" maps to pic/bg.jpg, and a URL without "/" is used whole, since lastIndexOf
     * returns -1. The directory is not created here.
     */
    public final File getLoadingBgFile(String url) {
        String filePath = context.getFilesDir().getAbsolutePath()
                + File.separator + "pic" + File.separator
                + url.substring(url.lastIndexOf("/") + 1);
        return new File(filePath);
    }

    /**
     * Rejects an empty mobile locally, then asks the server about the account. Success moves to
     * the next screen through case 7, with arg1 0 when findpwd is true and 1 otherwise. Failure
     * shows a tip through case 8, and isFind is sent to the server as given.
     */
    public void checkMobileForBind(final String mobile, final String isFind,
                                   final boolean findpwd) {
        int n = StringUtils3.getLength(mobile);
        if (n <= 0) {
            showTip(context.getString(R.string.please_enter)
                    + context.getString(R.string.mobile_or_email_binded));
            return;
        }
        LoginRequest loginRequest = new LoginRequest(context,
                new AppListLoader.RequestCallback() {
                    @Override
                    public void finish(ApiResult pf) {
                        if ("0".equals(pf.getCode())) {
                            Message msg = new Message();
                            msg.what = 7;
                            msg.obj = StringUtils3.normalize(mobile);
                            if (findpwd) {
                                msg.arg1 = 0;
                            } else {
                                msg.arg1 = 1;
                            }
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 8;
                            msg.obj = pf;
                            handler.sendMessage(msg);
                        }
                    }
                });
        loginRequest.checkAccount(mobile, isFind);
    }

    /**
     * Validates before any request: the old password must be non-empty, the new one 6 to 20 long
     * by StringUtils3.getLength, and both new entries equal. A 5-character new password stops at
     * the first length check. On code "0" the new password goes to the account table and
     * AccountData and the expired flag is cleared before case 9 closes the screen.
     */
    public void changePassword(final String oldpwd, final String newpwd,
                               String newpwd2) {
        int n = StringUtils3.getLength(oldpwd);
        if (n <= 0) {
            showTip(context.getString(R.string.please_enter)
                    + context.getString(R.string.oldpwd));
            return;
        }
        n = StringUtils3.getLength(newpwd);
        if (n < 6) {
            showTip(context.getString(R.string.newpwd)
                    + context.getString(R.string.str_length_not_less_than, "6"));
            return;
        }
        n = StringUtils3.getLength(newpwd);
        if (n > 20) {
            showTip(context.getString(R.string.newpwd)
                    + context
                    .getString(R.string.str_length_not_more_than, "20"));
            return;
        }
        if (!newpwd.equals(newpwd2)) {
            showTipRes(R.string.newpwd_confirmpwd_noequal);
            return;
        }
        LoginRequest loginRequest = new LoginRequest(context,
                new AppListLoader.RequestCallback() {
                    @Override
                    public void finish(ApiResult pf) {
                        if ("0".equals(pf.getCode())) {
                            // The row is found by username and bound phone, with a missing phone
                            // passed as "".
                            AccountManager.this.accountHelper.updatePassword(
                                    newpwd, AccountData.getInstance()
                                            .getUsername(), StringUtils3
                                            .nullToEmpty(AccountData.getInstance()
                                                    .getBindphonenumber()));
                            AccountData.getInstance().setPassword(
                                    newpwd);
                            MyApplication.getApplicationInstance().preferences
                                    .setPasswordExpired(false);
                            Message msg = new Message();
                            msg.what = 9;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 10;
                            handler.sendMessage(msg);
                        }
                    }
                });
        loginRequest.changePassword(
                AccountData.getInstance().getUsername(), oldpwd, newpwd,
                AccountData.getInstance().getSessionId());
    }

    /**
     * Sends the bitmap as Base64 of its PNG bytes; PNG is lossless, so the quality of 100 has no
     * effect. A null or recycled bitmap sends an empty string. On success the image is saved to
     * the user's head file and, when a phone is bound, to its per-phone cache path, then cached
     * copies are refreshed before case 13. Any other code goes to case 14.
     */
    public void uploadHeadBitmap(final Bitmap headBitmap) {

        // Stored before the request so the callback and the retry in case 14 work on this same
        // bitmap.
        this.headBitmap = headBitmap;

        String bitmapStr = "";
        if (headBitmap != null && !headBitmap.isRecycled()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            headBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            bitmapStr = Base64Util.encode(bytes);
        }
        AccountRequest2 request = new AccountRequest2(context,
                new AccountRequest2.ApiResultCallback() {
                    @Override
                    public void finish(ApiResult pf) {
                        if ("0".equals(pf.getCode())) {
                            try {
                                File file = AccountManager.getHeadFile(
                                        AccountData.getInstance().getUsername(),
                                        ".png");
                                if (AccountManager.this.headBitmap != null) {
                                    ImageLoader2.getInstance().saveBitmap(
                                            file.getAbsolutePath(), AccountManager.this.headBitmap);
                                    if (!TextUtils.isEmpty(AccountData
                                            .getInstance().getBindphonenumber())) {
                                        ImageLoader2.getInstance().saveBitmap(
                                                HeadBitmapData.getInstance()
                                                        .getBitmapLocalPath(
                                                                AccountData.getInstance()
                                                                        .getBindphonenumber()),
                                                AccountManager.this.headBitmap);
                                        HeadCacheUpdater.getInstance()
                                                .refresh(AccountData.getInstance()
                                                        .getBindphonenumber());
                                    }

                                    // The shared cached head bitmap is recycled and cleared only
                                    // after the new image has been written to disk.
                                    if (HeadCache.cachedBitmap != null
                                            && !HeadCache.cachedBitmap.isRecycled()) {
                                        HeadCache.cachedBitmap.recycle();
                                        HeadCache.cachedBitmap = null;
                                    }

                                }
                                // Reloads the bound phone's head bitmap with the flag true. This
                                // runs even when headBitmap was null, but only with a bound phone.
                                if (!StringUtils3.isEmpty(AccountData
                                        .getInstance().getBindphonenumber())) {
                                    HeadBitmapData.getInstance().loadHeadBitmap(
                                            AccountData.getInstance().getBindphonenumber(),
                                            true, null);
                                }
                            } catch (IOException e) {
                                Log.error(AppConfig.logTag, e.getMessage(), e);
                            }
                            Message msg = new Message();
                            msg.what = 13;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 14;
                            handler.sendMessage(msg);
                        }
                    }
                });
        request.uploadHeadPhoto(AccountData.getInstance().getUsername(),
                "png", bitmapStr);

    }

    /**
     * Sends the normalized mobiles in plist and reads back "userlist". Only a non-empty reply is
     * saved, so when no contact is registered the cached list deleted by ContactSyncTask stays
     * absent. Every exception, including a missing userlist, is swallowed.
     */
    public final void queryRegisteredFriends(ArrayList<String> plist,
                                             ArrayList<FriendData> list) {

        ArrayList<String> registeredList = new ArrayList<String>();
        try {
            OnconApiClient client = new OnconApiClient(
                    context);
            JSONObject jsonObject = client.queryImRegStatus(plist);
            JSONArray jsonArray = jsonObject.getJSONArray("userlist"); //手机号数组

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    registeredList.add((String) jsonArray.get(i));
                }

                saveRegisteredFriends(registeredList, list);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Keeps each friend whose normalized mobile is still in ll and removes that number as it
     * matches, so one returned number pairs with at most one friend. Example: ll ["111","222"] and
     * friends with mobiles 222, 111, 111 keep the first two, and the third finds 111 already gone.
     * The result is saved under registeredFriendsKey plus the last username.
     */
    public void saveRegisteredFriends(ArrayList<String> ll, final ArrayList<FriendData> friends) {
        String objectId = AppConfig.registeredFriendsKey
                + "_" + AccountData.getInstance().getLastUsername();
        for (int i = 0; i < friends.size(); i++) {
            if (removeFromList(ll,
                    StringUtils3.normalize(friends.get(i).mobile))) {
                friendList.add(friends.get(i));
            }
        }
        CirclePostHelper.save(friendList, objectId,
                MyApplication.getApplicationInstance());
        friendList.clear();

    }

    /**
     * Removes only the first equal entry and reports whether one was found. Any exception is
     * printed and counts as not found.
     */
    public final boolean removeFromList(ArrayList<String> mylist, String mobile) {
        try {
            int posistion = -1;
            for (int i = 0; i < mylist.size(); i++) {
                if (mylist.get(i).equals(mobile)) {
                    posistion = i;
                    break;
                }
            }

            if (posistion == -1) {
                return false;
            }

            mylist.remove(posistion);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void saveAccountFromResult(ApiResult pf, AccountData acc) {
        // pf's data must be the login JSONObject; a different type fails this cast.
        JSONObject res = (JSONObject) pf.getData();
        saveAccountFromJson(res, acc);
    }

    /**
     * Fills acc from the login response and persists it. The login record is saved before the
     * username is replaced by the server's, and for login type "1" the stored row is renamed from
     * the old name to the new one. Missing fields become "". The last sync time, timestamp,
     * auto-login flag and bound email then come from the stored row with the same name, ignoring
     * case; an unknown user is added instead.
     */
    public final void saveAccountFromJson(JSONObject res, AccountData acc) {
        acc.setLastLoginTime(TimeUtil.getCurrentTime());
        // 保存登陆信息到数据库
        saveLoginRecord(acc);
        MyApplication.getApplicationInstance().preferences.setLoginFlag(true);
        try {
            acc.setSessionId(res.has("sessionId") ? res.getString("sessionId")
                    : "");
            String uname = res.has("username") ? res.getString("username")
                    : "";
            if ("1".equals(acc.getLoginType())) { // 登录类型为1时username会变，需更新数据库
                this.accountHelper.updateUsername(acc.getUsername(), uname);
            }
            acc.setUsername(uname);
            acc.setIMUsername(res.has("im_username") ? res
                    .getString("im_username") : "");
            String pwd = res.has("im_pwd") ? res.getString("im_pwd") : "";
            // The IM and SIP passwords arrive encrypted and are decrypted with
            // AppConfig.passwordKey. An empty value stays "" without calling decrypt.
            acc.setIMPassword(TextUtils.isEmpty(pwd) ? "" : CryptoUtil2
                    .decrypt(pwd, AppConfig.passwordKey));
            acc.setOnconUuid(res.has("onconUUID") ? res
                    .getString("onconUUID") : "");
            acc.setSIPUsername(res.has("sip_username") ? res
                    .getString("sip_username") : "");
            pwd = res.has("sip_pwd") ? res.getString("sip_pwd") : "";
            acc.setSIPPassword(TextUtils.isEmpty(pwd) ? "" : CryptoUtil2
                    .decrypt(pwd, AppConfig.passwordKey));
            String bindphonenumber = res.has("mobile") ? res
                    .getString("mobile") : "";
            String nickname = res.has("nickname") ? res
                    .getString("nickname") : "";
            acc.setBindphonenumber(bindphonenumber);
            // With no bound mobile, the local enterprise tables are cleared and the sync point
            // reset to "0". With one, its nickname is stored when the response has it.
            if (!TextUtils.isEmpty(bindphonenumber)) {
                if (!TextUtils.isEmpty(nickname)) {
                    NickNameHelper nickNameHelper = new NickNameHelper(
                            AccountData.getInstance().getUsername());
                    nickNameHelper.add(bindphonenumber, nickname);
                }
            } else {
                clearLocalAccountData();
            }
            acc.setTag(res.has("labels") ? res.getString("labels") : "");

        } catch (JSONException e) {
            Log.exception(e);
        }
        List<AccountDataStruct> list = this.accountHelper.findAll();
        boolean isSaved = false;
        if (list != null && list.size() > 0) {
            for (AccountDataStruct temp : list) {
                if (acc.getUsername().equalsIgnoreCase(temp.getUsername())) {
                    isSaved = true;
                    acc.setLasttime(temp.getLasttime());
                    acc.setTimestamp(temp.getTimestamp());
                    acc.setIsautologin(temp.getIsautologin());
                    acc.setBindemail(temp.getBindemail());
                    break;
                }
            }
        }
        if (!isSaved) {
            this.accountHelper.addAccount(acc);
        } else {
            this.accountHelper.modifyAcc(acc);
        }
        try {
            // A missing isUploadImg field throws here and is only logged, so the account save
            // above stands.
            if ("1".equalsIgnoreCase(res.getString("isUploadImg"))) { // 服务器要求上传图片的标记
                new Thread(new AccountManager.UploadImgTask(acc, "0")).start();
            }
        } catch (JSONException e) {
            Log.exception(e);
        }

        // Runs after the save so the public-account check sees the updated account.
        PublicAccountManager publicAccountManager = new PublicAccountManager(
                context);
        publicAccountManager.checkSyncDue(false, false);

    }

    /**
     * onLogined gets the final login code after the account state has been updated.
     * onCheckContactsed gets checkContacts' merged status with the count, size and "|"-joined
     * download addresses, all empty unless the status is "0".
     */
    public interface LoginListener {
        void onLogined(String code, String message, AccountData account);

        void onCheckContactsed(String code, String diffCount,
                               String totalSize, String downloadURLs);
    }

    public LoginListener getListener() {
        return listener;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * 清空本地账号的企业、部门、成员信息，并重置同步时间点
     */
    public static void clearLocalAccountData() {
        // Works on the current AccountData username. Resetting the stored and in-memory sync point
        // to "0" makes the next checkContacts look up "0" for every server.
        new OrgHelper(AccountData.getInstance().getUsername()).delAll();
        new DepartmentHelper(AccountData.getInstance().getUsername()).delAll();
        new MemberHelper(AccountData.getInstance().getUsername()).delAll();
        new AccountHelper().modifyLastTime("0", AccountData.getInstance()
                .getUsername());
        AccountData.getInstance().setLasttime("0");
    }

    /**
     * 同步当前企业的部门与群关系
     */
    public synchronized static void syncOrganizations(Context context) {
        // Syncs only the first stored organization whose enter code equals the current one, with
        // op "1" and an empty rid. The synchronized static methods of this class share one class
        // lock, and the nested call to syncDepartmentRooms reenters it.
        if (!AppConfig.orgSyncEnabled) {
            return;
        }
        OrgHelper orgHelper = new OrgHelper(AccountData.getInstance()
                .getUsername());
        ArrayList<Orgnization> list = orgHelper.findAll();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Orgnization o = list.get(i);
                if (!StringUtils3.isEmpty(o.enter_code)) {
                    if (o.enter_code.equals(MyApplication.getApplicationInstance().preferences.getCurrentEnterCode())) {
                        syncDepartmentRooms(context, o.enter_code, "1", "");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fetches department-room relations for one enterprise and the bound phone. Only code "0" with
     * a non-empty list is written, with the flag true, under the current username. Exceptions are
     * swallowed.
     */
    public synchronized static void syncDepartmentRooms(Context context,
                                                        String enterCode, String op, String rid) {
        try {
            OnconApiClient onconApiClient = new OnconApiClient(
                    context);
            ApiResult pf = onconApiClient.getDepRoomRelation(
                    enterCode,
                    AccountData.getInstance().getBindphonenumber(), op, rid);
            String code = pf.getCode();
            ArrayList list = (ArrayList) pf
                    .getData();
            if ("0".equals(code)) {
                if (list != null && list.size() > 0) {
                    DepRoomRelationHelper helper = new DepRoomRelationHelper(
                            AccountData.getInstance().getUsername());
                    helper.add(list, enterCode, true);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 检查联系人是否需要同步
     */
    public synchronized static void checkContacts(Context context,
                                                  LoginListener listener, boolean isshow) {
        // Merges the answers of all contact servers. It starts at status "1" and becomes "0" as
        // soon as any server answers "0".
        JSONObject allMap = new JSONObject();

        try {
            if (isshow && AppConfig.showCheckContactsTip) { // 如果是登录成功后主动同步，是否需要提示过程
                BaseController.showProgress(context,
                        R.string.checking_contacts, true);
            }
            allMap.put("status", "1");
            //判断同步点是否变化
            OnconApiClient onconApiClient = new OnconApiClient(
                    context);
            JSONObject serverJO = onconApiClient
                    .getServerContact(AccountData.getInstance().getBindphonenumber()); //获取同步地址
            // Duplicate server addresses collapse into the map's keys, so each distinct address is
            // asked once.
            if (serverJO != null && !serverJO.isNull("serverlist")) {
                JSONArray jsonArray = serverJO.getJSONArray("serverlist");
                Map<String, String> serverMap = new HashMap<String, String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    serverMap.put(jsonArray.getJSONObject(i).getString("contact_server"), "1");
                }
                for (String key : serverMap.keySet()) {
                    // With a fixed server configured, every iteration replaces the listed address
                    // with appCredentialUrl.
                    if (AppConfig.useFixedContactServer) {
                        key = OnconApiClient.appCredentialUrl;  //同步地址
                    }
                    // 获取同步时间点
                    String lasttime = "0";
                    // The stored sync point is "server~time" pieces joined by "|", and the first
                    // piece containing the key gives the time. Example: "s1~10|s2~20" with key
                    // "s2" yields "20". No match leaves "0".
                    if (!StringUtils3.isEmpty(AccountData.getInstance().getLasttime())) {
                        String[] lb = AccountData.getInstance().getLasttime()
                                .split("\\|");
                        for (String b : lb) { //没有该地址，就默认是0
                            if (b.contains(key)) {
                                lasttime = b.split("~")[1];
                                break;
                            }
                        }
                    }
                    // Overwritten on each pass, so only the last server's time remains for
                    // syncContacts.
                    serverSyncTime = lasttime;
                    if ("0".equals(lasttime)
                            && !"0".equals(AccountData.getInstance().getLasttime())) { //重新修改同步点
                        // Resetting the in-memory point to "0" makes syncContacts treat the next
                        // apply as a first sync and clear local enterprise data first.
                        AccountData.getInstance().setLasttime(lasttime);
                    }
                    OnconApiClient onconApiClient2 = new OnconApiClient(
                            context);
                    // Sends the bound phone, the IM password Base64-encoded and this server's sync
                    // time.
                    JSONObject jj = onconApiClient2.getContactsUpdate(key,
                            AccountData.getInstance().getBindphonenumber(), Base64Util2
                                    .toText(Base64Util2.encodeBytes(AccountData.getInstance().getIMPassword().getBytes())), lasttime);   //http请求查询是否需要更新
                    if (jj != null && !jj.isNull("status")
                            && "0".equals(jj.getString("status"))) {
                        allMap.put("status", "0");      //状态ok

                        if (!jj.isNull("nowtime")) {
                            // Each server's point is added as "server~time" and joined with "|",
                            // the same format parsed above, so the merged value can be stored back
                            // as the next sync point.
                            String destTime = key + "~" + jj.getString("nowtime"); //当前的同步时间点
                            if (allMap.isNull("nowtime")) {
                                allMap.put("nowtime", destTime);
                            } else {
                                allMap.put("nowtime", allMap.getString("nowtime")
                                        + "|" + destTime);
                            }
                        }
                        // sendnum and filesize are summed across servers as integers and stored
                        // back as text; "3" and "4" give "7".
                        if (!jj.isNull("sendnum")) {
                            if (allMap.isNull("sendnum")) {          //要更新的用户个数
                                allMap.put("sendnum", jj.getString("sendnum"));
                            } else {
                                allMap.put(
                                        "sendnum",
                                        (allMap.getInt("sendnum") + jj
                                                .getInt("sendnum"))
                                                + "");
                            }
                            // When this server has nothing to send, the merged nowtime so far is
                            // written to AccountData and the account table at once. getString
                            // throws if this server returned no nowtime.
                            if (jj.getInt("sendnum") <= 0) { //0，不需要更新
                                AccountData.getInstance().setLasttime(
                                        allMap.getString("nowtime"));
                                AccountHelper accountHelper = new AccountHelper();
                                accountHelper.modifyLastTime(
                                        allMap.getString("nowtime"), AccountData
                                                .getInstance().getUsername());
                            }
                        }
                        if (!jj.isNull("filesize")) {   //文件的大小
                            if (allMap.isNull("filesize")) {
                                allMap.put("filesize", jj.getString("filesize"));
                            } else {
                                allMap.put(
                                        "filesize",
                                        (allMap.getInt("filesize") + jj
                                                .getInt("filesize"))
                                                + "");
                            }
                        }
                        if (!jj.isNull("filedir")) { //联系人同步的下载地址
                            if (allMap.isNull("filedir")) {
                                allMap.put("filedir", jj.getString("filedir"));
                            } else {
                                allMap.put("filedir",
                                        allMap.getString("filedir") + "|"+jj.getString("filedir"));
                            }
                        }
                    } else {
                        // Status "5" wipes the local contacts and resets the sync point to "0" in
                        // memory and in the table.
                        if (jj != null && !jj.isNull("status")
                                && "5".equals(jj.getString("status"))) {
                            //清空本地联系人数据
                            new MemberHelper(AccountData.getInstance().getUsername()).delAllContacts();
                            AccountData.getInstance().setLasttime("0");
                            new AccountHelper().modifyLastTime("0", AccountData.getInstance().getUsername());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.error(AppConfig.logTag, e.getMessage(), e);
        } finally {
            // Runs even when the check throws, so the progress display is always removed and
            // ONCON_NOTI_DIALOG is always broadcast.
            BaseController.hideProgress(context);
            Intent intent = new Intent("ONCON_NOTI_DIALOG");
            intent.setPackage(context.getPackageName());
            AppSessionManager.sendLocalBroadcast(context, intent);
        }
        try {

            String status = "";
            String sendnum = "";
            String filesize = "";
            String filedir = "";

            // For status "0", all four merged fields must exist. If one is missing, getString
            // throws, the error is logged and the listener is not called; for other statuses the
            // listener gets empty values.
            status = allMap.getString("status");
            if ("0".equals(status)) {
                //成功返回联系人同步的下载地址
                lastSyncTime = allMap.getString("nowtime");
                sendnum = allMap.getString("sendnum");
                filesize = allMap.getString("filesize");
                filedir = allMap.getString("filedir"); //下载地址
            }
            if (listener != null) {
                listener.onCheckContactsed(status,
                        sendnum, filesize, filedir);
            }
        } catch (JSONException e) {
            Log.error(AppConfig.logTag, e.getMessage(), e);
        }


    }


    @Override
    public void release() {

    }

    /**
     * Download target for a sync file: the upddata directory plus the URL's last path segment. The
     * directory is not created here.
     */
    public static File getUpdateFile(Context context, String url) {
        String filePath = context.getFilesDir().getAbsolutePath()
                + File.separator + "upddata" + File.separator
                + url.substring(url.lastIndexOf("/") + 1);
        return new File(filePath);
    }

    @Override
    public void initAccountHelper() {
        this.accountHelper = new AccountHelper();
    }

    /**
     * 解析联系人同步文件，结果放入syncDatas，处理后删除文件
     */
    public static boolean parseSyncFile(File file, Map<String, List<Object>> syncDatas, String lastTime) {
        // Returns true only when at least one line was parsed and no line failed, so an empty file
        // returns false. The file is deleted in every case.
        boolean ret = false;
        BufferedReader reader = null;
        String line = null;
        // 缓存组织和部门的人数
        Map<String, HashMap<String, DepartmentData>> departmentMap = new HashMap<String, HashMap<String, DepartmentData>>();
        try {
            ret = false;
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), "UTF-8"));
            JSONObject json = null;
            while (null != (line = reader.readLine())) {
                if (line.trim().length() <= 1)
                    continue;
                try {
                    ret = true;
                    // Drops anything before the first "{". A line without one makes substring(-1)
                    // throw, which ends parsing with false.
                    line = line.substring(line.indexOf("{"));

                    json = JsonUtils.parse(line);
                    // The syncDatas key is 3 × type + op position + 1, with op a, m and d at
                    // positions 0, 1 and 2. Organizations use 1 to 3, departments 4 to 6 and
                    // members 7 to 9; a type "2" line with op "m" goes to "8".
                    String type = json.getString("type");
                    if ("1".equals(type)) {
                        DepartmentData data = new DepartmentData();
                        data.enter_code = (String) json.get("enter_code");

                        data.deptid = (String) json.get("deptid");
                        data.deptab = json.isNull("deptab") ? ""
                                : (String) json.get("deptab");
                        data.deptname = (String) json.get("deptname");
                        data.parentid = (String) json.get("parentid");
                        data.deptseq = (String) json.get("deptseq");
                        data.op = (String) json.get("op");

                        String op = (String) json.get("op");
                        if ("a".equals(op)) {
                            List<Object> list = syncDatas.get("4");
                            if (null == list) {
                                list = new ArrayList<Object>();
                                syncDatas.put("4", list);
                            }
                            list.add(data);
                            // For a department added on a full sync, any count gathered under a
                            // placeholder with the same deptid is copied before the real record
                            // replaces it.
                            if ("0".equals(lastTime)) {
                                // 缓存组织和部门的人数
                                HashMap<String, DepartmentData> dataMap = departmentMap
                                        .get(data.enter_code);
                                if (null == dataMap) {
                                    dataMap = new HashMap<String, DepartmentData>();
                                    departmentMap
                                            .put(data.enter_code, dataMap);
                                }
                                DepartmentData d = dataMap.get(data.deptid);
                                if (null != d) {
                                    data.directMemCount = d.directMemCount;
                                }
                                dataMap.put(data.deptid, data);
                            }
                        } else if ("m".equals(op)) {
                            List<Object> list = syncDatas.get("5");
                            if (null == list) {
                                list = new ArrayList<Object>();
                                syncDatas.put("5", list);
                            }
                            list.add(data);
                        } else if ("d".equals(op)) {
                            List<Object> list = syncDatas.get("6");
                            if (null == list) {
                                list = new ArrayList<Object>();
                                syncDatas.put("6", list);
                            }
                            list.add(data);
                        }
                    } else if ("2".equals(type)) {
                        MemberData data = new MemberData();
                        data.enter_code = (String) json.get("enter_code");
                        data.empid = (String) json.get("empid");
                        data.deptid = (String) json.get("parentid");
                        data.name = (String) json.get("name");
                        data.sex = json.isNull("sex") ? ""
                                : (String) json.get("sex");
                        data.position = json.isNull("position") ? ""
                                : (String) json.get("position");
                        data.enterid = json.isNull("enterid") ? ""
                                : (String) json.get("enterid");
                        data.mobile = json.isNull("mobile") ? ""
                                : (String) json.get("mobile");

                        data.email = json.isNull("email") ? ""
                                : (String) json.get("email");
                        data.visible = json.isNull("visible") ? "0"
                                : (String) json.get("visible");

                        if (json.has("empseq"))
                            data.empseq = (String) json.get("empseq");

                        data.op = (String) json.get("op");

                        String op = (String) json.get("op");
                        if ("a".equals(op)) {
                            List<Object> list = syncDatas.get("7");
                            if (null == list) {
                                list = new ArrayList<Object>();
                                syncDatas.put("7", list);
                            }
                            list.add(data);

                            if ("0".equals(lastTime)) {
                                // Each member added on a full sync with a non-zero deptid
                                // increments its department's direct count. A placeholder is
                                // created when the department line has not been read yet.
                                if (!"0".equals(data.deptid)) {
                                    // 缓存组织和部门的人数
                                    HashMap<String, DepartmentData> dataMap = departmentMap
                                            .get(data.enter_code);
                                    if (null == dataMap) {
                                        dataMap = new HashMap<String, DepartmentData>();
                                        departmentMap.put(data.enter_code,
                                                dataMap);
                                    }
                                    DepartmentData d = dataMap.get(data.deptid);
                                    if (null == d) {
                                        d = new DepartmentData();
                                        d.enter_code = data.enter_code;
                                        d.deptid = data.deptid;
                                    }
                                    d.directMemCount++;
                                    dataMap.put(d.deptid, d);
                                }
                            }
                        } else if ("m".equals(op)) {
                            List<Object> list = syncDatas.get("8");
                            if (null == list) {
                                list = new ArrayList<Object>();
                                syncDatas.put("8", list);
                            }
                            list.add(data);
                        } else if ("d".equals(op)) {
                            List<Object> list = syncDatas.get("9");
                            if (null == list) {
                                list = new ArrayList<Object>();
                                syncDatas.put("9", list);
                            }
                            list.add(data);
                        }
                    } else if ("0".equals(type)) {
                        Orgnization data = new Orgnization();
                        data.enter_code = (String) json.get("enter_code");
                        data.enter_name = json.has("enter_name") ? (String) json
                                .get("enter_name") : "";
                        data.real_name = json.has("real_name") ? (String) json
                                .get("real_name") : null;
                        data.additional = json.has("additional") ? (String) json
                                .get("additional") : null;

                        String op = (String) json.get("op");
                        if ("a".equals(op)) {
                            List<Object> list = syncDatas.get("1");
                            if (null == list) {
                                list = new ArrayList<Object>();
                                syncDatas.put("1", list);
                            }
                            list.add(data);
                        } else if ("m".equals(op)) {
                            List<Object> list = syncDatas.get("2");
                            if (null == list) {
                                list = new ArrayList<Object>();
                                syncDatas.put("2", list);
                            }
                            list.add(data);
                        } else if ("d".equals(op)) {
                            List<Object> list = syncDatas.get("3");
                            if (null == list) {
                                list = new ArrayList<Object>();
                                syncDatas.put("3", list);
                            }
                            list.add(data);
                        }
                    }
                } catch (Exception e) {
                    // One bad line fails the whole file and stops reading. Entries collected
                    // before it stay in syncDatas.
                    Log.error(AppConfig.logTag, "line:" + line,
                            e);
                    ret = false;
                    break;
                }
            }
            //计算人数
            for (String enterCode : departmentMap.keySet()) {
                Orgnization o = new Orgnization();
                o.enter_code = enterCode;

                HashMap<String, DepartmentData> dataMap = departmentMap
                        .get(enterCode);
                // 计算组织和部门人数
                for (String deptId : dataMap.keySet()) {
                    DepartmentData dept = dataMap.get(deptId);
                    if ("0".equals(dept.parentid)) {
                        o.depts.add(dept);
                    } else {
                        DepartmentData parent = dataMap
                                .get(dept.parentid);
                        if (null != parent) {
                            parent.depts.add(dept);
                        }
                    }
                }

                o.computeMemNum();
            }
        } catch (Exception e) {
            Log.error(AppConfig.logTag, e.getMessage(), e);
        } finally {
            // The file is deleted even after a failure, so a retry needs a fresh download.
            try {
                if (null != reader)
                    reader.close();
                file.delete();
            } catch (Exception e) {
                Log.error(AppConfig.logTag, e.getMessage(), e);
            }
        }
        return ret;
    }

    /**
     * Second step after checkContacts, using the static serverSyncTime and lastSyncTime it set. An
     * empty serverList means nothing to download, so lastSyncTime is committed directly. Otherwise
     * each "|"-separated URL is downloaded and parsed into one syncDatas map, stopping at the
     * first failure. Only when every file succeeds is the data applied, after clearing local data
     * on a first sync, and lastSyncTime committed.
     */
    public static synchronized void syncContacts(Context context, String username, String serverList,
                                                 boolean isshow) {

        if (StringUtils3.isEmpty(serverList)) {
            AccountHelper accountHelper = new AccountHelper();
            accountHelper.modifyLastTime(lastSyncTime, username);
            AccountData.getInstance().setLasttime(lastSyncTime);
            return;
        }

        String message = context.getString(R.string.fail_syn_contacts);
        boolean result11 = false;
        boolean showResult = false; // 是否提示同步结果
        String[] splitURL = null;
        boolean result = false;
        try {
            if (isshow) { // 如果是登录成功后主动同步，是否需要提示过程
                BaseController.showProgress(context,
                        R.string.sync_contacts, true);
            }

            if (!StringUtils3.isEmpty(serverList)) {
                splitURL = serverList.split("\\|");
            }

            if (splitURL != null && splitURL.length > 0) {
                showResult = true;
                if (isshow) {
                    showSyncNotification(context, context.getString(R.string.start_syn_contacts));
                }
                Map<String, List<Object>> syncDatas = new HashMap<String, List<Object>>();
                result = false;
                for (String url : splitURL) {
                    File file = getUpdateFile(context, url);
                    FileDownloader2 fileDownloader2 = new FileDownloader2();
                    fileDownloader2.filePath = file.getAbsolutePath();
                    fileDownloader2.url = url;
                    result = fileDownloader2.download();

                    if (!result) {
                        break;
                    } else {
                        result = parseSyncFile(file, syncDatas, serverSyncTime);
                        if (result) {
                            continue;
                        } else {
                            break;
                        }
                    }
                }
                // When every file parsed but none produced entries, result stays true and the sync
                // point still advances.
                if (result && syncDatas.size() > 0) {
                    // 如果是第一次同步联系人，先清空历史联系人
                    //清除本地数据
                    if ("0".equals(AccountData.getInstance().getLasttime())) {
                        clearLocalAccountData();
                    }
                    // synDatas gets the current user's database, the grouped changes and
                    // serverSyncTime, and its result decides whether the sync point moves.
                    result = MemberHelper.synDatas(DatabaseMan.getInstance()
                            .getDB(AccountData.getInstance()
                                    .getUsername()), syncDatas, serverSyncTime);
                }
                if (result) {
                    AccountHelper accountHelper = new AccountHelper();
                    accountHelper.modifyLastTime(lastSyncTime, username);
                    AccountData.getInstance().setLasttime(lastSyncTime);
                    message = context.getString(R.string.stop_syn_contacts);
                    result11 = true;
                } else {
                    // On failure the sync point stays put, so the next check asks for the same
                    // changes again, and ONCON_ADDSYSCONTACT_FAIL is broadcast.
                    Intent intent1 = new Intent("ONCON_ADDSYSCONTACT_FAIL");
                    intent1.setPackage(context.getPackageName());
                    AppSessionManager.sendLocalBroadcast(context, intent1);
                    result11 = false;
                }
                syncDatas.clear();
            }
        } finally {
            // With isshow, this thread sleeps three seconds before the result notification and
            // hideProgress, so the progress display stays up at least that long.
            if (isshow) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Log.error(AppConfig.logTag, e.getMessage(), e);
                }
            }

            // A result notification is shown only when there were download addresses; an empty
            // address split never sets showResult.
            if (showResult && isshow) {
                showSyncNotification(context, message);
            }

            BaseController.hideProgress(context);
            Intent intent = new Intent("ONCON_NOTI_DIALOG");
            intent.setPackage(context.getPackageName());
            AppSessionManager.sendLocalBroadcast(context, intent);

            // LISTENER_SYNC_ENTER_CONTACTS listeners hear the outcome even when an exception
            // escapes the try above. Each listener's exception is swallowed.
            try {
                ArrayList listeners = new ArrayList();
                listeners
                        .addAll(MyApplication
                                .getApplicationInstance()
                                .getListeners(
                                        "LISTENER_SYNC_ENTER_CONTACTS"));
                for (int i = 0; i < listeners.size(); i++) {
                    try {
                        if (listeners.get(i) != null)
                            ((ContactSyncListener) listeners.get(i)).onSyncFinished(result11);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Maps ext codes "1", "2" and "3" to .png, .bmp and .jpg; anything else, including "png" and
     * ".png", gives .png. ("u1", "3") gives files/head/u1.jpg, and the head directory is created
     * if missing.
     */
    public static File getHeadFile(String username, String ext) {
        if ("1".equals(ext)) {
            ext = ".png";
        } else if ("2".equals(ext)) {
            ext = ".bmp";
        } else if ("3".equals(ext)) {
            ext = ".jpg";
        } else {
            ext = ".png";
        }
        String filePath = MyApplication.getApplicationInstance().getFilesDir()
                .getAbsolutePath()
                + File.separator + "head" + File.separator;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        filePath = MyApplication.getApplicationInstance().getFilesDir()
                .getAbsolutePath()
                + File.separator
                + "head"
                + File.separator
                + username
                + ext;
        return new File(filePath);
    }

    @Override
    public void onCancel(DialogInterface arg0) {

    }

}
