/*
 * Manages per-user apps of four types (native, plugin, web, weex). For each app it finds the
 * archive under appDir, checks whether the archive is present and current, downloads and unpacks
 * it, and launches the app with the current member's details. Every open request first asks for
 * the storage permission. The granted callback then either starts a background download, whose
 * listener tracks app.downloadedSize against app.maxSize, or opens the unpacked copy and starts an
 * upgrade download. When a download completes, the completion runnable goes back through the
 * permission path so the files now on disk are opened. Notice changes are pushed to listeners
 * registered under LISTENER_APP_NOTI.
 */
package unnamed;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.ryg.dynamicload.internal.DLIntent;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.MoreAppDetailActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppGroupData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.MyAppHelper;
import com.ralreno.oncon.weex.WeexBaseFragment;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.oncon.widget.WebViewUI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class AppManager extends BaseController{
    /**
     * The helper fields start null and are filled on first use by getAppHelper, getDownloader and
     * getAppCacheHelper. Code in this class should go through those getters rather than read the
     * public fields directly.
     */
    public MyAppHelper myAppHelper;

    public FileDownloader downloader;
    public AppFileCache appCacheHelper;
    /**
     * Root folder for downloaded archives and their unpacked folders: external storage, then the
     * package name, then app/. It always ends in a separator, so a file name can be appended
     * directly. It is computed once when the class loads, so the application instance must already
     * exist by then.
     */
    public static final String appDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + MyApplication.getApplicationInstance().getPackageName()
            + File.separator + "app" + File.separator;

    /**
     * Cached logo folder; it stays null until getPicDir fills it.
     */
    public String picDir;


    public void markAllRead() {
        getAppHelper().updateRead();
    }

    /**
     * Creates the downloader on the first call and returns the same instance afterwards, so every
     * download started by this manager shares it.
     */
    public FileDownloader getDownloader() {
        if (downloader == null) {
            downloader = new FileDownloader(context);
        }
        return downloader;
    }

    public AppFileCache getAppCacheHelper() {
        if (appCacheHelper == null) {
            appCacheHelper = new AppFileCache(context);
        }
        return appCacheHelper;
    }

    public AppManager(Context context) {
        super(context);
    }

    @Override
    public void release() {

    }

    /**
     * Binds the app table helper to the account username current at the time of the call.
     * getAppHelper calls this only when no helper exists yet.
     */
    @Override
    public void initAppHelper() {
        myAppHelper = new MyAppHelper(AccountData.getInstance().getUsername());
    }

    public MyAppHelper getAppHelper() {
        if (myAppHelper == null) {
            initAppHelper();
        }
        return myAppHelper;
    }

    /**
     * Requests permissions and activities for each package. The activity list is what
     * resolveLaunchTarget falls back to when an app has no load URL. Each call runs a full system
     * query, which is why callers that already hold the list pass it along.
     */
    public List<PackageInfo> getInstalledPackages2() {
        return context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES);
    }

    public ArrayList<PersonAppCategoryData> getAppCategories() {
        return getAppHelper().findAllviewListCategory();
    }

    public static String getInstallPath(PersonAppData app) {
        if (TextUtils.isEmpty(app.app_install_url)) {
            return "";
        }
        int index = app.app_install_url.indexOf("://");
        if (index == -1) {
            return "";
        }
        if (app.app_install_url.endsWith("://")) {
            return "";
        }
        if (app.app_install_url.endsWith("/")) {
            return "";
        }
        String path = app.app_install_url.substring(index + 3);
        index = path.lastIndexOf("/");
        if (index == -1) {
            return "";
        }
        String appName = path.substring(index + 1);
        return appDir + appName;
    }

    /**
     * Drops everything from the last dot. app.zip becomes app, a.b.zip becomes a.b, and .cfg
     * becomes the empty string. A name with no dot, a null name or an empty name comes back
     * unchanged. The second half of the test always holds, because lastIndexOf never returns the
     * length.
     */
    public static String stripExtension(String name) {
        if (name != null && name.length() > 0) {
            int index = name.lastIndexOf('.');
            if (index > -1 && (index < name.length())) {
                return name.substring(0, index);
            }
        }
        return name;
    }

    /**
     * Builds version info for a web or weex app from its unpacked folder, unpacking the archive
     * when needed. If the folder's webprofile.json gives a version that needs no update, the
     * folder is reused as is. Otherwise the folder is removed, the archive is verified and
     * extracted into appDir, and the version is read again from the fresh folder. Returns null
     * when there is no install path or nothing could be read.
     */
    public static PackageInfo resolvePackageInfo(PersonAppData app) {
        if (TextUtils.isEmpty(app.app_install_url)) {
            return null;
        }
        String fileName = getInstallPath(app);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // Drops the last four characters, for a suffix such as .zip, so appDir/app.zip maps to the
        // folder appDir/app. uninstallApp, openWebApp and openWeexApp derive the same folder the
        // same way, so a change here has to be made in all of them.
        String unpackDir = fileName.substring(0, fileName.length() - 4);
        PackageInfo packageInfo = null;
        Log.debug("emmm", "1     " + fileName + "\n" + "2      " + unpackDir);
        boolean hasUnpackDir = FileUtil.exists(unpackDir);
        if (hasUnpackDir) {
            packageInfo = readPackageInfoFromJson(unpackDir, app);
            if (packageInfo != null) {
                if (!VersionUtils.needsUpdate(packageInfo.versionName, app.app_version)) {
                    return packageInfo;
                }
            }
        }
        // Reached when the folder is missing, unreadable or outdated. Removing an outdated folder
        // first keeps its old files from mixing with the new extraction.
        if (hasUnpackDir) {
            FileUtil.deleteDir(new File(unpackDir));
        }
        // The flag starts as hasUnpackDir and changes only when an archive exists and verification
        // completes. If verify or unzip throws, the exception is logged and the flag keeps its
        // earlier value.
        boolean isSuccess = hasUnpackDir;
        if (FileUtil.exists(fileName)) {
            try {
                ZipVerifier zipVerifier = new ZipVerifier(fileName);
                Log.verbose("压缩包校验开始:" + fileName + " ---- " + System.currentTimeMillis());
                // Extraction goes into appDir itself, while the later read looks in appDir/app for
                // an archive app.zip. The archive therefore has to contain that top folder for
                // webprofile.json to be found.
                if (zipVerifier.verify()) {
                    Log.verbose("压缩包校验结束, 通过. 准备解压 " + fileName + "---- " + System.currentTimeMillis());
                    isSuccess = ZipExtractor.unzip(fileName, appDir);
                    Log.verbose("压缩包校验结束, 通过. 解压完成 " + fileName + "---- " + System.currentTimeMillis());
                } else {
                    isSuccess = false;
                    // A failed check deletes the archive, so the next call finds nothing on disk
                    // and the app has to be downloaded again.
                    zipVerifier.getFile().delete();
                }
            } catch (Exception e) {
                Log.logException(e);
            }
        }
        if (isSuccess) {
            return readPackageInfoFromJson(unpackDir, app);
        } else {
            return null;
        }
    }

    /**
     * Reads unpackDir/webprofile.json and wraps its version string in a new PackageInfo whose
     * packageName is the app_id. This lets web and weex apps go through the same version checks as
     * native ones. A missing file gives null; unparsable JSON or a missing version key is logged
     * and also gives null.
     */
    public static PackageInfo readPackageInfoFromJson(String unpackDir, PersonAppData app) {
        String webProfilePath = unpackDir + "/webprofile.json";
        if (FileUtil.exists(webProfilePath)) {
            try {
                JSONObject jObj = new JSONObject(new String(FileUtil.readBytes(webProfilePath)));
                PackageInfo p = new PackageInfo();
                p.packageName = app.app_id;
                p.versionName = jObj.getString("version");
                return p;
            } catch (Exception e) {
                Log.logException(e);
            }
        }
        return null;
    }

    /**
     * Finds the installed form of an app by its type. A plugin is loaded from its local archive. A
     * native app is matched on app_packagename among the installed packages. A web or weex app is
     * resolved from its unpacked folder, which may unzip the archive. Unknown types, a missing
     * plugin archive or no match give null. It queries the package manager itself instead of
     * taking a list.
     */
    public PackageInfo getInstalledPackage(PersonAppData data) {
        if ("plugin".equals(data.app_type)) {
            String appInstallFile = getInstallPath(data);
            if (FileUtil.exists(appInstallFile)) {
                PluginInfo pluginInfo = PluginManager.getInstance(context).loadPlugin(appInstallFile);
                return pluginInfo == null ? null : pluginInfo.packageInfo;
            }
        }
        if ("native".equals(data.app_type)) {
            List<PackageInfo> installedPackages = getInstalledPackages2();
            for (PackageInfo packageInfo : installedPackages) {
                if (packageInfo.packageName.equals(data.app_packagename)) {
                    return packageInfo;
                }
            }
        }
        if ("web".equals(data.app_type) || "weex".equals(data.app_type)) {
            return resolvePackageInfo(data);
        }
        return null;
    }

    /**
     * Opens the system installer for a local file, choosing the URI form by API level. From N on,
     * it uses a FileProvider content URI under the package-name-plus-.provider authority, typed by
     * the content resolver and readable through the granted read permission. Any failure,
     * including a missing provider entry, is only printed.
     */
    public void openInstaller(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                intent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
            } else if (android.os.Build.VERSION.SDK_INT == 23) {
                intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
            } else {
                intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
                intent.setDataAndType(Uri.fromFile(file), "android/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the type up from the lower-cased text after the last dot, so App.APK gives apk. A name
     * with no dot gives lastIndexOf -1, so the whole name is used as the extension. Returns null
     * when the map knows no type for it.
     */
    public String getMimeType(File file) {
        String var = file.getName();
        String end = var.substring(var.lastIndexOf(".") + 1, var.length()).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        return type;
    }

    /**
     * Reads a logo cached under getPicDir, named the app_id, an underscore, and the last URL
     * segment. For app 42 and a logo URL ending in /img/logo.png, the file is picDir/42_logo.png.
     * Returns null when there is no logo URL or the file is not there; this method never
     * downloads.
     */
    public Bitmap getLogoBitmap(PersonAppData app) {
        if (TextUtils.isEmpty(app.app_logo_url)) {
            return null;
        }
        String[] urls = app.app_logo_url.split("/");
        String fileName = urls[urls.length - 1];
        String logoPath = getPicDir() + app.app_id + "_" + fileName;
        File file = new File(logoPath);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(logoPath);
            return bitmap;
        }
        return null;
    }

    /**
     * Chooses the logo folder once and caches it. With external storage it is the package name
     * folder then pic/app/ there; otherwise pic/app/ inside the app's private files folder. The
     * choice is kept for this manager's life even if storage availability changes later.
     */
    public String getPicDir() {
        if (TextUtils.isEmpty(picDir)) {
            if (DeviceUtils.hasExternalStorage()) {
                picDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator
                        + context.getPackageName()
                        + File.separator + "pic"
                        + File.separator + "app" + File.separator;
            } else {
                picDir = MyApplication.getApplicationInstance()
                        .getApplicationContext().getFilesDir().getAbsolutePath()
                        + File.separator + "pic"
                        + File.separator
                        + "app" + File.separator;
            }
        }
        return picDir;
    }

    /**
     * The Fc notice methods below pass straight through to the user's app table.
     */
    public void clearFcNotis() {
        getAppHelper().clearAllFcNoti();
    }

    public HashMap<String, BlogItem> getUnreadFcNotis() {
        return getAppHelper().getAll_NoReadFcNoti();
    }

    public HashMap<String, BlogItem> getReadFcNotis() {
        return getAppHelper().getAll_ReadFcNoti();
    }

    public BlogItem getNewUnreadFcNotis() {
        return getAppHelper().getNew_NoReadFcNoti();
    }

    public HashMap<String, PersonAppNotiData> getAppNotis() {
        return getAppHelper().getAppNoti();
    }

    /**
     * Deletes the app's stored notice, tells every LISTENER_APP_NOTI listener, and then cancels
     * the status-bar notice.
     */
    public void removeAppNoti(String appId) {
        getAppHelper().delAppNoti(appId);
        List<Object> listenerList = MyApplication.getApplicationInstance().getListeners("LISTENER_APP_NOTI");
        if (listenerList != null && listenerList.size() > 0) {
            // Iterates a copy, so a listener that registers or unregisters while being called does
            // not change the list being walked.
            List<Object> listeners = new ArrayList<Object>();
            listeners.addAll(listenerList);
            for (int i = 0; i < listeners.size(); ++i) {
                // Each listener is cast and called inside its own try. A listener that throws, or
                // an object that is not an AppNotiListener, is skipped and the rest are still
                // told.
                try {
                    ((AppNotiListener) listeners.get(i)).onAppNotiRemoved(appId);
                } catch (Exception e) {
                }
            }
        }
        //通知栏提示移除
        ChatNotifier.getInstance().cancelSystemNotice();
    }

    /**
     * Uses the same copy-then-call pattern as removeAppNoti, but only asks listeners to refresh;
     * nothing is stored.
     */
    public void notifyListenersRefresh() {
        List<Object> listenerList = MyApplication.getApplicationInstance().getListeners("LISTENER_APP_NOTI");
        if (listenerList != null && listenerList.size() > 0) {
            List<Object> listeners = new ArrayList<Object>();
            listeners.addAll(listenerList);
            for (int i = 0; i < listeners.size(); ++i) {
                try {
                    ((AppNotiListener) listeners.get(i)).onAppNotiRefresh();
                } catch (Exception e) {
                }
            }
        }
    }

    public void addFcNoti(BlogItem blogItem) {
        getAppHelper().addOrUpdateFcNoti(blogItem.id, blogItem);
    }

    /**
     * Stores the count first and tells listeners afterwards, so a listener that reads the table
     * during onAppNotiAdded already sees the new value.
     */
    public void addAppNoti2(String appId, String count) {
        getAppHelper().addAppNoti(appId, count);
        List<Object> listenerList = MyApplication.getApplicationInstance().getListeners("LISTENER_APP_NOTI");
        Log.debug(AppConfig.LOG_TAG, "listeners --- " + listenerList + ", listeners.size() --- " + (listenerList == null ? 0 : listenerList.size()));
        if (listenerList != null && listenerList.size() > 0) {
            List<Object> listeners = new ArrayList<Object>();
            listeners.addAll(listenerList);
            for (int i = 0; i < listeners.size(); ++i) {
                try {
                    ((AppNotiListener) listeners.get(i)).onAppNotiAdded(appId, count);
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

    /**
     * Removes the app from the user's list and marks it with status 2 in the full catalogue. For
     * web and weex apps it also deletes both the unpacked folder and the archive; native and
     * plugin files are left on disk. Status 2 is the state that setButtonStateWith offers as
     * installable again.
     */
    public void uninstallApp(PersonAppData app) {
        getAppHelper().delApp(app.enter_code, app.app_id);
        app.install_status = "2";
        AllAppHelper allAppHelper = new AllAppHelper(AccountData.getInstance().getUsername());
        allAppHelper.updAppStatus(app);
        if ("web".equals(app.app_type) || "weex".equals(app.app_type)) {
            // Checked first because getInstallPath returns the empty string otherwise, and cutting
            // four characters from that string would throw.
            if (hasPathInInstallUrl(app)) {
                String fileName = getInstallPath(app);
                String unpackDir = fileName.substring(0, fileName.length() - 4);
                if (FileUtil.exists(unpackDir)) {
                    FileUtil.deleteDir(new File(unpackDir));
                }
                if (FileUtil.exists(fileName)) {
                    File file = new File(fileName);
                    file.delete();
                }
            }
        }
    }

    /**
     * Lists the user's apps: all of them when appClass1Code is empty, or only that category
     * otherwise. When more than one distinct app_class2_code appears, it folds them into
     * second-level groups. The result mixes PersonAppGroupData entries and plain PersonAppData
     * items in first-seen order.
     */
    public List<Object> groupAppsByCategory(String enter_code, String userKey, String appClass1Code) {
        List<Object> results = new ArrayList<Object>();
        Map<String, PersonAppGroupData> groups = new HashMap<String, PersonAppGroupData>();
        List<PersonAppData> datas;
        if (StringUtils3.isEmpty(appClass1Code)) {
            datas = getAppHelper().findAllPersonApp(enter_code, userKey);
        } else {
            datas = getAppHelper().findAllAppByCategoryId(enter_code, userKey, appClass1Code);
        }
        for (PersonAppData item : datas) {
            // An empty code is also stored as a key, so one coded group plus one uncoded app
            // already counts as two keys and turns grouping on.
            if (!groups.containsKey(item.app_class2_code)) {
                PersonAppGroupData data = new PersonAppGroupData();
                data.app_class2_code = item.app_class2_code;
                data.app_class2_name = item.app_class2_name;
                data.app_class2_priority = item.app_class2_priority;
                groups.put(data.app_class2_code, data);
            }
        }
        // With one key or none, grouping adds nothing and the flat list is returned. Example with
        // codes A, empty, A, B: the first A item places group A, the empty-code item goes in as
        // itself, the second A joins group A, and B places group B. The result is [A with 2 apps,
        // item, B with 1 app].
        if (groups.size() > 1) {
            for (PersonAppData item : datas) {
                if (StringUtils3.isEmpty(item.app_class2_code)) {
                    results.add(item);
                } else {
                    boolean added = false;
                    // Scans results linearly for the item's group. The map is used only when the
                    // group is not yet placed, so each group enters results once, at the position
                    // of its first member.
                    for (int i = 0; i < results.size(); ++i) {
                        if (results.get(i) instanceof PersonAppGroupData) {
                            PersonAppGroupData group = (PersonAppGroupData) results.get(i);
                            if (group.app_class2_code.equals(item.app_class2_code)) {
                                group.subApps.add(item);
                                added = true;
                                break;
                            }
                        }
                    }
                    if (!added) {
                        groups.get(item.app_class2_code).subApps.add(item);
                        results.add(groups.get(item.app_class2_code));
                    }
                }
            }
        } else {
            results.addAll(datas);
        }
        return results;
    }

    /**
     * Returns the empty string rather than null when the app is not in the user's table.
     */
    public String getAppLoadUrl(String appId) {
        PersonAppData app = getAppHelper().findApp(appId);
        if (app != null) {
            return app.app_load_url;
        }
        return "";
    }

    public PersonAppData findAppById(String appId) {
        return getAppHelper().findApp(appId);
    }

    /**
     * Opens an app by id for a web page. A non-empty appLoadUrl is set on the loaded object; the
     * table is not written here. It builds a member from preferences and the member table, then
     * goes through the download path. When a download finishes, the listener calls this method
     * again with the same arguments so the files now present are opened.
     */
    public void openAppByIdWithUrl(final WebViewUI ui, final String appId, final String appLoadUrl) {
        if (TextUtils.isEmpty(appId)) {
            showToast(R.string.appid_is_null);
            return;
        }
        final PersonAppData app = findAppById(appId);
        if (app == null) {
            showToast(R.string.app_not_exists);
        } else {
            if (!TextUtils.isEmpty(appLoadUrl)) {
                app.app_load_url = appLoadUrl;
            }
            String enterCode = StringUtils3.nullToEmpty(MyApplication.getApplicationInstance().preferences.getEnterCode());//企业号
            String empId = StringUtils3.nullToEmpty(MyApplication.getApplicationInstance().preferences.getEmpId());//人员人事代码
            // The lookup may find no member; name and enterid then stay empty, while mobile,
            // enter_code and empid still come from the account and preferences.
            MemberData memberData = new MemberHelper(AccountData.getInstance().getUsername()).findMem(enterCode, AccountData.getInstance().getBindphonenumber());
            String empName = "";
            String enterId = "";
            if (memberData != null) {
                empName = memberData.name;
                enterId = memberData.enterid;
            }
            MemberData member = new MemberData();
            member.name = empName;
            member.mobile = AccountData.getInstance().getBindphonenumber();
            member.enter_code = enterCode;
            member.empid = empId;
            member.enterid = enterId;
            downloadWebWithPermission(app, member, new DownloadListener2() {
                @Override
                public void onMaxSize(int maxSize) {
                    // Download callbacks arrive off the UI thread, so the dialog is posted to the
                    // activity. context must be an Activity here, or the cast throws.
                    app.maxSize = maxSize;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(R.string.waiting, true);
                        }
                    });
                }

                @Override
                public void onProgress(int downloadedSize, int code) {
                    // Code 2 means failure, 0 means downloadedSize is a new chunk to add, and 1
                    // means it is the total so far. A failure clears the in-progress flag so a
                    // later attempt can start.
                    if (code == 2) {
                        app.isDownloading.set(false);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.download_failed);
                                hideProgressDialog();
                            }
                        });
                        return;
                    } else {
                        if (code == 0) {
                            app.downloadedSize += downloadedSize;
                        } else if (code == 1) {
                            app.downloadedSize = downloadedSize;
                        }
                        // Reaching maxSize ends the download: the flag is cleared only if still
                        // set, and the cache entry for the install URL is invalidated. With
                        // maxSize 1000, chunks of 600 and 400 under code 0 reach 1000 and finish.
                        if (app.downloadedSize >= app.maxSize) {
                            app.isDownloading.compareAndSet(true, false);
                            getAppCacheHelper().invalidate(app.app_install_url);
                        }
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread. On completion the dialog closes and
                            // the whole open is retried, which now finds the archive and opens it
                            // instead of downloading.
                            if (app.downloadedSize >= app.maxSize) {
                                hideProgressDialog();
                                openAppByIdWithUrl(ui, appId, appLoadUrl);
                            }
                        }
                    });
                }
            }, ui);
        }
    }

    /**
     * Opens a weex app by id when it is already in the user's table. Otherwise it requests the app
     * from the server, stores the first result with the current time and the employee id as user,
     * and then opens it. A non-zero status or an empty list does nothing.
     */
    public void openAppById(String appId) {
        final PersonAppData data = findAppById(appId);
        if (data != null) {
            WeexSDK.getInstance().openWeexActivity("",data.app_id);
        } else {
            AppListRequest request = new AppListRequest(context, new AppListLoader.RequestCallback() {
                @Override
                public void finish(ApiResult apiResult) {
                    if ("0".equals(apiResult.getStatus())) {
                        ArrayList<PersonAppData> datas = (ArrayList) apiResult.getData();
                        String upd_time = TimeUtil.getCurrentTime("-", ":");
                        String arg_username = MyApplication.getApplicationInstance().preferences.getEmpId();
                        if (datas.size() == 0) {
                            return;
                        }
                        // only the first returned app is stored and opened
                        Iterator<PersonAppData> iterator = datas.iterator();
                        if (iterator.hasNext()) {
                            PersonAppData data = iterator.next();
                            data.upd_time = upd_time;
                            getAppHelper().addApp(data.enter_code, arg_username,
                                    data);
                            WeexSDK.getInstance().openWeexActivity("",data.app_id);
                        }
                    }
                }
            });
            request.request(appId);
        }
    }

    /**
     * Wraps app.param as a cust_param entry. With a null param, org.json drops the key and the
     * result is an empty object.
     */
    public String buildCustParamJson(PersonAppData app) {
        JSONObject json = new JSONObject();
        try {
            json.put("cust_param", app.param);
        } catch (JSONException e) {
            Log.logError(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return json.toString();
    }

    /**
     * Serialises the member under the keys the launched app reads, plus the account username.
     * Fields that are null are left out of the JSON.
     */
    public final String buildMemberJson(MemberData data) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", data.name);
            json.put("enter_code", data.enter_code);
            json.put("mobile", data.mobile);
            json.put("enter_id", data.enterid);
            json.put("empid", data.empid);
            json.put("username", AccountData.getInstance().getUsername());
        } catch (JSONException e) {
            Log.logError(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return json.toString();
    }

    public void setButtonState(PersonAppData app, Button button) {
        setButtonStateWith(app, button, false);
    }

    /**
     * Sets an app button's label from install_status and app_type. Status 0 shows the price or
     * free; 1 shows open, upgrade or download; 2 shows install or download. Any other status
     * clears the text, and a null app changes nothing. Every handled case leaves the button
     * enabled, and fod_home true keeps the background and text colour, changing only the text.
     */
    public void setButtonStateWith(final PersonAppData app, final Button button, boolean fod_home) {
        if (app != null) {
            String install_status = app.install_status;
            String app_type = app.app_type;
            if ("0".equals(install_status)) {
                if (TextUtils.isEmpty(app.price)) {
                    button.setText(R.string.appcenter_more_app_free);
                } else {
                    button.setText(app.price);
                }
                button.setEnabled(true);
            } else if ("1".equals(install_status)) {// 已安装(订阅)
                if ("web".equals(app_type) || "plugin".equals(app_type)) {
                    if (!hasPathInInstallUrl(app)) {
                        button.setText(R.string.moreapp_open);
                    } else {
                        String installFile = getInstallPath(app);
                        if (FileUtil.exists(installFile)) {
                            // isUpToDate returns true when an update is needed, which is why true
                            // selects the upgrade label. An empty list is enough here because the
                            // web and plugin lookups never read it.
                            if (isUpToDate(app, new ArrayList<PackageInfo>())) {
                                button.setText(R.string.upgrade);
                            } else {
                                button.setText(R.string.moreapp_open);
                            }
                        } else {
                            button.setText(R.string.download);
                        }
                    }
                    button.setEnabled(true);
                } else if ("native".equals(app_type)) {
                    // localInstalled takes priority over the version check, so a native app
                    // flagged as present always shows open.
                    if (app.localInstalled) {
                        button.setText(R.string.moreapp_open);
                    } else if (isUpToDate(app, getInstalledPackages2())) {
                        button.setText(R.string.upgrade);
                    } else {
                        button.setText(R.string.download);
                    }
                    button.setEnabled(true);
                }
            } else if ("2".equals(install_status)) {// 打开(卸载)
                // A web or plugin app with a usable install URL shows install when its archive is
                // on disk and download when it is not.
                if ("web".equals(app_type) || "plugin".equals(app_type)) {
                    if (!hasPathInInstallUrl(app)) {
                        button.setText(R.string.moreapp_install);
                        if (!fod_home) {
                            button.setBackgroundResource(R.drawable.moreapp_install_btn);
                            button.setTextColor(Color.WHITE);
                        }
                    } else {
                        String installFile = getInstallPath(app);
                        if (FileUtil.exists(installFile)) {
                            button.setText(R.string.moreapp_install);
                            if (!fod_home) {
                                button.setBackgroundResource(R.drawable.moreapp_install_btn);
                                button.setTextColor(Color.WHITE);
                            }
                        } else {
                            button.setText(R.string.download);
                            if (!fod_home) {
                                button.setBackgroundResource(R.drawable.moreapp_open_btn);
                            }
                        }
                    }
                    button.setEnabled(true);
                } else if ("native".equals(app_type)) {
                    if (app.localInstalled) {
                        button.setText(R.string.moreapp_install);
                        if (!fod_home) {
                            button.setBackgroundResource(R.drawable.moreapp_install_btn);
                            button.setTextColor(Color.WHITE);
                        }
                    } else {
                        button.setText(R.string.download);
                        if (!fod_home) {
                            button.setBackgroundResource(R.drawable.moreapp_open_btn);
                        }
                    }
                    button.setEnabled(true);
                }
            } else {
                button.setText("");
                button.setEnabled(true);
            }
        }
    }

    /**
     * Display-only variant that always disables the button: price or free for status 0, the
     * settings label for 1 and 2, and empty text otherwise.
     */
    public void setInstallButtonText(PersonAppData app, Button button) {
        if (app != null) {
            String install_status = app.install_status;
            button.setEnabled(false);
            if ("0".equals(install_status)) {// 未安装
                if (TextUtils.isEmpty(app.price)) {
                    button.setText(R.string.appcenter_more_app_free);
                } else {
                    button.setText(app.price);
                }
            } else if ("1".equals(install_status) || "2".equals(install_status)) {
                button.setText(R.string.app_set);
            } else {
                button.setText("");
            }
        }
    }

    /**
     * Removes only the archive; any unpacked folder stays. With no usable install URL the path is
     * the empty string, and it is handed to FileUtil.deleteFile as is.
     */
    public void deleteInstallFile(PersonAppData app) {
        String fileName = getInstallPath(app);
        FileUtil.deleteFile(fileName);
    }


    /***************************************DOWNLOAD**********************************************************/

    public void openApp(PersonAppData app, MemberData member) {
        // Opens with no download listener and without closing the current activity.
        openAppWithListener(app, member, false, null);
    }

    /**
     * Starts a background download of app_install_url into appDir unless this app object is
     * already downloading. compareAndSet claims the flag atomically, so two taps on the same
     * object start only one download. Every early exit and every failure clears the flag so a
     * retry is possible. The permission callbacks pass isUpToDate true for upgrade downloads.
     */
    public final void downloadApp(final PersonAppData app, final DownloadListener2 downloadListener, final boolean isUpToDate) {
        if (!app.isDownloading.compareAndSet(false, true)) {
            return;
        }
        // The network check comes after the flag is claimed, so the flag has to be released before
        // returning.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            app.isDownloading.set(false);
            showToast(R.string.no_network);
            return;
        }
        new Thread() {
            public void run() {
                try {
                    Log.error("download:" + app.app_install_url);
                    File saveDir = new File(appDir);

                    // On success the downloader is re-enabled and the flag stays set; the listener
                    // clears it once downloadedSize reaches maxSize. A false result clears it
                    // here.
                    if (getDownloader().doDownload(app.app_install_url, saveDir, downloadListener, isUpToDate)) {
                        getDownloader().setEnabled(true);
                    } else {
                        app.isDownloading.set(false);
                    }
                } catch (Exception e) {
                    // An exception is reported to the listener as code 2, the same failure code
                    // the listeners already handle, so their dialogs close.
                    app.isDownloading.set(false);
                    if (downloadListener != null) {
                        downloadListener.onProgress(0, 2);
                    }
                    Log.logException(e);
                }
            }
        }.start();
    }

    /**
     * Dispatches by app_type. Native apps go to the install dialog unless package_type is 1. Web
     * and weex apps open their URL directly when the install URL has no file path, and otherwise
     * go through download. Plugins launch directly without an archive and show the install dialog
     * with one. finishOnOk lets the dialog close the calling activity.
     */
    public void openAppWithListener(final PersonAppData app, final MemberData member, final boolean finishOnOk, final DownloadListener2 downloadListener) {
        if ("native".equals(app.app_type)) {// 原生
            if ("1".equals(app.package_type)) {// 未添加id或版本号等等
                showToast(R.string.app_package_type_info);
            } else {
                showInstallDialog(app, member, finishOnOk);
            }
        } else if ("web".equals(app.app_type)) {// 网页
            if (!hasPathInInstallUrl(app)) {
                openWebApp(app, member, false, null);
            } else {
                openAppWithCallback(app, member, downloadListener);
            }
        } else if ("weex".equals(app.app_type)) { // weex 下载进行加载
            if (!hasPathInInstallUrl(app)) {
                WeexSDK.getInstance().openWeexActivity(app.app_load_url);
                removeAppNoti(app.app_id);
            } else {
                // The weex activity is opened by app id only after the storage permission is
                // granted; a denial does nothing.
                DeviceUtils.requestPermission(new PermissionCallback() {

                    @Override
                    public void onPermissionGranted(String[] permissions) {
                        WeexSDK.getInstance().openWeexActivity(app.app_load_url,app.app_id);
                    }

                    @Override
                    public void onDenied(String[] permissions) {

                    }
                }, permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if ("plugin".equals(app.app_type)) { // 插件类
            if (!hasPathInInstallUrl(app)) {
                // 需手动加载插件类
                if ("plugin://ymt_zhlw".equals(app.app_load_url)) {
                    PluginLauncher launcher = PluginRegistry.get("ymt_zhlw");
                    launcher.setActivity((Activity) context);
                    launcher.launch(app, member);
                } else {
                    launchInstalledApp(app, null, member);
                }
            } else {
                // 弹个下载的窗口
                showInstallDialog(app, member, finishOnOk);
            }
        } else if ("1".equals(app.package_type)) {// 未添加id或版本号等等
            showToast(R.string.app_package_type_info);
        } else {
            showToast(R.string.parameter_error);
        }
    }

    /**
     * Routes a web app through the permission and download path with no WebViewUI.
     */
    public void openAppWithCallback(PersonAppData app, MemberData member, DownloadListener2 downloadListener) {
        downloadWebWithPermission(app, member, downloadListener, null);
    }

    public final void openWebApp(PersonAppData app, MemberData member, boolean fromSd, WebViewUI ui) {
        if (!TextUtils.isEmpty(app.app_load_url)) {
            try {
                String appLoadUrl = app.app_load_url;
                if (app.app_type.equals("weex")) {
                    String fileName = getInstallPath(app);
                    String unpackDir = fileName.substring(0, fileName.length() - 4) + "/";
                    String url = unpackDir + app.app_load_url;
                    WeexSDK.getInstance().openWeexActivity(url);
                } else {
                    Log.info(AppConfig.LOG_TAG, "准备打开网页 ---- " + System.currentTimeMillis());
                    if (fromSd) {
                        String fileName = getInstallPath(app);
                        String unpackDir = fileName.substring(0, fileName.length() - 4) + "/";
                        appLoadUrl = "file://" + unpackDir + app.app_load_url;
                    }
                    // The two calls differ only in the group id, which is passed as empty text
                    // when the app has none. A null member gives an empty name and enterid.
                    if (!TextUtils.isEmpty(app.groupId)) {
                        new WebController(context).openUrl(app.app_id, appLoadUrl, app.app_name, true, app.app_transact_key, member == null ? "" : member.name, app.groupId, member == null ? "" : member.enterid, ui);
                    } else {
                        new WebController(context).openUrl(app.app_id, appLoadUrl, app.app_name, true, app.app_transact_key, member == null ? "" : member.name, "", member == null ? "" : member.enterid, ui);
                    }
                }
            } catch (Exception e) {
                Log.logError(AppConfig.LOG_TAG, e.getMessage(), e);
            }
            removeAppNoti(app.app_id);
        } else if ("1".equals(app.package_type)) {// 未添加id或版本号等等
            showToast(R.string.app_package_type_info);
        } else {
            showToast(R.string.parameter_error);
        }
    }


    /**
     * Loads a weex app into the given fragment from its unpacked folder, preferring open_url over
     * app_load_url, but only when fromSd is true. With fromSd false nothing loads, yet the notice
     * is still removed.
     */
    public final void openWeexApp(PersonAppData app, MemberData member, boolean fromSd, final WeexBaseFragment weexBaseFragment) {
        if (!TextUtils.isEmpty(app.app_load_url)) {
            try {
                String weex_app_loadUrl = TextUtils.isEmpty(app.open_url) ?  app.app_load_url :  app.open_url;
                if (fromSd) {
                    String fileName = getInstallPath(app);
                    String unpackDir = fileName.substring(0, fileName.length() - 4) + "/";
                    weexBaseFragment.load("file://" + unpackDir + weex_app_loadUrl);
                }
            } catch (Exception e) {
                Log.logException(e);
            }
            removeAppNoti(app.app_id);
        } else if ("1".equals(app.package_type)) {// 未添加id或版本号等等
            showToast(R.string.app_package_type_info);
        } else {
            showToast(R.string.parameter_error);
        }
    }

    /**
     * Opens a web app by id from a page. Once the permission is granted, the callback loads the
     * app and member and starts the download-or-open path.
     */
    public void openAppWithPermission(final Activity activity, final WebViewUI ui, String appId) {
        DeviceUtils.requestPermission(new OpenAppPermissionCallback(this, appId, activity, ui), permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Weex version of the open path, with an optional openUrl that replaces the app's open_url
     * before loading.
     */
    public void openWeexWithPermission(final Activity activity, final WeexBaseFragment weexBaseFragment, String appId, final String openUrl) {
        DeviceUtils.requestPermission(new OpenWeexPermissionCallback(this,appId,openUrl,activity,weexBaseFragment), permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * All web downloads and opens pass through here, so the storage permission is held before
     * appDir is touched.
     */
    public void downloadWebWithPermission(final PersonAppData app, final MemberData member, DownloadListener2 downloadListener, final WebViewUI ui) {
        DeviceUtils.requestPermission(new DownloadPermissionCallback(this, app, downloadListener, member, ui), permission.WRITE_EXTERNAL_STORAGE);
    }

    public void downloadWeexWithPermission(final PersonAppData app, final MemberData member, DownloadListener2 downloadListener, final WeexBaseFragment ui) {
        DeviceUtils.requestPermission(new DownloadWeexPermissionCallback(this,app,downloadListener,member,ui), permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Static pass-throughs like this one let the nested callback classes call the manager's
     * instance methods through the reference they hold.
     */
    public static void runDownload(AppManager appManager, PersonAppData app, DownloadListener2 downloadListener, boolean isUpToDate) {
        appManager.downloadApp(app, downloadListener, isUpToDate);
    }

    public static void openWebAppFromUi(AppManager appManager, PersonAppData app, MemberData member, boolean fromSd, WebViewUI ui) {
        appManager.openWebApp(app, member, fromSd, ui);
    }

    /**
     * Returns true only when a local copy resolves and VersionUtils.needsUpdate(local versionName,
     * app_version) is true. It returns false for status 0 and for web or plugin apps without a
     * file path. For web and weex the lookup may unpack the archive, so this check can touch the
     * disk.
     */
    public boolean isUpToDate(PersonAppData app, List<PackageInfo> installedPackages) {
        if ("0".equals(app.install_status)) {
            return false;
        }
        if ("web".equals(app.app_type) && (!hasPathInInstallUrl(app))) {
            return false;
        }
        if ("plugin".equals(app.app_type) && (!hasPathInInstallUrl(app))) {
            return false;
        }
        PackageInfo packageInfo = findPackageInfo(app, installedPackages);
        if (packageInfo != null) {
            if (VersionUtils.needsUpdate(packageInfo.versionName, app.app_version)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPathInInstallUrl(PersonAppData data) {
        if (TextUtils.isEmpty(data.app_install_url)) {
            return false;
        }
        int index = data.app_install_url.indexOf("://");
        if (index == -1) {
            return false;
        }
        if (data.app_install_url.endsWith("://")) {
            return false;
        }
        if (data.app_install_url.endsWith("/")) {
            return false;
        }
        String path = data.app_install_url.substring(index + 3);
        index = path.lastIndexOf("/");
        return index != -1;
    }

    /**
     * Like getInstalledPackage, but searches the given list for native apps so callers can reuse
     * one package query. Each type returns directly, so a plugin with no archive gives null
     * without trying the other branches.
     */
    public PackageInfo findPackageInfo(PersonAppData data, List<PackageInfo> installedPackages) {
        if ("plugin".equals(data.app_type)) {
            String appInstallFile = getInstallPath(data);
            if (FileUtil.exists(appInstallFile)) {
                PluginManager pluginManager = PluginManager.getInstance(context);
                PluginInfo pluginInfo = pluginManager.loadPlugin(appInstallFile);
                if (pluginInfo != null) {
                    return pluginInfo.packageInfo;
                }
            }
            return null;
        }
        if ("native".equals(data.app_type)) {
            for (PackageInfo packageInfo : installedPackages) {
                if (packageInfo.packageName.equals(data.app_packagename)) {
                    return packageInfo;
                }
            }
            return null;
        }
        if ("web".equals(data.app_type) || "weex".equals(data.app_type)) {
            return resolvePackageInfo(data);
        }
        return null;
    }

    /**
     * Same test as isUpToDate for a PackageInfo already in hand. The permission callbacks use it
     * so they do not resolve, and possibly unpack, the app a second time.
     */
    public boolean isInstalledUpToDate(PersonAppData data, PackageInfo packageInfo) {
        if ("0".equals(data.install_status)) {
            return false;
        }
        if ("web".equals(data.app_type) && !hasPathInInstallUrl(data)) {
            return false;
        }
        if ("plugin".equals(data.app_type) && !hasPathInInstallUrl(data)) {
            return false;
        }
        return packageInfo != null && VersionUtils.needsUpdate(packageInfo.versionName, data.app_version);
    }

    /**
     * With nothing installed, it asks to download; confirming opens the detail screen, and
     * cancelling closes the activity when finishOnOk is set. With an installed copy that needs an
     * update, it asks to upgrade, and cancelling launches the current version. Otherwise it
     * launches at once. Usage is recorded when the upgrade prompt appears, before the user
     * answers.
     */
    public final void showInstallDialog(final PersonAppData app, final MemberData member, final boolean finishOnOk) {
        final PackageInfo installedPackage = getInstalledPackage(app);
        if (installedPackage == null) {
            showConfirmDialog(app, R.string.download_message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (finishOnOk) {
                        Activity activity = (Activity) context;
                        activity.finish();
                    }
                }
            }, finishOnOk);
        } else {
            if (isUpToDate(app, getInstalledPackages2())) {
                showConfirmDialog(app, R.string.upgrade_message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchAppFor(AppManager.this, app, installedPackage, member);
                        if (finishOnOk) {
                            Activity activity = (Activity) context;
                            activity.finish();
                        }
                    }
                }, finishOnOk);
                AppUsageRecorder.getInstance(context.getApplicationContext()).record(app, System.currentTimeMillis());
            } else {
                launchInstalledApp(app, installedPackage, member);
            }
        }
    }

    /**
     * The positive button sets status 1 on this object and opens MoreAppDetailActivity with the
     * app as the data extra, closing the caller when finishOnOk is set. The ok listener is
     * attached to the negative button, so it runs on cancel; callers put their cancel behaviour
     * there.
     */
    public final void showConfirmDialog(final PersonAppData app, int msgResId,
                                   final DialogInterface.OnClickListener ok, final boolean finishOnOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(app.app_name);
        builder.setMessage(msgResId);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    app.install_status = "1";
                    Intent anim = new Intent(context, MoreAppDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", app);
                    anim.putExtras(bundle);
                    context.startActivity(anim);
                    if (finishOnOk) {
                        Activity activity = (Activity) context;
                        activity.finish();
                    }
                } catch (Exception ex) {
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, ok);
        builder.show();
    }

    /**
     * Turns the launch target into an intent: a ComponentName starts an activity, a Uri is viewed,
     * and anything else or null shows a toast. Plugin apps with an archive start through
     * PluginManager with a DLIntent. Other apps use a normal intent with FLAG_ACTIVITY_NEW_TASK,
     * needed when context is not an activity. Member and app details travel as extras, including
     * the JSON from buildMemberJson and buildCustParamJson.
     */
    public final void launchInstalledApp(PersonAppData app, PackageInfo packageInfo, MemberData member) {
        Object result = resolveLaunchTarget(app, packageInfo, member);
        if (result == null) {
            showToast(R.string.appcenter_loadurl_parse_error);
        } else {
            if (result instanceof ComponentName) {
                ComponentName component = (ComponentName) result;
                if ("plugin".equals(app.app_type) && hasPathInInstallUrl(app)) {
                    PluginManager pluginManager = PluginManager.getInstance(context);
                    // The DLIntent names the plugin package and the resolved class, and reads the
                    // member fields directly for its extras.
                    DLIntent intent = new DLIntent(packageInfo.packageName, component.getClassName());
                    intent.putExtra("name", member.name);
                    intent.putExtra("enter_code", member.enter_code);
                    intent.putExtra("enter_id", member.enterid);
                    intent.putExtra("mobile", member.mobile);
                    intent.putExtra("key", app.app_transact_key);
                    intent.putExtra("persion_info", buildMemberJson(member));
                    intent.putExtra("myapp_info", buildCustParamJson(app));
                    intent.putExtra("appid", app.app_id);
                    pluginManager.startPluginActivity(context, intent);
                } else {
                    Intent intent = new Intent();
                    intent.setComponent(component);
                    // In this branch a null member is allowed; its extras are simply left out.
                    if (member != null) {
                        intent.putExtra("name", member.name);
                        intent.putExtra("enter_code", member.enter_code);
                        intent.putExtra("enter_id", member.enterid);
                        intent.putExtra("mobile", member.mobile);
                        intent.putExtra("persion_info", buildMemberJson(member));
                    }
                    intent.putExtra("key", app.app_transact_key);
                    intent.putExtra("myapp_info", buildCustParamJson(app));
                    intent.putExtra("appid", app.app_id);
                    app.putCustJsonParamInIntentExtra(intent);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        showToast(R.string.moreapp_app_not_open);
                        Log.logError(AppConfig.LOG_TAG, ex.getMessage(), ex);
                    }
                }
                // Only the component branch clears the notice; a URI launch leaves it in place.
                removeAppNoti(app.app_id);
            } else if (result instanceof Uri) {
                Intent intent = new Intent(Intent.ACTION_VIEW, (Uri) result);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception ex) {
                    showToast(R.string.moreapp_app_not_open);
                    Log.logError(AppConfig.LOG_TAG, ex.getMessage(), ex);
                }
            } else {
                showToast(R.string.appcenter_loadurl_format_not_support);
            }
        }
    }

    public final Object resolveLaunchTarget(PersonAppData app, PackageInfo packageInfo, MemberData member) {
        if (TextUtils.isEmpty(app.app_load_url)) {
            if (packageInfo == null) {
                showToast(R.string.parameter_error);
                return null;
            }
            ActivityInfo[] activities = packageInfo.activities;
            if (activities != null && activities.length != 0) {
                ComponentName itemName = new ComponentName(packageInfo.packageName, activities[0].name);
                return itemName;
            }
            showToast(R.string.parameter_error);
            return null;
        }
        String appLoadUrl = app.app_load_url;
        String className;
        if (appLoadUrl.indexOf("//") >= 0) {
            if (appLoadUrl.startsWith("native://") || appLoadUrl.startsWith("plugin://")) {
                String path = app.app_load_url.substring(appLoadUrl.indexOf("//") + 2);
                if (path.indexOf("/") >= 0) {
                    className = path.substring(path.indexOf("/") + 1);
                } else {
                    className = PluginNameUtils.getLaunchActivity(path);
                    if(TextUtils.isEmpty(className)){
                        showToast(R.string.appcenter_noplugin_activity_error);
                        return null;
                    }
                }
            } else {
                String enter_code = member == null ? "" : StringUtils3.nullToEmpty(member.enter_code);
                String enter_id = member != null ? StringUtils3.nullToEmpty(member.enterid) : "";
                String targetUrl = WebController.buildUrl(appLoadUrl, app.app_transact_key, context, enter_code, enter_id);
                return Uri.parse(targetUrl);
            }

        } else {
            className = app.app_load_url.trim();
        }
        if (TextUtils.isEmpty(className)) {
            showToast(R.string.parameter_error);
            return null;
        }
        // Without a package, the class is looked up in this app's own package.
        if (packageInfo == null) {
            return new ComponentName(context.getPackageName(), className);
        }
        return new ComponentName(packageInfo.packageName, className);
    }

    public static void launchAppFor(AppManager appManager, PersonAppData app, PackageInfo packageInfo, MemberData member) {
        appManager.launchInstalledApp(app, packageInfo, member);
    }

    public final String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Permission callback behind openAppWithPermission. It keeps the activity and WebViewUI that
     * later runnables post to and reuse.
     */
    static class OpenAppPermissionCallback implements PermissionCallback {

        private final AppManager appManager;
        private final String appId;
        private final Activity activity;
        private final WebViewUI ui;

        OpenAppPermissionCallback(AppManager appManager, String appId, Activity activity, WebViewUI ui) {
            this.appManager = appManager;
            this.appId = appId;
            this.activity = activity;
            this.ui = ui;
        }

        @Override
        public void onPermissionGranted(String[] permissions) {
            // Nothing happens when the app is not in the user's table; the member may be null.
            final PersonAppData app = appManager.findAppById(appId);
            MemberData member = new MemberHelper(AccountData.getInstance().getUsername())
                    .findMem(MyApplication.getApplicationInstance().preferences.getEnterCode(),
                            AccountData.getInstance().getBindphonenumber());
            if (app != null) {
                // A second permission request wraps the download or open, and its listener reports
                // back through OpenAppDownloadCallback.
                appManager.downloadWebWithPermission(app, member, new OpenAppDownloadCallback(this, app, member), ui);
            }
        }

        @Override
        public void onDenied(String[] permissions) {

        }

        /**
         * Records download progress on the shared PersonAppData and posts UI work to the stored
         * activity.
         */
        static class OpenAppDownloadCallback implements DownloadListener2 {

            private final OpenAppPermissionCallback permissionCallback;
            private final PersonAppData app;
            private final MemberData member;

            OpenAppDownloadCallback(OpenAppPermissionCallback permissionCallback, PersonAppData app, MemberData member) {
                this.permissionCallback = permissionCallback;
                this.app = app;
                this.member = member;
            }

            @Override
            public void onMaxSize(int max) {
                app.maxSize = max;
                permissionCallback.activity.runOnUiThread(new ShowWaitingRunnable(this));
            }

            @Override
            public void onProgress(int downloadedSize, int code) {
                // On failure the cache entry for the install URL is also invalidated before the
                // failure toast is posted.
                if (code == 2) {
                    app.isDownloading.set(false);
                    permissionCallback.appManager.getAppCacheHelper().invalidate(
                            app.app_install_url);
                    permissionCallback.activity.runOnUiThread(new ShowDownloadFailedRunnable(this));
                    return;
                } else if (code == 0) {
                    app.downloadedSize += downloadedSize;
                } else if (code == 1) {
                    app.downloadedSize = downloadedSize;
                }
                if (app.downloadedSize >= app.maxSize) {
                    app.isDownloading.compareAndSet(true, false);
                    permissionCallback.appManager.getAppCacheHelper().invalidate(app.app_install_url);

                }
                // Posted after every progress report; the runnable acts only once the size check
                // passes.
                permissionCallback.activity.runOnUiThread(new CheckOpenAppDoneRunnable(this));
            }

            static class ShowWaitingRunnable implements Runnable {
                private final OpenAppDownloadCallback downloadCallback;

                ShowWaitingRunnable(OpenAppDownloadCallback downloadCallback) {
                    this.downloadCallback = downloadCallback;
                }

                @Override
                public void run() {
                    downloadCallback.permissionCallback.appManager.showProgressDialog(R.string.wait, true);
                }
            }

            static class ShowDownloadFailedRunnable implements Runnable {
                private final OpenAppDownloadCallback downloadCallback;

                ShowDownloadFailedRunnable(OpenAppDownloadCallback downloadCallback) {
                    this.downloadCallback = downloadCallback;
                }

                @Override
                public void run() {
                    downloadCallback.permissionCallback.appManager.showToast(R.string.download_failed);
                    downloadCallback.permissionCallback.appManager.hideProgressDialog();
                }
            }

            static class CheckOpenAppDoneRunnable implements Runnable {
                private final OpenAppDownloadCallback downloadCallback;

                CheckOpenAppDoneRunnable(OpenAppDownloadCallback downloadCallback) {
                    this.downloadCallback = downloadCallback;
                }

                @Override
                public void run() {
                    // On completion the open is retried with no listener. The archive is now
                    // found, so DownloadPermissionCallback opens it from local storage instead of
                    // downloading it again.
                    if (downloadCallback.app.downloadedSize >= downloadCallback.app.maxSize) {
                        downloadCallback.permissionCallback.appManager.hideProgressDialog();
                        downloadCallback.permissionCallback.appManager.downloadWebWithPermission(
                                downloadCallback.app, downloadCallback.member, null, downloadCallback.permissionCallback.ui);
                    }
                }
            }
        }
    }


     /**
      * Weex counterpart of OpenAppPermissionCallback. If the app is not yet in the table, it
      * retries the whole request two seconds later.
      */
     static  class OpenWeexPermissionCallback implements PermissionCallback{

        private final AppManager appManager;
        private final String appId;
        private final String openUrl;
        private final Activity activity;
        private final WeexBaseFragment fragment;

        OpenWeexPermissionCallback(AppManager appManager, String appId,String openUrl, Activity activity, WeexBaseFragment weexBaseFragment){
            this. appManager = appManager;
            this. appId = appId;
            this.openUrl = openUrl;
            this. activity = activity;
            this. fragment = weexBaseFragment;

        }

        @Override
        public void onPermissionGranted(String[] permissions) {
            final PersonAppData app = appManager.findAppById(appId);
            MemberData member = new MemberHelper(AccountData.getInstance().getUsername())
                    .findMem(MyApplication.getApplicationInstance().preferences.getEnterCode(),
                            AccountData.getInstance().getBindphonenumber());
            new StringBuilder().append(" PersonAppData----").append(String.valueOf(app != null)).toString();
            if (app != null) {
                // A non-empty openUrl replaces open_url on the loaded object; openWeexApp prefers
                // open_url over app_load_url.
                if(!TextUtils.isEmpty(openUrl)){
                    app.open_url = openUrl;
                }
                appManager.downloadWeexWithPermission(app, member, new OpenWeexDownloadCallback(this, app, member), fragment);
            }else{
                // Schedules OpenWeexRetryTask after 2000 ms. Each retry runs this method again, so
                // retries continue every two seconds until the app is found.
                try {
                    TimerTask task = new OpenWeexRetryTask(this);

                    Timer timer = new Timer();

                    timer.schedule(task, 2000);
                } catch (Exception e) {
                    Log.debug("", e.getMessage());
                }
            }
        }

        @Override
        public void onDenied(String[] permissions) {

        }

        /**
         * Same progress bookkeeping as OpenAppDownloadCallback, but completion goes back into
         * downloadWeexWithPermission with the fragment.
         */
        static class OpenWeexDownloadCallback implements DownloadListener2{

            private final OpenWeexPermissionCallback permissionCallback;
            private final PersonAppData app;
            private final MemberData member;

            OpenWeexDownloadCallback(OpenWeexPermissionCallback permissionCallback, PersonAppData app, MemberData member) {
                this.permissionCallback = permissionCallback;
                this.app = app;
                this.member = member;
            }

            @Override
            public void onMaxSize(int max) {
                app.maxSize = max;
                permissionCallback.activity.runOnUiThread(new OpenWeexDownloadCallback.ShowWaitingRunnable(this));
            }

            @Override
            public void onProgress(int downloadedSize, int code) {
                if (code == 2) {
                    app.isDownloading.set(false);
                    permissionCallback.appManager.getAppCacheHelper().invalidate(
                            app.app_install_url);
                    permissionCallback.activity.runOnUiThread(new OpenWeexDownloadCallback.ShowDownloadFailedRunnable(this));
                    return;
                } else if (code == 0) {
                    app.downloadedSize += downloadedSize;
                } else if (code == 1) {
                    app.downloadedSize = downloadedSize;
                }
                if (app.downloadedSize >= app.maxSize) {
                    app.isDownloading.compareAndSet(true, false);
                    permissionCallback.appManager.getAppCacheHelper().invalidate(app.app_install_url);

                }
                permissionCallback.activity.runOnUiThread(new OpenWeexDownloadCallback.CheckOpenWeexDoneRunnable(this));
            }

            static class ShowWaitingRunnable implements Runnable {
                private final OpenWeexDownloadCallback downloadCallback;

                ShowWaitingRunnable(OpenWeexDownloadCallback downloadCallback) {
                    this.downloadCallback = downloadCallback;
                }

                @Override
                public void run() {
                    downloadCallback.permissionCallback.appManager.showProgressDialog(R.string.wait, true);
                }
            }

            static class ShowDownloadFailedRunnable implements Runnable {
                private final OpenWeexDownloadCallback downloadCallback;

                ShowDownloadFailedRunnable(OpenWeexDownloadCallback downloadCallback) {
                    this.downloadCallback = downloadCallback;
                }

                @Override
                public void run() {
                    downloadCallback.permissionCallback.appManager.showToast(R.string.download_failed);
                    downloadCallback.permissionCallback.appManager.hideProgressDialog();
                }
            }
            static class CheckOpenWeexDoneRunnable implements Runnable {
                private final OpenWeexDownloadCallback downloadCallback;

                CheckOpenWeexDoneRunnable(OpenWeexDownloadCallback downloadCallback) {
                    this.downloadCallback = downloadCallback;
                }

                @Override
                public void run() {
                    // Once complete, the weex path is requested again so the unpacked bundle loads
                    // into the fragment.
                    if (downloadCallback.app.downloadedSize >= downloadCallback.app.maxSize) {
                        downloadCallback.permissionCallback.appManager.hideProgressDialog();
                        downloadCallback.permissionCallback.appManager.downloadWeexWithPermission(
                                downloadCallback.app, downloadCallback.member, null, downloadCallback.permissionCallback.fragment);
                    }
                }
            }

        }

        /**
         * Runs on the Timer's own thread, so it hops to the UI thread before requesting the
         * permission again.
         */
        static class OpenWeexRetryTask extends TimerTask {
            private final OpenWeexPermissionCallback permissionCallback;
            OpenWeexRetryTask(OpenWeexPermissionCallback openWeexPermissionCallback) {
                this.permissionCallback = openWeexPermissionCallback;
            }

            @Override
            public void run() {
                permissionCallback.activity.runOnUiThread(new OpenWeexResumeRunnable(this));
            }
            static class OpenWeexResumeRunnable implements Runnable {
                private final OpenWeexRetryTask task;

                OpenWeexResumeRunnable(OpenWeexRetryTask task) {
                    this.task = task;
                }

                @Override
                public void run() {
                    task.permissionCallback.appManager.openWeexWithPermission(
                            task.permissionCallback.activity, task.permissionCallback.fragment, task.permissionCallback.appId, task.permissionCallback.openUrl);
                }
            }
        }

    }


    /**
     * Once storage permission is held, it chooses between a first download and an open. With
     * nothing resolved locally, the download runs with the caller's listener. Otherwise the local
     * copy opens from storage at once. If that copy needs an update, a second download runs in the
     * background with DownloadCallback.
     */
    static class DownloadPermissionCallback implements PermissionCallback {

        private final AppManager appManager;
        private final PersonAppData app;
        private final DownloadListener2 downloadListener;
        private final MemberData member;
        private final WebViewUI ui;

        DownloadPermissionCallback(AppManager appManager, PersonAppData app, DownloadListener2 downloadListener, MemberData member, WebViewUI ui) {
            this.appManager = appManager;
            this.app = app;
            this.downloadListener = downloadListener;
            this.member = member;
            this.ui = ui;
        }

        @Override
        public void onPermissionGranted(String[] permissions) {
            // For web apps this resolves the unpacked folder and may unpack the archive first.
            PackageInfo packageInfo = appManager.getInstalledPackage(app);
            if (packageInfo == null) {
                Log.info(AppConfig.LOG_TAG, "下载开始 ---- " + System.currentTimeMillis());
                // 首先要下载
                runDownload(appManager, app, downloadListener, false);
            } else {
                openWebAppFromUi(appManager, app, member, true, ui);
                // 再判断是否需要升级
                if (appManager.isInstalledUpToDate(app, packageInfo)) {
                    runDownload(appManager, app, new DownloadCallback(this), true);
                    AppUsageRecorder.getInstance(appManager.context.getApplicationContext()).record(app, System.currentTimeMillis());
                }
            }
        }

        @Override
        public void onDenied(String[] permissions) {

        }

        /**
         * Listener for the background upgrade download. It shows no progress dialog, and on
         * completion it moves the downloaded file into place.
         */
        static class DownloadCallback implements DownloadListener2 {

            private final DownloadPermissionCallback permissionCallback;

            DownloadCallback(DownloadPermissionCallback permissionCallback) {
                this.permissionCallback = permissionCallback;
            }

            @Override
            public void onMaxSize(int max) {
                permissionCallback.app.maxSize = max;
            }

            @Override
            public void onProgress(int downloadedSize, int code) {
                if (code == 2) {
                    permissionCallback.app.isDownloading.set(false);
                    permissionCallback.appManager.getAppCacheHelper().invalidate(
                            permissionCallback.app.app_install_url);
                    ((Activity) permissionCallback.appManager.context).runOnUiThread(
                            new ShowDownloadFailedRunnable(this));
                    return;
                } else if (code == 0) {
                    permissionCallback.app.downloadedSize += downloadedSize;
                } else if (code == 1) {
                    permissionCallback.app.downloadedSize = downloadedSize;
                }
                if (permissionCallback.app.downloadedSize >= permissionCallback.app.maxSize) {
                    permissionCallback.app.isDownloading.compareAndSet(true, false);
                    permissionCallback.appManager.getAppCacheHelper().invalidate(permissionCallback.app.app_install_url);
                    Log.info(AppConfig.LOG_TAG, "下载完成 ---- " + System.currentTimeMillis());
                }
                ((Activity) permissionCallback.appManager.context).runOnUiThread(
                        new RenameTempFileRunnable(this));
            }

            static class ShowDownloadFailedRunnable implements Runnable {
                private final DownloadCallback downloadCallback;

                ShowDownloadFailedRunnable(DownloadCallback downloadCallback) {
                    this.downloadCallback = downloadCallback;
                }

                @Override
                public void run() {
                    downloadCallback.permissionCallback.appManager.showToast(R.string.download_failed);
                    downloadCallback.permissionCallback.appManager.hideProgressDialog();
                }
            }

            static class RenameTempFileRunnable implements Runnable {
                private final DownloadCallback downloadCallback;

                RenameTempFileRunnable(DownloadCallback downloadCallback) {
                    this.downloadCallback = downloadCallback;
                }

                @Override
                public void run() {
                    if (downloadCallback.permissionCallback.app.downloadedSize >= downloadCallback.permissionCallback.app.maxSize) {
                        downloadCallback.permissionCallback.appManager.hideProgressDialog();
                        // Renames appDir/name_temp to appDir/name.ext, so for app.zip the file
                        // appDir/app_temp becomes appDir/app.zip. A later resolvePackageInfo call
                        // can then unpack the new archive when the old folder's version needs an
                        // update.
                        File tempFile = new File(appDir + stripExtension(
                                getFileNameOf(downloadCallback.permissionCallback.appManager, downloadCallback.permissionCallback.app.app_install_url)
                        ) + "_temp");
                        File realFile = new File(appDir + getFileNameOf(
                                downloadCallback.permissionCallback.appManager,
                                downloadCallback.permissionCallback.app.app_install_url));
                        tempFile.renameTo(realFile);
                    }
                }
            }
        }
    }

    /**
     * Weex twin of DownloadPermissionCallback. An existing copy loads into the fragment from
     * storage, and an outdated one is refreshed in the background.
     */
    static class DownloadWeexPermissionCallback implements PermissionCallback {

        private final AppManager appManager;
        private final PersonAppData app;
        private final DownloadListener2 downloadListener;
        private final MemberData member;
        private final WeexBaseFragment fragment;

        DownloadWeexPermissionCallback(AppManager appManager, PersonAppData app, DownloadListener2 downloadListener, MemberData member, WeexBaseFragment weexBaseFragment) {
            this.appManager = appManager;
            this.app = app;
            this.downloadListener = downloadListener;
            this.member = member;
            this.fragment = weexBaseFragment;
        }


        @Override
        public void onPermissionGranted(String[] permissions) {
            PackageInfo packageInfo = appManager.getInstalledPackage(app);
            if (packageInfo == null) {
                // 首先要下载
                runDownload(appManager, app, downloadListener, false);
            } else {
                openWeexAppFor(appManager, app, member, true,fragment);
                // 再判断是否需要升级
                if (appManager.isInstalledUpToDate(app, packageInfo)) {
                    runDownload(appManager, app, new DownloadWeexCallback(this), true);
                    AppUsageRecorder.getInstance(appManager.context.getApplicationContext()).record(app, System.currentTimeMillis());
                }
            }
        }

        @Override
        public void onDenied(String[] permissions) {

        }

        /**
         * Same as DownloadCallback, including renaming the temporary file when the download
         * completes.
         */
        static class DownloadWeexCallback implements DownloadListener2 {

            private final DownloadWeexPermissionCallback permissionCallback;

            DownloadWeexCallback(DownloadWeexPermissionCallback permissionCallback) {
                this.permissionCallback = permissionCallback;
            }

            @Override
            public void onMaxSize(int max) {
                permissionCallback.app.maxSize = max;
            }

            @Override
            public void onProgress(int downloadedSize, int code) {
                if (code == 2) {
                    permissionCallback.app.isDownloading.set(false);
                    permissionCallback.appManager.getAppCacheHelper().invalidate(
                            permissionCallback.app.app_install_url);
                    ((Activity) permissionCallback.appManager.context).runOnUiThread(
                            new ShowDownloadFailedRunnable(this));
                    return;
                } else if (code == 0) {
                    permissionCallback.app.downloadedSize += downloadedSize;
                } else if (code == 1) {
                    permissionCallback.app.downloadedSize = downloadedSize;
                }
                if (permissionCallback.app.downloadedSize >= permissionCallback.app.maxSize) {
                    permissionCallback.app.isDownloading.compareAndSet(true, false);
                    permissionCallback.appManager.getAppCacheHelper().invalidate(permissionCallback.app.app_install_url);
                }
                ((Activity) permissionCallback.appManager.context).runOnUiThread(
                        new RenameTempFileRunnable(this));
            }

            static class ShowDownloadFailedRunnable implements Runnable {
                private final DownloadWeexCallback downloadCallback;

                ShowDownloadFailedRunnable(DownloadWeexCallback downloadCallback) {
                    this.downloadCallback = downloadCallback;
                }

                @Override
                public void run() {
                    downloadCallback.permissionCallback.appManager.showToast(R.string.download_failed);
                    downloadCallback.permissionCallback.appManager.hideProgressDialog();
                }
            }

            static class RenameTempFileRunnable implements Runnable {
                private final DownloadWeexCallback downloadCallback;

                RenameTempFileRunnable(DownloadWeexCallback downloadCallback) {
                    this.downloadCallback = downloadCallback;
                }

                @Override
                public void run() {
                    if (downloadCallback.permissionCallback.app.downloadedSize >= downloadCallback.permissionCallback.app.maxSize) {
                        downloadCallback.permissionCallback.appManager.hideProgressDialog();
                        File tempFile = new File(appDir + stripExtension(
                                getFileNameOf(downloadCallback.permissionCallback.appManager, downloadCallback.permissionCallback.app.app_install_url)
                        ) + "_temp");
                        File realFile = new File(appDir + getFileNameOf(
                                downloadCallback.permissionCallback.appManager,
                                downloadCallback.permissionCallback.app.app_install_url));
                        tempFile.renameTo(realFile);
                    }
                }
            }
        }
    }

    /**
     * Static access to getFileName for the nested runnables.
     */
    public static String getFileNameOf(AppManager appManager, String path) {
        return appManager.getFileName(path);
    }

    /**
     * Static access to openWeexApp for DownloadWeexPermissionCallback.
     */
    public static void openWeexAppFor(AppManager appManager, PersonAppData app, MemberData member, boolean fromSd, WeexBaseFragment weexBaseFragment) {
        appManager.openWeexApp(app, member, fromSd,weexBaseFragment);
    }

}
