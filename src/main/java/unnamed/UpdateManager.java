/*
 * Drives an in-app self-update. checkUpdate compares the running version with the server's
 * UpdateInfo and then tells the UI by broadcast intents, installs a package already cached, or
 * starts a download. Downloads run on a worker thread once a storage permission is granted.
 * FileDownloader2 reports progress, completion and errors through a listener that posts
 * integer-coded messages to a Handler, which updates a notification, shows toasts or asks the user
 * to install. installApk hands the file to the system installer, choosing the URI form by platform
 * level. setUpdateInfo has to run before the paths that dereference updateInfo without a null
 * check.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;

public class UpdateManager {
    /**
     * Created only together with the first instance; checkUpdate uses it to tell whether the
     * device is on Wi-Fi before downloading in the background.
     */
    public static NetworkUtil sharedHelper;
    public Context context;
    public FileDownloader2 downloader = new FileDownloader2();
    public ProgressDialog2 progressDialog;
    public static UpdateManager instance;
    /**
     * Percentage from 0 to 100 with at most one decimal, written by handler case 0 and drawn as
     * the notification progress bar.
     */
    public double progress;
    /**
     * Its force flag "1" selects the forced-update paths throughout: a non-cancelable dialog, a
     * blocked back key, and an app-exit broadcast after install or failure.
     */
    public UpdateInfo updateInfo;
    public Notification notification;
    public NotificationManager notificationManager;
    public PendingIntent pendingIntent;
    /**
     * Only the first call's context is kept; later calls return the same object and ignore their
     * argument.
     */
    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
            sharedHelper = new NetworkUtil(context);
        }
        return instance;
    }

    public UpdateManager(Context context) {
        this.context = context;
    }
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so the
     * instance must be created on a thread with a Looper, and listener callbacks from the download
     * thread reach the UI through these messages.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Case 0 carries loaded bytes in arg1 and total bytes in arg2, sent by the
                    // download listener.
                    double numerator = msg.arg1;//分子
                    double denominator = msg.arg2;//分母
                    double result = numerator/denominator;
                    BigDecimal decimal = new BigDecimal(result);
                    // Rounds the ratio to three decimals before scaling; for example 1 of 3 bytes
                    // gives 0.333, which becomes 33.3 percent and shows as "33.3%".
                    BigDecimal decimal2 = decimal.setScale(3, decimal.ROUND_HALF_UP);
                    progress = decimal2.doubleValue()*100;
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(2);
                    String progress2 = format.format(progress);
                    showProgressNotification(String.format(context.getString(R.string.update_updating),progress2+"%"));
                    break;
                // Sent when the download is finished or dropped, to remove the progress
                // notification.
                case 1:
                    cancelNotification();
                    break;
                case 101:
                    Toast.makeText(context, context.getString(R.string.update_failed), Toast.LENGTH_LONG).show();
                    break;
                case 102:
                    Toast.makeText(
                            context,
                            context.getString(R.string.apk_file_not_Integrated),
                            Toast.LENGTH_LONG).show();
                    break;
                // Replaces the progress notification with a failure notice, reusing the same
                // notification id.
                case 105:
                    cancelNotification();
                    showProgressNotification(context.getString(R.string.update_failed));
                    break;
                // Posted by onComplete when updating in the background: the file is ready, and the
                // user is asked whether to install it.
                case 100:
                    final File file = (File) msg.obj;

                    AlertDialog.Builder progress_dialog = new AlertDialog.Builder(
                            MyApplication.getApplicationInstance().appConfig.getCurrentActivity())
                            .setTitle(MyApplication.getApplicationInstance().getString(R.string.memo))
                            .setMessage(MyApplication.getApplicationInstance().getString(R.string.app_upd_downfinish));
                    // Forced update: no cancel button, not cancelable, and keyListener swallows
                    // back presses, so the only way out is to install.
                    if ("1".equals(updateInfo.getForceFlag())) {
                        progress_dialog.setCancelable(false);
                        progress_dialog.setOnKeyListener(keyListener);
                        progress_dialog.setPositiveButton(MyApplication.getApplicationInstance().getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface,
                                                        int i) {
                                        dialogInterface.dismiss();
                                        installApk(file);
                                        Intent broadcast = new Intent();
                                        broadcast.setAction("com.exit.app");
                                        // Tells the rest of the app to exit after the installer
                                        // starts, so an outdated version cannot keep running.
                                        BroadcastUtil.sendBroadcast(context, broadcast);
                                    }
                                });
                    } else {
                        progress_dialog.setCancelable(true);
                        progress_dialog.setPositiveButton(MyApplication.getApplicationInstance().getString(R.string.confirm),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                dialogInterface.dismiss();
                                installApk(file);
                            }
                        });
                        progress_dialog.setNegativeButton(MyApplication.getApplicationInstance().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                    }
                    progress_dialog.show();
                    break;
            }
        }

    };
    /**
     * Consumes back-key events whose repeat count is zero, which keeps a forced-update dialog from
     * closing on a back press.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };
    /**
     * The receiver reads ALERTTYPE to decide between a toast and a dialog; here it gets a toast
     * with the no-update text.
     */
    public void sendNoUpdateAlert(Intent intent) {
        intent.putExtra("ALERTTYPE", "toast");
        intent.putExtra("UPDATE_CONTENT",context.getString(R.string.update_noupdate));
        BroadcastUtil.sendBroadcast(context, intent);
    }

    /**
     * 发送有更新的提示
     * @param intent activity广播intent
     */

    public final void sendUpdateAlert(Intent intent) {

        // Does nothing when no update info is set; otherwise sends a cancelable dialog carrying
        // the release notes, download URL and force flag.
        if (updateInfo != null) {
            intent.putExtra("ALERTTYPE", "alertdialog");
            intent.putExtra("CANCELABLE", "true");
            intent.putExtra("UPDATE_TITLE",context.getString(R.string.update_dialog_title));
            intent.putExtra("ALERT_INFO", "bUpdateAlert");
            intent.putExtra("UPDATE_CONTENT", updateInfo.getContent());
            intent.putExtra("UPDATE_URL", updateInfo.getUrl());
            intent.putExtra("ISENFORCE", updateInfo.getForceFlag());
            BroadcastUtil.sendBroadcast(context, intent);
        }
    }
    /**
     * 检查本地apk版本和大小
     */
    public final void checkLocalApk(Intent intent2) {
        try{
            // 根据下载目录监测文件
            UpdateInfo info = (UpdateInfo) intent2.getSerializableExtra("info");
            String path = intent2.getStringExtra("localFilePath");
            File file = new File(path);
            if (file.exists() && file.length() > 0
                    && file.length() == (MyApplication.getApplicationInstance().preferences.getApkSize(info.getVersion()))) {
                AlertDialog.Builder progress_dialog = new AlertDialog.Builder(
                        MyApplication.getApplicationInstance().appConfig.getCurrentActivity())
                        .setTitle(MyApplication.getApplicationInstance().getString(R.string.memo))
                        .setMessage(MyApplication.getApplicationInstance().getString(R.string.app_upd_downfinish));
                // The force flag is read from the updateInfo field, not from the info extra.
                if ("1".equals(updateInfo.getForceFlag())) {
                    progress_dialog.setCancelable(false);
                    progress_dialog.setOnKeyListener(keyListener);
                    progress_dialog.setPositiveButton(MyApplication.getApplicationInstance().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    installApk(file);
                                    Intent broadcast = new Intent();
                                    broadcast.setAction("com.exit.app");
                                    BroadcastUtil.sendBroadcast(context, broadcast);
                                }
                            });
                } else {
                    progress_dialog.setCancelable(true);
                    progress_dialog.setPositiveButton(MyApplication.getApplicationInstance().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    installApk(file);
                                }
                            });
                    progress_dialog.setNegativeButton(MyApplication.getApplicationInstance()
                            .getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                }

                progress_dialog.show();
            } else {
                // 没有本地安装包时，发送有更新的提示
                sendUpdateAlert(intent2);
            }
        }catch(Exception e){

        }

    }

    /**
     * Runs on the worker thread started by downloadWithPermission; the dialog work is pushed to
     * the UI thread with runOnUiThread.
     */
    public final void downloadApk(String url) {

        Activity activity = MyApplication.getApplicationInstance().appConfig
                .getCurrentActivity();
        // Without mounted external storage there is nowhere to save the package, so a
        // non-cancelable alert is broadcast and the download never starts.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Intent intent = new Intent("com.ralreno.rhtx.action.APPUPDATE");
            intent.putExtra("ALERTTYPE", "alertdialog");
            intent.putExtra("CANCELABLE", "false");
            intent.putExtra("UPDATE_TITLE",context.getString(R.string.update_dialog_title));
            intent.putExtra("ALERT_INFO", "noSdKardAlert");
            intent.putExtra("UPDATE_CONTENT", context.getString(R.string.update_nosdcard));
            intent.putExtra("UPDATE_URL", "");
            intent.putExtra("ISENFORCE", updateInfo.getForceFlag());
            BroadcastUtil.sendBroadcast(context, intent);
            return;
        }
        // Only http or https URLs are downloaded; any other URL falls through and nothing happens.
        if (URLUtil.isNetworkUrl(url)) {
            try {
                // Forced updates get a blocking progress dialog, created once and reused on later
                // attempts.
                if ("1".equals(updateInfo.getForceFlag())) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog2(activity);
                            }
                            progressDialog.show();
                        }
                    });
                }

                new HttpRequest().request(url, "get");

                // 保存安装包
                String name = url
                        .substring(url.lastIndexOf(".") + 1, url.length())
                        .toLowerCase();
                String fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                // For a URL ending in "/app.apk" and version "2.1.0" the path is downloadDir +
                // "2.1.0app.apk", the same path checkUpdate builds, so a finished download is
                // found there later.
                final String savePath = CacheConstants.downloadDir + updateInfo.getVersion()
                        + fileName + "." + name;
                final File file = new File(savePath);
                // The listener watches this flag and cancels the download if something else sets
                // it back to true.
                MyApplication.initialized = false;

                downloader.filePath = savePath;
                downloader.url = url;
                // Reads and writes in 51,200-byte chunks.
                downloader.bufferSize = 50 * 1024;
                downloader.listener = new FileDownloader2.ProgressListener() {
                    @Override
                    public void onProgress(long total, long loaded) {

                        // Sends a whole-number percentage to the progress dialog's own handler as
                        // message 1000; for example 25 of 100 bytes gives 25.
                        if (AppConfig.showDownloadProgress) {
                            double result = (double)loaded/total;
                            BigDecimal decimal = new BigDecimal(result);
                            BigDecimal decimal2 = decimal.setScale(3, decimal.ROUND_HALF_UP);
                            double percent =  decimal2.doubleValue()*100;
                            if (progressDialog != null) {
                                Message msg = new Message();
                                msg.what = 1000;
                                msg.arg1 = (int) percent;
                                progressDialog.handler.sendMessage(msg);
                            }
                        }

                        // In foreground mode raw byte counts go to handler case 0, which updates
                        // the notification.
                        if (!MyApplication.getApplicationInstance().preferences.isUpdateInBackground()) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.arg1 = (int) loaded;
                            msg.arg2 = (int) total;
                            handler.sendMessage(msg);
                        }

                        if (MyApplication.initialized) {
                            downloader.cancelled = true;
                        }
                    }

                    @Override
                    public void onComplete() {

                        // A forced update's blocking dialog has to be closed before install or
                        // exit.
                        if ("1".equals(updateInfo.getForceFlag())) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                        File file = new File(savePath);
                        // Foreground mode installs right away; background mode posts message 100
                        // so the user is asked first.
                        if (!MyApplication.getApplicationInstance().preferences.isUpdateInBackground()) {
                            installApk(file);
                            if ("1".equals(updateInfo.getForceFlag())) {
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.exit.app");
                                BroadcastUtil.sendBroadcast(context, broadcast);
                            }
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 100;
                            msg.obj = file;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError() {
                        // Shows the failure toast in every mode; a forced update then also closes
                        // its dialog and exits the app, since it cannot go on without the new
                        // version.
                        handler.sendEmptyMessage(101);

                        if ("1".equals(updateInfo.getForceFlag())) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.exit.app");
                            BroadcastUtil.sendBroadcast(context, broadcast);
                        }
                    }
                };

                // The version is passed so the downloader can keep its cache per release.
                downloader.downloadWithCache(updateInfo.getVersion());
            } catch (Exception e) {
                Log.e(e);
            } finally {
                // Resets the flag that downloadWithPermission set before calling this method,
                // whether the download succeeded or threw.
                MyApplication.inited = false;
            }
        }
    }

    /**
     * True once any UpdateInfo has been set, even one whose version matches the running app.
     */
    public boolean hasUpdate() {
        return updateInfo != null;
    }
    public void setUpdateInfo(UpdateInfo upd) {
        updateInfo = upd;
    }

    /**
     * Type 0 is a check that reports every outcome, including a failed fetch and no update. Type 1
     * acts only when a newer version is found, and then either downloads silently or prompts.
     */
    public void checkUpdate(int type) {
        Intent intent = new Intent("com.ralreno.rhtx.action.APPUPDATE");
        String nowVersion = AppConfig.appVersion;
        switch (type) {
            // A null updateInfo is taken to mean the server could not be reached, so the user sees
            // the network-timeout toast.
            case 0:
                if (updateInfo == null) {
                    // 提示网络异常
                    sendNetworkTimeoutAlert(intent);
                } else {
                    // 无更新
                    if (TextUtils.isEmpty(updateInfo.getVersion())
                            || TextUtils.isEmpty(updateInfo.getUrl())
                            || nowVersion.equals(updateInfo.getVersion())) {
                        // A missing version or URL, or a version equal to the running one, counts
                        // as no update.
                        sendNoUpdateAlert(intent);
                    } else {
                        // 如果有下载好的安装包，给出安装提示
                        String path = CacheConstants.downloadDir + updateInfo.getVersion()
                                + updateInfo.getUrl().substring(updateInfo.getUrl().lastIndexOf("/") + 1);
                        if ("".equals(path)) {
                            sendUpdateAlert(intent);
                        } else {
                            File file = new File(path);
                            // A cached package whose length matches the size stored for that
                            // version goes straight to install without asking again.
                            if (file.exists() && file.length() > 0
                                    && file.length() == (MyApplication.getApplicationInstance().preferences
                                    .getApkSize(updateInfo.getVersion()))) {
                                installApk(file);
                            } else {
                                // 发送有更新的提示
                                sendUpdateAlert(intent);
                            }
                        }
                    }
                }
                break;
            case 1:
                // Acts only when the versions differ and UpdateInfo.compareVersion returns true;
                // otherwise nothing is sent.
                if (updateInfo != null && !StringUtils3.isEmpty(updateInfo.getVersion())) {
                    if (!nowVersion.equals(updateInfo.getVersion())) {
                        //比较服务器上的最新版本 与本地安装版本 大小，服务器高，更新
                        boolean needUpdate = UpdateInfo.compareVersion(nowVersion, updateInfo.getVersion());
                        intent.putExtra("appversion", updateInfo.getVersion());
                        intent.putExtra("url", updateInfo.getUrl());
                        intent.putExtra("info", updateInfo);
                        intent.putExtra("localFilePath", CacheConstants.downloadDir + updateInfo.getVersion() +
                                updateInfo.getUrl().substring(updateInfo.getUrl().lastIndexOf("/") + 1));
                        intent.putExtra("isforce", updateInfo.getForceFlag());
                        if (needUpdate) {
                            // Silent download needs both the background-update preference and a
                            // Wi-Fi connection; otherwise checkLocalApk either offers the cached
                            // file or prompts for an update.
                            if (MyApplication.getApplicationInstance().preferences.isUpdateInBackground() && sharedHelper.isWifi()) {
                                downloadWithPermission(updateInfo.getUrl());
                            } else {
                                checkLocalApk(intent);//检测升级包大小和应用大小
                            }

                        }
                    }
                }
                break;
        }
    }
    /**
     * Asks for write storage permission first; the download runs only on grant and on a new
     * thread, since it blocks. Denial does nothing.
     */
    public void downloadWithPermission(final String url) {

        PermissionCallback callback = new PermissionCallback() {
            @Override public void onDenied(String[] names) {

            }

            @Override public void onPermissionGranted(String[] names) {

                new Thread(new Runnable() {
                    @Override public void run() {

                        // Set before the download starts and cleared in downloadApk's finally
                        // block.
                        MyApplication.inited = true;
                        downloadApk(url);
                    }
                }).start();

            }
        };
        DeviceUtils.requestPermission(callback, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    public void onNetworkChanged(boolean isWifi) {
    }

    /**
     * Uses id 3023, the same id showProgressNotification posts under, so this removes that
     * notification.
     */
    public final void cancelNotification(){
        if(notificationManager!=null){
            notificationManager.cancel(3023);
        }
    }

    public final void sendNetworkTimeoutAlert(Intent intent) {
        intent.putExtra("ALERTTYPE", "toast");
        intent.putExtra("UPDATE_CONTENT",context.getString(R.string.update_networktimeout));
        BroadcastUtil.sendBroadcast(context, intent);
    }

    /**
     * Needs read storage permission before touching the file; on denial nothing happens, and a
     * missing or null file is skipped silently.
     */
    public final void installApk(final File file) {
        PermissionCallback callback = new PermissionCallback() {
            @Override public void onDenied(String[] names) {

            }

            @Override public void onPermissionGranted(String[] names) {
                try {
                    if (file == null || !file.exists())
                        return;

                    SharedPreferences appSettings = context.getSharedPreferences("APP_INFOS", Activity.MODE_PRIVATE);
                    String packName = file.getAbsolutePath();
                    // commit writes synchronously, so the stored path is on disk before the
                    // installer starts.
                    appSettings.edit().putString("DOWNLOADFILEPATH", packName).commit();
                    int allowIntallNoMarket =0;
                    // From API 26 the check is the per-app canRequestPackageInstalls permission;
                    // earlier releases use the global unknown-sources setting, read with a default
                    // of 0.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                        allowIntallNoMarket = context.getPackageManager().canRequestPackageInstalls()?1:0;
                    }else{
                        allowIntallNoMarket = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
                    }

                    // Without install permission a dialog explains why instead of launching an
                    // installer that would refuse.
                    if (allowIntallNoMarket == 0) {
                        Intent intent = new Intent("com.ralreno.rhtx.action.APPUPDATE");
                        intent.putExtra("ALERTTYPE", "alertdialog");
                        intent.putExtra("CANCELABLE", "true");
                        intent.putExtra("ALERT_INFO", "unknownAppAlert");
                        intent.putExtra("UPDATE_TITLE", context.getString(R.string.update_dialog_title));
                        intent.putExtra("UPDATE_CONTENT", context.getString(R.string.update_cannotinstall));
                        intent.putExtra("ISENFORCE", updateInfo.getForceFlag());
                        BroadcastUtil.sendBroadcast(context, intent);
                    } else {
                        Intent intent = new Intent();
                        // The context need not be an Activity, so a new task is required to start
                        // the installer from it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String type = getMimeType(file);
                        if (Build.VERSION.SDK_INT >= 24) {
                            Uri fileUri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".provider",file);
                            intent.setDataAndType(fileUri, type);
                        } else if (Build.VERSION.SDK_INT == 23) {
                            Uri uri = Uri.fromFile(file);
                            intent.setDataAndType(uri, type);
                        }else{
                            // Below API 23 the platform package-installer activity is named
                            // explicitly.
                            intent.setClassName(
                                    "com.android.packageinstaller",
                                    "com.android.packageinstaller.PackageInstallerActivity");
                            Uri uri = Uri.fromFile(file);
                            intent.setDataAndType(uri, type);
                        }

                        // Clears the download notification just before handing off to the
                        // installer.
                        cancelNotification();

                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.e(e);
                }
            }
        };
        DeviceUtils.requestPermission(callback, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
    /**
     * The manager and PendingIntent are created on first use and then reused, so the first
     * intent's target stays for later calls.
     */
    public final void showProgressNotification(String content){
        Intent service = new Intent("com.ralreno.rhtx.action.APPUPDATE");
        service.setPackage(context.getPackageName());
        service.putExtra("ALERTTYPE", "notification");
        if(notificationManager==null){
            notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        }
        if(pendingIntent==null){
            pendingIntent = PendingIntent.getService(context, 0, service, 0);
        }
        NotificationCompat.Builder builder = NotificationFactory.createBuilder(MyApplication.getApplicationInstance());
        // The bar's maximum is 100 and its value is the rounded progress; for example 33.3 shows
        // as 33.
        builder.setSmallIcon(R.drawable.oncon_download_icon).setContentText(content).setProgress(100, (int)Math.round(progress), false)
                .setContentIntent(pendingIntent);
        notification = builder.build();
        // Posting under the fixed id 3023 replaces the previous notification rather than stacking
        // new ones.
        notificationManager.notify(3023, notification);
    }

    public final String getMimeType(File file) {

        if (file == null || !file.exists())
            return null;

        String type = "*";
        String filename = file.getName();
        // 判断文件类别
        String end = filename
                .substring(filename.lastIndexOf(".") + 1, filename.length())
                .toLowerCase();
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        if (end.equals("apk")) {
            return type;
        } else {
            type += "/*";
            return type;
        }

    }


}
