/*
 * Pulls the app list, app classes and custom groups from the server into local storage.
 * startSyncThread starts a background thread only when none exists or the last one has terminated.
 * That thread calls fetchAndCacheApps, then fetchAppClasses when enabled, then loadCustomGroups,
 * and finally broadcasts ONCON_MYAPP_CHANGEED. fetchAndCacheApps and fetchAppClasses catch their
 * own exceptions, so a failure there still lets the later steps and the broadcast run. The sync*
 * methods are thin wrappers over the fetch* methods.
 */
package unnamed;

import android.content.Intent;
import android.os.Environment;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.MoreFragment;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.MoreCustomBean;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.MyAppHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 应用数据同步服务，负责从服务端拉取并缓存应用和分组数据。
 *
 * <p>通过后台线程异步执行同步操作，并在同步完成后发送
 * {@code ONCON_MYAPP_CHANGEED} 广播通知 UI 刷新。
 */
public class AppDataSync {
    /**
     * Guards the check-and-start of syncThread so that concurrent callers cannot each start a
     * sync.
     */
    public static final Object syncLock = new Object();
    /**
     * Most recent sync thread; it is null before the first sync and serves as a running marker
     * until it reaches TERMINATED.
     */
    public static Thread syncThread = null;

    /**
     * 从服务端获取应用列表并缓存到本地数据库。
     *
     * @param accountName 当前账号名称
     * @param phoneNumber 绑定手机号
     * @param sessionId   当前会话 ID
     * @param userToken   用户 Token 凭证
     */
    public static void fetchAndCacheApps(String accountName, String phoneNumber, String sessionId, String userToken) {
        try {
            PersonalAppApi personalAppApi = new PersonalAppApi(MyApplication.getApplicationInstance());
            ApiResult resultTypeApiResult = personalAppApi.queryAppList(sessionId, userToken, phoneNumber);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            // Recorded before the status check, so a non-"0" status still updates the sync time.
            MyApplication.getApplicationInstance().preferences.setAppSyncTime(sessionId, format.format(calendar.getTime()));
            // A null result makes this throw, and the catch below logs it.
            String stateCode = resultTypeApiResult.getStatus();
            MyAppHelper myAppHelper = new MyAppHelper(accountName);
            if("0".equals(stateCode)){
                ArrayList list = (ArrayList) resultTypeApiResult.getData();
                // The list is written to the database before the empty check, so an empty response
                // still reaches addCategorysAndApps; only the icon download is skipped.
                myAppHelper.addCategorysAndApps(list,0);
                if(list.size() == 0){
                    return;
                }
                String path = "";
                if(DeviceUtils.hasExternalStorage()){
                    path = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator + MyApplication.getApplicationInstance().getPackageName() + File.separator+"pic"
                            +File.separator+"app"+File.separator;
                    long space = SpaceUtil.getExternalAvailableSize();
                    // 10 * 1024 * 1024 is 10,485,760 bytes; with less free space the icons are not
                    // downloaded, though the list is already stored.
                    if(space < 10 * 1024 * 1024){
                        return;
                    }
                }else{
                    path = MyApplication.getApplicationInstance().getApplicationContext().getFilesDir().getAbsolutePath()
                            + File.separator + MyApplication.getApplicationInstance().getPackageName() + File.separator+"pic"
                            +File.separator+"app"+File.separator;
                    long space = SpaceUtil.getInternalAvailableSize();
                    if(space < 10 * 1024 * 1024){
                        return;
                    }
                }
                // Makes sure the pic/app directory exists on the chosen storage before the icon
                // download starts.
                File file = new File(path);
                if(!file.exists()){
                    file.mkdirs();
                }
                DeviceUtils.downloadAppIcons(MyApplication.getApplicationInstance());
            }

        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }

    }

    /**
     * 同步应用分类列表到本地数据库，失败时忽略异常。
     *
     * @param userName 当前用户名称
     */
    public static void fetchAppClasses(String userName) {
        try {
            PersonalAppApi personalAppApi = new PersonalAppApi(
                    MyApplication.getApplicationInstance());
            ApiResult result = personalAppApi.loadAppClasses();
            String stateCode = result.getStatus();
            AllAppHelper appInfoHelper = new AllAppHelper(
                    userName);
            if ("0".equals(stateCode)) {
                // Existing classes are deleted only after a "0" status, so a failed request keeps
                // the old ones; a null or empty list then leaves the table empty.
                appInfoHelper.delAppClass();
                List<AppClassData> list = (List<AppClassData>) result
                        .getData();
                if (list != null && list.size() > 0) {
                    Iterator<AppClassData> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        AppClassData data = iterator.next();
                        appInfoHelper.addAppClass(data);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 同步自定义分组列表，完成后更新 More 页面的分组缓存。
     */
    public static void fetchCustomGroups() {
        // Each call starts a fresh thread with no check against one already running, unlike
        // startSyncThread.
        if (AppConfig.CUSTOM_GROUP_ENABLED) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    loadCustomGroups();
                }
            }).start();
        }
    }

    /**
     * Fetches the custom groups and writes the More page cache on the calling thread.
     */
    private static void loadCustomGroups() {
        OnconApiClient onconApiClient = new OnconApiClient(MyApplication.getApplicationInstance());
        ApiResult apiResult = onconApiClient.getAppList(StringUtils3.formatPhoneNumber(AccountData.getInstance().getBindphonenumber()));
        // The status is matched against "0" ignoring case; a null result or null status counts as
        // failure and nothing is cached.
        if (apiResult != null && apiResult.getStatus() != null && "0".equalsIgnoreCase(apiResult.getStatus())) {
            ArrayList result = (ArrayList) apiResult.getData();
            if (result != null) {
                // The sync time and cache are written only when the data list is non-null; an
                // empty list is still cached.
                MyApplication.getApplicationInstance().preferences.setCustomGroupSyncTime(System.currentTimeMillis());

                MoreCustomBean bean = new MoreCustomBean();
                bean.moreFragmentAppGroupDatas = result;
                CirclePostHelper.saveCache(bean, MoreFragment.CUSTOM_CACHE_KEY, MyApplication.getApplicationInstance());
            }
        }
    }

    /**
     * 在后台线程中执行全量应用数据同步。
     * 依次同步应用列表、分类（可选）和自定义分组，最后发送广播。
     *
     * @param accountName 当前账号名称
     * @param phoneNumber 绑定手机号
     * @param sessionId   当前会话 ID
     * @param userToken   用户 Token 凭证
     */
    public static void startSyncThread(final String accountName,
                                        final String phoneNumber,
                                        final String sessionId,
                                        final String userToken) {
        if (AppConfig.MY_APP_ENABLED) {
            try {
                // The unlocked first check skips the lock while a sync is running; the check is
                // repeated under syncLock because another caller may have started a thread in
                // between.
                if (syncThread == null
                        || syncThread.getState() == Thread.State.TERMINATED) {
                    synchronized (syncLock) {
                        if (syncThread == null || syncThread.getState() == Thread.State.TERMINATED) {
                            // Order matters: apps, then optional classes, then custom groups, and
                            // only then the ONCON_MYAPP_CHANGEED broadcast. Custom groups are
                            // fetched on this thread, so their cache is written before the
                            // broadcast goes out.
                            syncThread = new Thread() {
                                @Override
                                public void run() {
                                    syncApps(accountName, phoneNumber, sessionId, userToken);
                                    if (AppConfig.APP_CLASS_ENABLED) {
                                        syncAppClasses(accountName);
                                    }
                                    if (AppConfig.CUSTOM_GROUP_ENABLED) {
                                        loadCustomGroups();
                                    }
                                    Intent i = new Intent("ONCON_MYAPP_CHANGEED");
                                    AppSessionManager.broadcastIntent(i);
                                }
                            };
                            syncThread.start();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * 启动基于当前账号信息的应用同步。
     * 自动从账号数据和应用配置中获取必要的同步参数，
     * 进入 {@link #startSyncThread(String, String, String, String)} 流程。
     */
    public static void startAccountSync() {

        // Arguments are passed by position: the stored enter code goes in as sessionId and the emp
        // id as userToken.
        startSyncThread(AccountData.getInstance().getUsername(),
                AccountData.getInstance().getBindphonenumber(), MyApplication
                        .getApplicationInstance().preferences.getEnterCode(),
                MyApplication.getApplicationInstance().preferences.getEmpId());
    }

    /**
     * 同步应用列表到本地数据库。
     *
     * @param accountName 当前账号名称
     * @param phoneNumber 绑定手机号
     * @param sessionId   当前会话 ID
     * @param userToken   用户 Token 凭证
     */
    public static void syncApps(String accountName, String phoneNumber,
                                String sessionId, String userToken) {
        // Delegates with the same arguments and runs on the caller's thread.
        fetchAndCacheApps(accountName, phoneNumber, sessionId, userToken);
    }

    /**
     * 同步应用分类列表到本地数据库。
     *
     * @param userName 当前用户名称
     */
    public static void syncAppClasses(String userName) {
        fetchAppClasses(userName);
    }

    /**
     * 同步自定义分组列表，并更新 More 页面分组缓存数据。
     */
    public static void syncCustomGroups() {
        // Unlike the inline call in startSyncThread, this goes through fetchCustomGroups, so it
        // runs on its own thread and only when CUSTOM_GROUP_ENABLED is set.
        fetchCustomGroups();
    }
}
