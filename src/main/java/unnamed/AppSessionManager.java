/*
 * Static helpers that run the user session of the app: signing in, preparing data after login, and
 * tearing the session down on logout or exit. Most entry points check AppConfig feature flags and
 * whether AccountData holds a bound phone number before doing anything. They then drive shared
 * singletons such as AccountData, ImServiceHolder, IMManager, LiveManager, CacheUploader and the
 * preferences on MyApplication. prepareDataAndOpen hands work to a PrepareDataTask on a new
 * thread, which posts a FinishTask back to the UI thread. The logout flows follow the same split:
 * the caller thread shows a progress dialog, and a worker thread runs the teardown and then posts
 * the dialog dismissal back to the UI.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.ClearCacheDealer;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AddFriendActivity;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.GestureLockSetActivity;
import com.ralreno.oncon.activity.LockPatternActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.activity.MoreFragment;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.core.im.core.ThirdIMCore;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.listener.IMLoginoutListener;
import com.ralreno.oncon.api.core.im.network.NetInterface;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.QueryLoginStateData;
import com.ralreno.oncon.data.db.AccountHelper;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.data.db.PublicAccountIndicatorHelper;
import com.ralreno.oncon.music.MusicService;
import com.ralreno.oncon.receiver.ScreenOrHomeReceiver;
import com.ralreno.oncon.service.AppStatusService;
import com.ralreno.oncon.service.MyJobService;
import com.ralreno.oncon.service.MyService;
import com.ralreno.oncon.service.NewRecommendAttentionService;
import com.ralreno.onloc.net.NetConnectMan;
import com.ralreno.onloc.receiver.LocFGService;
import com.ralreno.onloc.receiver.OnLocReceiver;
import com.ralreno.onloc.receiver.OnLocService;
import com.ralreno.onloc.receiver.ScheduledLocService;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages application session lifecycle: app launch preparation and logout cleanup.
 */
public class AppSessionManager {
    /**
     * Monitor shared by startMyServiceCompat and stopMyServiceBelowLollipop. A start and a stop of
     * MyService therefore cannot both pass their second isServiceRunning check at the same time.
     */
    public static final Object syncLock = new Object();

    /**
     * Becomes true after initX5WebCore has handed its settings and callback to QbSdk, so later
     * calls skip the setup; nothing in this class sets it back to false.
     */
    public static AtomicBoolean preInitialized = new AtomicBoolean(false);

    // ---- 登录、退出和切换企业时调用 ----

    public static void stopBackgroundTasks() {
        // Timers are stopped before the cache uploader; stopCacheUploader itself returns early
        // when no phone number is bound.
        stopBackgroundTimers();
        stopCacheUploader();
    }

    public static void clearSessionCache() {
        // The in-memory contact cache is dropped first, then the web cache is handed to
        // ClearCacheDealer.
        ContactCache.clear();
        clearWebCache();
    }

    public static void prepareUserData() {
        // 群接口按 IM 账号发送、群存在 IM 账号的库里: IM 连上之前也要有
        ChatCleaner.getInstance().reloadAccount();
        // ThirdIMCore is initialised with the application instance before analytics and server
        // addresses are set up.
        ThirdIMCore.init(MyApplication.getInstance());
        uploadAnalyticsConfig();
        initServerConfig(MyApplication.getInstance());
    }

    /** 好友和分组 */
    public static void initContactGroups() {
        new LinkManManager(MyApplication.getInstance()).refreshFriends(false, false);
    }

    /** 联系人名称和标签缓存 */
    public static void initTags() {
        ContactCache.refresh(true);
    }

    /** 表情图片的缓存目录 */
    public static void initEmoticons() {
        // mkdirs creates any missing parent directories and simply returns false when the
        // directory already exists, so repeated calls are harmless.
        new java.io.File(CacheConstants.FACE_PATH).mkdirs();
    }

    public static void initConversations() {
        IMManager.getInstance().refreshChatList();
    }

    /** 常用联系人 */
    public static void initRecentBrowsing() {
        // Only getHelper is called and its return value is dropped, so the call is made for its
        // side effect on the store.
        new CurrentDataStore(MyApplication.getInstance()).getHelper();
    }

    /** 切换企业后重新同步企业和通讯录 */
    public static void onOrganizationChanged() {
        // The company list is synced first, the contact cache is then cleared, and syncWithServer
        // starts a non-forced contact sync before the client state is reset.
        CompanySync.syncCompanies();
        ContactCache.clear();
        syncWithServer();
        ClientStateHelper.reset();
    }

    public static void stopRealtimeSync() {
        // Does nothing unless calling is enabled; with calling enabled and no active call, it
        // still changes nothing.
        if (!AppConfig.callEnabled) return;
        if (CallManager2.hasActiveCall()) {
            CallManager2.getCallManager().hangUp();
        }
    }

    public static void syncGroupsIfEnabled() {
        if (!AppConfig.imEnabled) return;
        // Unlike setImEnabled, this calls getService without first checking
        // ImServiceHolder.isConnected.
        ImServiceHolder.getService().getGroupManager().synGroups();
    }

    public static void clearDataForLanguageSwitch() {
        // Both helpers are bound to the current username, and all their rows are deleted before
        // the company list is synced again.
        AllPublicAccountHelper allPublicAccountHelper = new AllPublicAccountHelper(AccountData.getInstance().getUsername());
        PublicAccountIndicatorHelper indicatorHelper = new PublicAccountIndicatorHelper(AccountData.getInstance().getUsername());
        allPublicAccountHelper.delAll();
        indicatorHelper.delAll();
        CompanySync.syncCompanies();
        // Setting the last-sync time to "0" both in memory and in the account table marks the
        // account as never synced; PrepareDataTask checks for exactly this value to pick
        // syncWithServer.
        AccountData.getInstance().setLasttime("0");
        new AccountHelper().modifyLastTime("0", AccountData.getInstance().getUsername());
        Log.a(AppConfig.logTag, "切换语言,更新通讯录");
        // triggerSync(true) forces the contact sync thread, but still only when syncing is enabled
        // and a phone number is bound.
        triggerSync(true);
        AppDataSync.startAccountSync();
        ClientStateHelper.reset();
        String regionCode = MyApplication.getInstance().preferences.getRegionCode();
        // More functions are refreshed only for a non-empty region code other than "9999".
        if (!TextUtils.isEmpty(regionCode) && !regionCode.equals("9999")) {
            MoreFuncHelper.refreshMoreFuncs();
        }
        LocaleHelper.applyCurrentLocale(MyApplication.getInstance());
        // Sent through the local broadcast manager after the locale has been applied; receivers
        // must filter on exactly this action string.
        broadcastIntent(new Intent("ONCON_LANGUAGE_CHANGEED"));
    }

    public static void applyLocaleChange() {
        // The stored locale and the current selection are cleared before applyCurrentLocale runs,
        // the same pair of steps logoutAndExit performs when resetLanguage is set.
        LocaleHelper.clearLocale();
        AppConfig.currentSelection = "";
        LocaleHelper.applyCurrentLocale(MyApplication.getInstance());
        // Drops the cached config stored under MoreFragment.cacheKey, so the More page data is not
        // reused across the language switch.
        CirclePostHelper.clearCacheFor(MoreFragment.cacheKey, MyApplication.getInstance());
        CompanySync.syncCompanies();
        ContactCache.clear();
        syncWithServer();
        HomepageShowChecker.startRefreshThread(true);
        ClientStateHelper.reset();
    }

    public static void showToastMessage(Activity activity, String message) {
        // Delegates to showToast; activities that are neither BaseActivity nor
        // FragmentBaseActivity get no toast.
        showToast(activity, message);
    }

    public static Intent createMainIntent(Context context) {
        // Always targets FragmentMainActivity, whereas createLauncherIntent resolves the class
        // named in MyApplication.mainActivityClassName at run time.
        return new Intent(context, FragmentMainActivity.class);
    }

    public static void noOp() {}

    public static void noOpExtra() {}

    public static void closeDatabase() {
        // The singleton is checked for null before close, so calling this when no database
        // instance exists does nothing.
        DatabaseMan db = DatabaseMan.getInstance();
        if (db != null) {
            db.close();
        }
    }

    public static void initX5WebCore(Context context) {
        // Guarded by preInitialized: once the flag is set, the method returns without touching
        // QbSdk again.
        if (!preInitialized.get()) {
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean isX5) {
                    // Only logs the isX5 flag reported by QbSdk; no other code here waits on this
                    // callback.
                    Log.a("app", " onViewInitFinished is " + isX5);
                }

                @Override
                public void onCoreInitFinished() {
                }
            };
            HashMap<String, Object> settings = new HashMap<>();
            // The settings map is handed to QbSdk before the environment is initialised, and it
            // turns the speedy class loader option off.
            settings.put("use_speedy_classloader", false);
            QbSdk.initTbsSettings(settings);
            // The application context is passed, so the SDK is not tied to the caller, which may
            // be an Activity.
            QbSdk.initX5Environment(context.getApplicationContext(), cb);
            preInitialized.set(true);
        }
    }

    /**
     * 启动定位服务
     */
    public static void startLocationService(Context context) {
        // Needs both the location feature flag and a bound phone number; without either, the
        // service is not started.
        if (!AppConfig.locationEnabled) return;
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            return;
        }
        // A non-null OnLocService.mDemoService is taken to mean the service is already running, so
        // a second start is skipped and only logged.
        if (OnLocService.mDemoService == null) {
            Log.a(AppConfig.logTag, "启动OnLocService.mDemoService服务");
            try {
                Intent service = new Intent(context, OnLocService.class);
                service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any Throwable from startService is logged, not rethrown, so a refused start does
                // not break the caller.
                context.startService(service);
            } catch (Throwable throwable) {
                Log.f("starOnLocService:" + throwable.getMessage());
            }
        } else {
            Log.c("OnLocService.mDemoService服务已经启动，不需要重复启动");
        }
    }

    /**
     * 根据配置项加载主界面ClassName
     */
    public static String getMainActivityClassName() {
        try {
            // Class.forName checks that the configured name can be loaded and returns its name; if
            // the class cannot be found, the catch returns null.
            return Class.forName(MyApplication.mainActivityClassName).getName();
        } catch (Exception ex) {
            ex.getStackTrace();
            return null;
        }
    }


    /**
     * 在api<5.0的情况下停止MyService
     */
    public static void stopMyServiceBelowLollipop(Context sContext){
        if(!AppConfig.imEnabled) return;
        if(Build.VERSION.SDK_INT >= 21){
            return;
        }
        // Double-checked: the unlocked check skips the lock on the common path, and the check
        // inside the lock settles a race. The stop is issued only when isServiceRunning reports
        // true.
        if(MyService.isServiceRunning()){
            synchronized (syncLock) {
                if(MyService.isServiceRunning()) {
                    MyApplication.getInstance().stopService(new Intent(MyApplication.getInstance(), MyService.class));
                }
            }
        }
    }

    /**
     * 停止定位服务
     */
    public static void stopLocationServices(Context context) {
        // Uses the same gates as startLocationService, so with no bound phone number neither
        // service is stopped here; stopAllServices stops them without these gates.
        if (!AppConfig.locationEnabled) return;
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            return;
        }
        context.stopService(new Intent(context, OnLocService.class));
        context.stopService(new Intent(context, LocFGService.class));
    }


    public static void resetImConnection() {
        // The holder's service is released first, and IMManager only if an instance already
        // exists, so no manager is created just to be released; loginIm then builds both again.
        ImServiceHolder.release();
        if (IMManager.isInstanceCreated()) {
            IMManager.getInstance().release();
        }
        loginIm();
    }

    public static void loginIm() {
        // Touching the holder and IMManager first makes sure both singletons exist before login is
        // requested.
        ImServiceHolder.getService();
        IMManager.getInstance();
        // Both callbacks call startMyServiceCompat, so below API 21 MyService is started whether
        // the login succeeds or fails.
        ImServiceHolder.getService().login(new IMLoginListener() {
            @Override
            public void onError(IMLoginoutListener.ERRORCODE code, String result) {
                startMyServiceCompat();
            }

            @Override
            public void onSuccess() {
                startMyServiceCompat();
            }
        });
    }

    public static void uploadAnalyticsConfig() {
        // Everything here is skipped when AgentConfig.enabled is false.
        if (AgentConfig.enabled) {
            // 300000 ms is five minutes between location reports; the interval and the region-code
            // channel are set before init.
            AnalyticsAgent.reportLocInterval = 300000L;
            AnalyticsAgent.setChannel(MyApplication.getInstance().preferences.getRegionCode());
            AnalyticsAgent.init(MyApplication.getInstance());
            AnalyticsAgent.updatePageInfo(AccountData.getInstance().getUsername(), AccountData.getInstance().getBindphonenumber(), DeviceUtils.getDeviceId(MyApplication.getInstance()));
        }
    }

    public static void startLocationTracking() {
        // Only creates the LiveManager singleton when live is enabled; prepareLocationTracking
        // releases it again on logout.
        if (AppConfig.liveEnabled) {
            LiveManager.getInstance();
        }
    }

    /**
     * 结束应用进程
     */
    public static void exitApp() {
        // A failure while destroying MapConfig is ignored, so the process is still ended.
        try {
            MapConfig.getInstance().destroy();
        } catch (Exception e) {
        }
        ((ActivityManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))
                .restartPackage(MyApplication.getInstance().getApplicationContext().getPackageName());
        // killProcess ends this process at once, so nothing placed after this call would run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 刷新IM连接：账号变化时重新登录，否则唤醒心跳
     */
    public static void refreshImConnection() {
        if (!AppConfig.imEnabled) return;
        try {
            if (ImServiceHolder.isConnected()) {
                // While connected, the stored IM username is compared with the account of the live
                // connection. For example, stored "a" against connected "b" forces a full reset
                // and a new login, while the same name only wakes the heartbeat.
                if (!AccountData.getInstance().getIMUsername().equals(ImServiceHolder.getService().getAccount().getUsername())) {
                    resetImConnection();
                } else {
                    ImServiceHolder.getService().getConnectionManager().wakeupHeartBeat();
                }
            } else {
                // With no connection, a fresh login is started without releasing anything first.
                loginIm();
            }
        } catch (Exception e) {
            Log.a(AppConfig.logTag, e.getMessage(), e);
        }
    }

    /**
     * 注销并记录结果
     */
    public static void logLogoutResult() {
        // The logout call is synchronous and its status is read at once, so it runs on the
        // caller's thread; both logout flows call it from their worker thread. Status "0" is
        // logged as success and every other value as failure.
        if ("0".equals(new AccountNetInterface(MyApplication.getInstance()).logout().getStatus())) {
            Log.a("", "登出成功");
        } else {
            Log.a("", "登出失败");
        }
    }

    public static boolean isServiceModeEnabled() {
        // True when any of location, calling or IM is enabled; scheduleSyncJob uses it to decide
        // whether to schedule the job.
        return AppConfig.locationEnabled || AppConfig.callEnabled || AppConfig.imEnabled;
    }

    public static void refreshLiveRooms() {
        if (AppConfig.liveEnabled) {
            // Refreshes rooms only when live is enabled; getInstance creates the manager if no one
            // has yet.
            LiveManager.getInstance().refreshRooms();
        }
    }

    public static void reportLocation() {
        // The uploader is started only for an account with a bound phone number; stopCacheUploader
        // applies the same check before stopping it.
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            return;
        }
        CacheUploader.getInstance().start();
    }

    public static void scheduleLocAlarm() {
        Log.a(AppConfig.locLogTag, "开启一个 Loc Alarm !");

        AlarmManager am = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(MyApplication.getInstance(), OnLocReceiver.class);
        intent.setAction("LOC_ACTION_ALARM");
        // Restricting the intent to this package keeps the alarm broadcast from reaching receivers
        // in other apps.
        intent.setPackage(MyApplication.getInstance().getPackageName());

        // A fixed request code with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so a new
        // call replaces the pending alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(MyApplication.getInstance(), 4444, intent
                    , PendingIntent.FLAG_UPDATE_CURRENT);

        // 120 * 1000 = 120000 ms, so the alarm fires two minutes from now on wall-clock time,
        // matching RTC_WAKEUP.
        long triggerTime = System.currentTimeMillis() + (120 * 1000);
        // API 23+ uses setExactAndAllowWhileIdle so the alarm can fire in Doze, 19–22 needs
        // setExact because plain set became inexact at 19, and older versions use set, which is
        // exact there.
        if (Build.VERSION.SDK_INT >= 23) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, sender);
        } else if (Build.VERSION.SDK_INT >= 19) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
        }
    }

    public static void startMyServiceCompat() {
        // Mirrors stopMyServiceBelowLollipop: only with IM enabled and only below API 21.
        if (!AppConfig.imEnabled) return;
        if (Build.VERSION.SDK_INT >= 21) {
            return;
        }
        // The second isServiceRunning check inside syncLock keeps two threads that both saw "not
        // running" from each calling startService.
        if (!MyService.isServiceRunning()) {
            synchronized (syncLock) {
                if (!MyService.isServiceRunning()) {
                    MyApplication.getInstance().startService(new Intent(MyApplication.getInstance(), MyService.class));
                }
            }
        }
    }

    public static void startBackgroundTimers() {
        BackgroundTaskScheduler.startTimers();
    }

    public static void stopBackgroundTimers() {
        BackgroundTaskScheduler.stopTimers();
    }

    public static void syncWithServer() {
        // A non-forced sync, subject to the same syncEnabled and phone-number checks as
        // triggerSync.
        triggerSync(false);
    }

    public static void stopAllServices() {
        // Any active call is hung up before the services are stopped; stopService on a service
        // that is not running returns false rather than failing, so those calls need no checks.
        stopRealtimeSync();
        MyApplication.getInstance().stopService(new Intent(MyApplication.getInstance(), MusicService.class));
        MyApplication.getInstance().stopService(new Intent(MyApplication.getInstance(), NewRecommendAttentionService.class));
        MyApplication.getInstance().stopService(new Intent(MyApplication.getInstance(), OnLocService.class));
        MyApplication.getInstance().stopService(new Intent(MyApplication.getInstance(), ScheduledLocService.class));
        MyApplication.getInstance().stopService(new Intent(MyApplication.getInstance(), LocFGService.class));
        // AppStatusService is the only service stopped conditionally, and only while it reports
        // the app as active.
        if (AppStatusService.isAppActive()) {
            MyApplication.getInstance().stopService(new Intent(MyApplication.getInstance(), AppStatusService.class));
        }
    }

    public static void stopMyServiceCompat() {
        // Unlike stopMyServiceBelowLollipop, this stop has no running check and does not take
        // syncLock.
        if(!AppConfig.imEnabled) return;
        if(Build.VERSION.SDK_INT >= 21){
            return;
        }
        MyApplication.getInstance().stopService(new Intent(MyApplication.getInstance(), MyService.class));
    }

    /**
     * 拷贝extra数据到Intent中
     */
    public static void copyExtrasToIntent(Activity activity, Intent intent, String selectBar, String selectItemUrl) {
        // Pure delegation; selectBar and selectItemUrl are added only when non-empty.
        copyMenuAndSelectionExtras(activity, intent, selectBar, selectItemUrl);
    }

    /**
     * 判断是否存在 指定读取包
     */
    public static boolean isPackageInstalled(String uri) {
        // Flags 0 request only the basic package info. NameNotFoundException leaves packageInfo
        // null, so a missing package returns false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = MyApplication.getInstance().getPackageManager()
                    .getPackageInfo(uri, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 设置IM连接的启用状态
     */
    public static void setImEnabled(boolean enable) {
        // Without IM enabled or an open connection nothing happens, so a call made while
        // disconnected has no effect.
        if(!AppConfig.imEnabled) return;
        if (!ImServiceHolder.isConnected()) return;
        ImServiceHolder.getService().setEnabled(enable);
    }

    /**
     * 触发通讯录同步操作
     */
    public static void triggerSync(boolean forceSync) {
        // Starts the sync thread without the time check that triggerSyncThrottled applies.
        if (!AppConfig.syncEnabled) return;
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            return;
        }
        ContactSyncController.startSyncThread(forceSync, false);
    }

    /**
     * 初始化服务地址
     */
    public static void initServerConfig(Context context) {
        // The MapConfig instance is created before ServerConfigLoader reads the server settings
        // with the given context.
        MapConfig.getInstance();
        ServerConfigLoader.load(context);
    }

    /**
     * 调度同步作业
     */
    public static void scheduleSyncJob(Context context) {
        // JobScheduler exists from API 21, so older devices return; it also returns when none of
        // location, calling or IM is enabled.
        if (Build.VERSION.SDK_INT < 21) return;
        if (!isServiceModeEnabled()) return;
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 1 is fixed, so scheduling again replaces the previous job with the same id
        // instead of adding another.
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context.getPackageName(), MyJobService.class.getName()));
        // Periodic jobs have a 15-minute minimum from API 24, so there a one-shot job with minimum
        // latency and deadline both at 300000 ms (five minutes) is used, and backoff policy 0
        // (linear) also starts at five minutes.
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setMinimumLatency(300000L);
            builder.setOverrideDeadline(300000L);
            builder.setBackoffCriteria(300000L, 0);
        } else {
            builder.setPeriodic(300000L);
        }
        // A persisted job survives reboots; JobScheduler requires the RECEIVE_BOOT_COMPLETED
        // permission for this.
        builder.setPersisted(true);
        // 0 is NETWORK_TYPE_NONE, so the job runs with or without a network.
        builder.setRequiredNetworkType(0);

        scheduler.schedule(builder.build());
    }

    /**
     * 回到桌面，优先使用系统启动器
     */
    public static void goToLauncherHome(Context context) {
        // Tries the launcher2 Launcher component first, then the Launcher component in the same
        // package, and finally the generic HOME intent if both throw.
        if(isPackageInstalled("com.android.launcher")){
            try {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(new ComponentName("com.android.launcher",
                                "com.android.launcher2.Launcher"));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        try{
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(new ComponentName("com.android.launcher",
                                    "com.android.launcher.Launcher"));
                            context.startActivity(intent);
                        }catch(Exception ex){
                            // A MAIN intent with CATEGORY_HOME resolves to the user's default home
                            // app.
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.addCategory(Intent.CATEGORY_HOME);
                            context.startActivity(home);
                        }
                    }
        }else{
            // When the package is not installed, the generic HOME intent is used directly.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(home);
        }


    }

    /**
     * 清除通知通知栏
     */
    public static void clearNotifications() {
        // Cancels notifications with ids 1000 and 3023 and, in passing, marks MyApplication as
        // initialized.
        NotificationManager nm = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1000);
        if (!MyApplication.initialized) {
            MyApplication.initialized = true;
        }
        NotificationManager nm2 = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        nm2.cancel(3023);
    }

    /**
     * 触发限制同步操作
     */
    public static void triggerSyncThrottled(boolean forceSync, boolean checkFrequency) {
        // Skips syncing until AppConfig.syncIntervalMs has passed since the stored last sync. For
        // example, with an interval of 600000 and a last sync 400000 ms ago it returns; a stored 0
        // always lets the sync through. This method does not update the stored time itself.
        if (!AppConfig.syncEnabled) return;
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            return;
        }
        long lastSyncTime = MyApplication.getInstance().preferences.getLastSyncTime();
        if (System.currentTimeMillis() - lastSyncTime < (AppConfig.syncIntervalMs)) {
            return;
        }
        ContactSyncController.startSyncThread(forceSync, checkFrequency);
    }

    public static void removeWeiboAuthorization(Activity activity) {
        // Weibo authorizations are removed only when the Sina platform is configured, and only for
        // the two known activity base classes.
        if (activity instanceof BaseActivity) {
            if(PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured()) {
                ((BaseActivity) activity).removeWeiboAuthors();
            }
        } else if (activity instanceof FragmentBaseActivity) {
            if(PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured()) {
                    ((FragmentBaseActivity) activity).removeWeiboAuthors();
            }
        }
    }

    /**
     * 检查手机号绑定状态
     */
    public static boolean isPhoneBound() {
        return !TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber());
    }

    /**
     * 打开IM消息列表
     */
    public static void openImMessageList(Context imContext) {
        // The open event is reported before any screen is chosen.
        AnalyticsAgent.reportEventWithId(imContext.getApplicationContext(), EventConst.IM_OPEN, null, null);
        // When the launch config has non-empty IM data and IM entrance entries, the list opens
        // with that data. The entrance extra is the resolved feedback string, so the entrance
        // entry only serves as a presence check.
        LaunchConfig config = (LaunchConfig) CirclePostHelper.getConfig(ConfigRegistryKey.LAUNCH_CONFIG, MyApplication.getInstance());
        if (null != config && null != config.section) {
            String data = "";
            String stringResId = "";
            if (null != config.section.entries.get(ConfigKeys.KEY_IM_DATA)) {
                data = config.section.entries.get(ConfigKeys.KEY_IM_DATA).value;
            }
            if (null != config.section.entries.get(ConfigKeys.KEY_IM_ENTRANCE)) {
                stringResId = config.section.entries.get(ConfigKeys.KEY_IM_ENTRANCE).value;
            }
            if (!TextUtils.isEmpty(stringResId) && !TextUtils.isEmpty(data)) {
                Intent intent = new Intent(imContext, IMMessageListActivity.class);
                intent.putExtra("entrance", StringResolver.getInstance().getString(R.string.feedback));
                intent.putExtra("data", data);
                imContext.startActivity(intent);
                return;
            }
        }
        // Used when no launch config or section is present, or when either entry is missing or
        // empty; no entrance extra is added here.
        Intent intent = new Intent(imContext, IMMessageListActivity.class);
        intent.putExtra("data", AppConfig.defaultImData);
        imContext.startActivity(intent);
    }

    /**
     * 停止缓存上传
     */
    public static void stopCacheUploader() {
        // hasInstance is checked first, so no uploader is created just to be stopped.
        if(TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())){
            return;
        }
        if(CacheUploader.hasInstance()){
            CacheUploader.getInstance().stop();
        }
    }

    /**
     * 获取服务全类名
     *
     * @return className
     */
    public static String getServiceClassName() {
        // Same lookup as getMainActivityClassName but for MyApplication.serviceClassName; an
        // unloadable class returns null.
        try {
            return Class.forName(MyApplication.serviceClassName).getName();
        } catch (Exception ex) {
            ex.getStackTrace();
            return null;
        }
    }

    public static Intent createLauncherIntent(Context context) {
        // Resolves the configured main activity at run time; when the class cannot be loaded, the
        // result is null.
        try {
            return new Intent(context, Class.forName(MyApplication.mainActivityClassName));
        } catch (Exception ex) {
            ex.getStackTrace();
            return null;
        }
    }

    public static void sendLocalBroadcast(Context context, Intent intent) {
        // LocalBroadcastManager delivers only to receivers registered in this process, and
        // registerLocalReceiver uses the same channel.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void prepareLocationTracking() {
        // Counterpart of startLocationTracking: releases the LiveManager singleton when live is
        // enabled.
        if (AppConfig.liveEnabled) {
            LiveManager.release();
        }
    }

    /**
     * 处理扫描到的二维码
     */
    public static void handleScannedQrCode(String result) {
        // The decrypted text must be exactly "mobile,name". For example, "A,B" gives mobile A and
        // name B, while "A,B,C" splits into three parts and text without a comma is ignored.
        result = CryptoUtil2.decrypt(result, AppConfig.qrcodeKey);
        if (result.contains(",")) {
            String[] infos = result.split(",");
            if (2 == infos.length) {
                String mobile = infos[0];
                // For a known contact, the friend detail opens by the normalised mobile; the other
                // PersonInfoData fields are filled but not passed on.
                if (ContactNameResolver.isContact(mobile, false)) {
                    PersonInfoData data = new PersonInfoData();
                    data.mobile = StringUtils3.normalizeMobile(mobile);
                    data.name = infos[1];
                    data.isQRCode = true;
                    ContactNavigator.showFriendDetailByMobile(MyApplication.getInstance(), data.mobile);
                } else {
                    // The activity is started from the application context, which has no task of
                    // its own, so FLAG_ACTIVITY_NEW_TASK is required.
                    Intent intent = new Intent(MyApplication.getInstance(), AddFriendActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("qrcode_mobile", StringUtils3.normalizeMobile(mobile));
                    intent.putExtra("qrcode_name", infos[1]);
                    intent.putExtra("isQRCode", true);
                    MyApplication.getInstance().startActivity(intent);
                }
            }
        }
    }

    public static void prepareDataAndOpenDefault(Activity mainActivity, boolean keepRunning) {
        // Empty selectedBar and openUrl make FinishTask take its non-navigation branch unless
        // releaseMode is set.
        prepareDataAndOpen(mainActivity, keepRunning, "", "");
    }

    /**
     * 清除WEB缓存
     */
    public static void clearWebCache() {
        // The dealer is looked up by class name, and its context must be set before dealCache
        // runs.
        ClearCacheDealer cd = ClearCacheDealer.getInstance("com.ralreno.core.util.js.cmcc.SXClearCache");
        cd.setContext(MyApplication.getInstance());
        cd.dealCache();
    }

    /**
     * 拷贝菜单标签和选中项Extra到Intent中
     */
    public static void copyMenuAndSelectionExtras(Activity activity, Intent intent, String selectedBar, String openUrl) {
        // menu_tag and encryptInfo are copied from the caller's own intent only when present;
        // empty selectedBar or openUrl values are left out.
        if (activity.getIntent().hasExtra("menu_tag")) {
            intent.putExtra("menu_tag", activity.getIntent().getStringExtra("menu_tag"));
        }
        if (activity.getIntent().hasExtra("encryptInfo")) {
            intent.putExtra("encryptInfo", activity.getIntent().getStringExtra("encryptInfo"));
        }

        if (!TextUtils.isEmpty(selectedBar)) {
            intent.putExtra("selectedBar", selectedBar);
        }
        if (!TextUtils.isEmpty(openUrl)) {
            intent.putExtra("openUrl", openUrl);
        }
    }

    //show自带toast
    public static void showToast(Activity activity, String s) {
        // Activities of any other type get no toast, and no error is raised.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).toastToMessage(s);
        } else if (activity instanceof FragmentBaseActivity) {
            ((FragmentBaseActivity) activity).toastToMessage(s);
        }
    }

    public static void hideProgressDialog2(final Activity activity) {
        // Posting to the UI thread lets the logout worker threads call this from their finally
        // blocks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).hideProgressDialog();
                } else if (activity instanceof FragmentBaseActivity) {
                    ((FragmentBaseActivity) activity).hideProgressDialog();
                }
            }
        });
    }

    /**
     * 立即触发同步
     */
    public static void triggerSyncNow(boolean forceSync, boolean checkFrequency) {
        // Like triggerSync but both flags are passed through; unlike triggerSyncThrottled, there
        // is no time check.
        if (!AppConfig.syncEnabled) return;
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())
               ) {
            return;
        }
        ContactSyncController.startSyncThread(forceSync,checkFrequency);
    }

    /**
     * 注销并退出应用
     */
    public static void logoutAndExit(final Activity activity, final boolean isKeepRun) {
        try {
            // The dialog is posted to the UI thread and the stored locale cleared on the caller
            // thread before any teardown starts.
            showProgressDialog2(activity, R.string.exiting);
            LocaleHelper.clearLocale();
        // All teardown runs on this worker thread, so the caller returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    stopAllServices();
                    // setImEnabled(!isKeepRun): keeping the app running disables the IM
                    // connection, while a full exit re-enables it before the account is cleared.
                    setImEnabled(!isKeepRun);
                    prepareLocationTracking();
                    clearNotifications();
                    stopCacheUploader();
                    if(AppConfig.resetLanguage){
                        LocaleHelper.clearLocale();
                        AppConfig.currentSelection = "";
                        LocaleHelper.applyCurrentLocale(MyApplication.getInstance());
                    }

                    // For one fixed package name, a stored string in the "local" preferences is
                    // blanked; commit writes synchronously, which is fine on this worker thread.
                    if (MyApplication.getInstance().getPackageName()
                            .equals("com.ralreno.sctvplus")) {
                        SharedPreferences preferences = MyApplication
                                .getInstance().getSharedPreferences("local",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("com.ralreno.sctvplus", "");
                        editor.commit();
                    }

                    // The server is told about the logout unless the app is standalone and
                    // alwaysLogout is off.
                    if(AppConfig.alwaysLogout || !AppConfig.standalone){
                        logLogoutResult();
                    }

                    // Without clearDataOnLogout, only the database is closed, MyService is stopped
                    // unless the app keeps running, and the current account is cleared. With
                    // clearDataOnLogout, keep-login does the same plus clearing the selection.
                    // Otherwise a full wipe runs: login status, last account, IM, Weibo
                    // authorization and auto-login.
                    if(!AppConfig.clearDataOnLogout){
                        closeDatabase();
                        if (!isKeepRun) {
                            stopMyServiceBelowLollipop(MyApplication.getInstance());
                        }
                        AccountData.getInstance().clearCurrAcc();
                    }else{
                        if(MyApplication.getInstance().preferences.isKeepLogin()){
                            closeDatabase();
                            AppConfig.currentSelection = "";
                            if (!isKeepRun) {
                                stopMyServiceBelowLollipop(MyApplication.getInstance());
                            }
                            AccountData.getInstance().clearCurrAcc();
                        }else{
                            MyApplication.getInstance().preferences.setLoginStatus("0");
                            stopMyServiceBelowLollipop(MyApplication.getInstance());
                            AccountData.getInstance().clearCurrAcc();
                            AccountData.getInstance().clearLastAcc();
                            ImServiceHolder.release();
                            if (IMManager.isInstanceCreated()) {
                                IMManager.getInstance().release();
                            }
                            removeWeiboAuthorization(activity);
                            MyApplication.getInstance().preferences.setAutoLogin(Boolean.valueOf(false));
                        }
                    }

                } catch (Throwable e) {
                    Log.a(e);
                } finally {
                    // The finally block runs even after a failure, so the dialog is always hidden
                    // and "com.exit.app" is always broadcast locally.
                    hideProgressDialog2(activity);
                    Intent intent = new Intent();
                    intent.setAction("com.exit.app");
                    sendLocalBroadcast(activity, intent);
                }
            }
        }).start();
            // Runs on the caller thread right after the worker starts, so it is not ordered after
            // the teardown steps.
            MyApplication.getInstance().preferences.setLastActiveTime(0L);
        } catch (Throwable e) {
            Log.a(e);
        }
    }


    public static void logoutWithCallback(Context context, final ProgressDialog progressDialog,Finishable mFinishable) {
        // Unlike the other logout flows, this runs synchronously on the caller thread and skips
        // the server logout.
        try {
            stopAllServices();
            MyApplication.getInstance().preferences.setLoginStatus("0");
            setImEnabled(true);
            prepareLocationTracking();
            clearNotifications();
            stopCacheUploader();
            AccountData.getInstance().clearCurrAcc();
            AccountData.getInstance().clearLastAcc();
        } catch (Exception e2) {
            Log.a(AppConfig.logTag, e2.getMessage(), e2);
        }finally{
            // finish is called in both branches, including after an exception; any Throwable from
            // finish is printed, not passed on.
            if(progressDialog != null){
                progressDialog.dismiss();
                getMainActivityClassName();
                if(mFinishable != null){
                    try{
                        mFinishable.finish();
                    }catch(Throwable ex){
                        ex.printStackTrace();
                    }
                }
            }else{
                if(mFinishable != null){
                    try{
                        mFinishable.finish();
                    }catch(Throwable ex){
                        ex.printStackTrace();
                    }
                }
            }
        }

    }

    /** 退出 IM; notifyServer 为 true 时先告诉服务端 */
    public static void logout(boolean notifyServer) {
        // The server is notified only on request, and the chat cleanup runs either way.
        if (notifyServer) {
            logLogoutResult();
        }
        ChatCleaner.clear();
    }

    /**
     * 注销
     */
    public static void logout(Activity activity) {
        // A null QueryLoginStateData makes the launcher intent start without the login-info
        // extras.
        AppSessionManager.logoutAndShowLoginState(activity, (QueryLoginStateData) null);
    }

    public static void logoutAndShowLoginState(final Activity activity, final QueryLoginStateData data) {
        try {
            showProgressDialog2(activity, R.string.exiting);
            LocaleHelper.clearLocale();
            // For one fixed package name, a stored string is blanked as in logoutAndExit, and for
            // another the web cache is cleared; both happen on the caller thread.
            if (MyApplication.getInstance().getPackageName()
                    .equals("com.ralreno.sctvplus")) {
                SharedPreferences preferences = MyApplication
                        .getInstance().getSharedPreferences("local",
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("com.ralreno.sctvplus", "");
                editor.commit();
            }
            if (MyApplication.getInstance().getPackageName()
                    .equals("com.ralreno.sx.wxcs")) {
                clearWebCache();
            }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Here the server logout comes first, before services are stopped, which is
                    // the reverse of logoutAndExit.
                    if(AppConfig.alwaysLogout || !AppConfig.standalone){
                        logLogoutResult();
                    }

                    stopAllServices();

                    MyApplication.getInstance().preferences.setLoginStatus("0");
                    setImEnabled(true);
                    prepareLocationTracking();
                    clearNotifications();
                    stopCacheUploader();

                    // MyService is stopped below API 21 without any keep-running option, followed
                    // by a full account and IM wipe.
                    stopMyServiceBelowLollipop(MyApplication.getInstance());
                    AccountData.getInstance().clearCurrAcc();
                    AccountData.getInstance().clearLastAcc();
                    MyApplication.getInstance().preferences.setLoginFlag(false);
                    ImServiceHolder.release();
                    AppConfig.currentSelection = "";
                    if (IMManager.isInstanceCreated()) {
                        IMManager.getInstance().release();
                    }
                    removeWeiboAuthorization(activity);
                    MyApplication.getInstance().preferences.setAutoLogin(Boolean.valueOf(false));

                    //退出时，清除离线通讯录缓存
                    OfflineDataCleaner.clean();
                    // The name resolver is released only when it was initialised, so no instance
                    // is created just to be released.
                    if (ContactNameResolver.isInitialized()) {
                        ContactNameResolver.obtain(MyApplication.getInstance()).release();
                    }
                } catch (Throwable e) {
                    Log.a(e);
                } finally {
                    hideProgressDialog2(activity);
                    // The launcher intent comes from MyApplication.mainActivityClassName. With
                    // login-state data, "isShow" is "1" and the time, ip and dtype are added so
                    // the home page shows the login notice.
                    Intent intent = createLauncherIntent(activity);
                    if (data != null) {
                        intent.putExtra("isShow", "1");//首页弹出登录信息
                        intent.putExtra("loginTime", data.loginTime);
                        intent.putExtra("ip", data.ip);
                        intent.putExtra("dtype", data.dtype);
                        activity.startActivity(intent);
                    }else {
                        activity.startActivity(intent);
                    }
                }
            }
        }).start();
        // Zero start time and last active time make checkGestureLock treat the next check as a
        // first visit.
        MyApplication.getInstance().startTime = 0L;
        MyApplication.getInstance().preferences.setLastActiveTime(0L);


        } catch (Throwable e) {
            Log.a(e);
        }
    }

    /**
     * 发送包定向广播
     */
    public static void sendPackageBroadcast(Context context, Intent intent) {
        // A null intent is ignored; setPackage limits a normal broadcast to receivers inside this
        // app.
        if(intent != null){
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * 广播Intent
     */
    public static void broadcastIntent(Intent intent) {
        AppSessionManager.sendLocalBroadcast(MyApplication.getInstance(), intent);
    }

    /**
     * 注册本地广播接收器
     */
    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        try {
            // Registration failures are logged, not thrown.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        } catch (Throwable ex) {
            Log.a(ex);
        }
    }

    /**
     * 解绑本地广播接收器
     */
    public static void unregisterLocalReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // Failures while unregistering are logged and swallowed, so callers need no try block.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Throwable ex) {
            Log.a(ex);
        }
    }

    /**
     * 应用服务器配置
     */
    public static void applyServerConfig(HashMap<String, String> serverConfig) {
        // HashMap.get returns null for missing keys, so every absent key sets its field to null.
        // IM_HOST falls back to IM_DOMAIN, EDIT_SCHOOL_INFO to "", and the analytics URL is
        // changed only when present and non-empty.
        OnconApiClient.sipHost = serverConfig.get("SIP_DOMAIN");
        OnconApiClient.imHost = serverConfig.get("IM_DOMAIN");
        SIXmppAccout.host = serverConfig.containsKey("IM_HOST") ? serverConfig.get("IM_HOST") : OnconApiClient.imHost;
        OnconApiClient.conferenceHost = serverConfig.get("CONFERENCE_DOMAIN");
        // The single common_https value is copied into four fields: the credential URL here and
        // the three below.
        OnconApiClient.appCredentialUrl = serverConfig.get("common_https");
        NetInterface.common_https = serverConfig.get("common_https");
        ServerUrls.commonHttps = serverConfig.get("common_https");
        FastdfsHttp.UPLOAD_URL = serverConfig.get("UPLOAD_URL");
        FastdfsHttp.DOWNLOAD_URL = serverConfig.get("DOWNLOAD_URL");
        NetConnectMan.HTTP_ADDRESS = serverConfig.get("HTTP_ADDRESS");
        NetConnectMan.UPLOAD_URL = serverConfig.get("UPLOAD_URL_ONLOC");
        AppConfig.nowCreateTeamUrl = serverConfig.get("NOW_CREATE_TEAM");
        AppConfig.nowManagerTeamUrl = serverConfig.get("NOW_MANAGER_TEAM");
        AppConfig.closeTeamUrl = serverConfig.get("CLOSE_TEAM");
        AppConfig.personInfoUrl = serverConfig.get("PERSION_INFO");
        AppConfig.publishActivityUrl = serverConfig.get("PUBLISH_ACTIVITY");
        AppConfig.publishTopicUrl = serverConfig.get("PUBLISH_TOPIC");
        AppConfig.addressTestUrl = serverConfig.get("address_test");
        AppConfig.clubUrl = serverConfig.get("URL_CLUB");
        AppConfig.fileServiceUrl = serverConfig.get("URL_FILE_SERVICE");
        AppConfig.editSchoolInfoUrl = serverConfig.containsKey("EDIT_SCHOOL_INFO") ? serverConfig.get("EDIT_SCHOOL_INFO") : "";
        AppConfig.reportRequestUrl = serverConfig.get("url_report_request");
        AppConfig.syncPersonalPutUrl = serverConfig.get("address_syncpersonalcontact_put");
        AppConfig.syncPersonalGetUrl = serverConfig.get("address_syncpersonalcontact_get");
        AppConfig.connectionCardUrl = serverConfig.get("CONNECTINOS_CARD_ADDRESS");
        AppConfig.signOtherUrl = serverConfig.get("sign_other_address");
        AppConfig.signRalrenoUrl = serverConfig.get("sign_ralreno_address");
        AppConfig.masPushUrl = serverConfig.get("mas_push");
        AppConfig.qrcodePrefix = serverConfig.get("QRCODE_PREFIX");
        if (serverConfig.containsKey("ANALYTICS_UPLOAD") && !TextUtils.isEmpty(serverConfig.get("ANALYTICS_UPLOAD"))) {
            AgentConfig.analyticsUploadUrl = serverConfig.get("ANALYTICS_UPLOAD");
        }
    }

    /**
     * 设置应用语言
     */
    public static void setAppLocale(Context context, String local, boolean isMenuDefault) {
        Configuration config;
        Locale locale;
        // "Default", or the menu-default flag, uses MyApplication.systemLanguage and stores
        // "Default" so later calls follow the system again. Values must have the form
        // "lang_COUNTRY": "zh_CN" becomes Locale("zh","CN"), and a value without "_" throws
        // ArrayIndexOutOfBoundsException.
        if ("Default".equals(local) || isMenuDefault) {
            String[] lang = MyApplication.getInstance().systemLanguage
                    .split("_");
            locale = new Locale(lang[0], lang[1]);
            Locale.setDefault(locale);
            config = context.getResources().getConfiguration();

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Configuration.setLocale exists from API 17; older versions assign the public locale
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            // updateConfiguration changes only the resources of the given context, after the JVM
            // default locale has been set.
            context.getResources().updateConfiguration(config, dm);
            MyApplication.getInstance().preferences
                    .setLanguageSetting("Default");
        } else {
            // An explicit choice is parsed the same way and stored as given.
            String[] lang = local.split("_");
            locale = new Locale(lang[0], lang[1]);
            Locale.setDefault(locale);
            config = context.getResources().getConfiguration();

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            context.getResources().updateConfiguration(config, dm);
            MyApplication.getInstance().preferences.setLanguageSetting(local);

        }
    }

    /**
     * 关闭游标
     */
    public static void closeCursorQuietly(Cursor cursor) {
        // A null cursor is skipped, and errors from close are logged instead of thrown.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Log.a(e);
            }
        }
    }

    /**
     * 检查手势锁
     */
    public static void checkGestureLock(Context activity, boolean checkLock) {

        // Nothing is checked when checkLock is false or no user is logged in.
        if (!checkLock || TextUtils.isEmpty(AccountData.getInstance().getUsername())
                ) {
            return;
        }
        // Only the activity currently on top of the app's activity stack may trigger a lock
        // screen.
        if (MyApplication.getInstance().appConfig.getTopActivity() != activity) {
            return;
        }
        int lockFlag = GestureLockSetActivity.getLockMode();

        GesturePasswordStore store = new GesturePasswordStore(activity);
        // Lock modes 0 and 1 take this branch; any other mode is handled below and only when
        // gestureLockEnabled is set.
        if (lockFlag == 0 || lockFlag == 1) {
            // The lock is skipped only when the last screen event was the home action, a start
            // time exists, and it is not the case that the home flag is set with more than
            // lockTimeoutMs elapsed. In that case an existing password just refreshes startTime,
            // while a missing password opens LockPatternActivity.
            if (ScreenOrHomeReceiver.screenAction == ScreenOrHomeReceiver.homeAction
                    && MyApplication.getInstance().startTime != 0
                    && !(ScreenOrHomeReceiver.homeFlag && (System
                    .currentTimeMillis() - MyApplication.getInstance().startTime) > AppConfig.lockTimeoutMs)) {
                if (!TextUtils.isEmpty(store.getPassword())) {
                    MyApplication.getInstance().startTime = System
                            .currentTimeMillis();
                } else {
                    activity.startActivity(new Intent(
                            activity, LockPatternActivity.class));
                }

            } else {
                activity.startActivity(new Intent(activity,
                        LockPatternActivity.class));
            }
        } else {
            if (!AppConfig.gestureLockEnabled) {
                return;
            }
            int loginType = MyApplication.getInstance().preferences
                    .getLockType();
            // The start time is reloaded from the persisted last active time; the logout flows set
            // this to 0.
            MyApplication.getInstance().startTime = MyApplication
                    .getInstance().preferences.getLastActiveTime();
            // A zero time counts as the first check. Without a password and with lock type 2 the
            // pattern screen opens; otherwise the current time is stored.
            if (MyApplication.getInstance().startTime == 0) {
                if (TextUtils.isEmpty(store.getPassword()) && loginType == 2) {
                    activity.startActivity(new Intent(activity,
                            LockPatternActivity.class));
                } else {
                    MyApplication.getInstance().preferences.setLastActiveTime(System
                            .currentTimeMillis());
                }

            } else {
                // Java reads this as (lockOnHome && screenAction != homeAction) || (homeFlag &&
                // elapsed > timeout). The timeout is minutes * 60 * 1000, so 5 minutes is 300000
                // ms, and 400000 ms since startTime locks.
                if (AppConfig.lockOnHome && ScreenOrHomeReceiver.screenAction != ScreenOrHomeReceiver.homeAction
                        || ScreenOrHomeReceiver.homeFlag
                        && (System.currentTimeMillis() - MyApplication.getInstance().startTime) > MyApplication
                        .getInstance().preferences
                        .getLockTimeoutMinutes() * 60L * 1000) {
                    if (!TextUtils.isEmpty(store.getPassword())
                            && loginType == 2) {
                        activity.startActivity(new Intent(activity,
                                LockPatternActivity.class));
                    } else {
                        Intent l = new Intent(activity, LoginActivity.class);
                        l.putExtra("EXTRA_DESTORY", false);
                        activity.startActivity(l);
                    }
                } else {
                    // No lock needed, so the last active time moves to now and the timeout counts
                    // from here.
                    MyApplication.getInstance().preferences
                            .setLastActiveTime(System.currentTimeMillis());
                }
            }



        }
    }

    //登录
    public static void loginWithPassword(final Activity activity, final String userNameOrMobile, final String password, final String country, final boolean isMobileNumber, final AccountManager.LoginListener loginListener) {
        Activity mActivity = activity;
        // The login attempt is reported before any checks, so attempts that fail input checks are
        // reported too.
        AnalyticsAgent.reportImportant(mActivity.getApplicationContext(), EventConst.LOGIN, null);
        // In simple-login mode, a synchronous logoutWithCallback runs first, and the checks and
        // login happen inside its finish callback on the same thread.
        if(AppConfig.simpleLogin){
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showProgressDialog(R.string.wait, false);
            }
            logoutWithCallback(activity,null, new Finishable() {
                @Override
                public void finish() {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).hideProgressDialog();
                    }
                    // A null, empty or whitespace-only name shows "please enter" plus
                    // username-or-mobile in mobile mode, or plus work number otherwise, and stops
                    // before any account change.
                    if (TextUtils.isEmpty(userNameOrMobile) || userNameOrMobile.trim().length() == 0) {
                        if (isMobileNumber) {
                            showToastMessage(activity, activity.getString(R.string.please_enter) + activity.getString(R.string.username_or_mobile));
                        } else {
                            showToastMessage(activity, activity.getString(R.string.please_enter) + activity.getString(R.string.work_number));
                        }
                        return;
                    }

                    if (TextUtils.isEmpty(password) || password.trim().length() == 0) {
                        showToastMessage(activity, activity.getString(R.string.please_enter) + activity.getString(R.string.password));
                        return;
                    }

                    AccountData accountData = AccountData.getInstance();
                    accountData.clearCurrAcc();
                    // Login type "0" stores the input as username for mobile login; "1" stores it
                    // as work name.
                    if (isMobileNumber) {
                        accountData.setLoginType("0");
                        accountData.setUsername(userNameOrMobile);
                    } else {
                        accountData.setLoginType("1");
                        accountData.setWorkName(userNameOrMobile);
                    }

                    try {
                        accountData.setPassword(password);
                        if (isMobileNumber) {
                            if (!TextUtils.isEmpty(country)) {
                                // A country code such as "+86" has every "+" replaced by "00",
                                // giving "0086"; an empty country defaults to "0086", as does
                                // work-number login.
                                accountData.setNationalNumber(country.startsWith("+") ? country.replace("+", "00") : null);
                            } else {
                                accountData.setNationalNumber("0086");
                            }
                        } else {
                            accountData.setNationalNumber("0086");
                        }
                    } catch (Exception e) {
                        Log.a(AppConfig.logTag, e.getMessage(), e);
                    }

                    AccountManager am = new AccountManager(activity);
                    am.setListener(loginListener);
                    accountData.setPassword(password);
                    // The listener set above receives the login result from AccountManager.
                    am.loginAccount(accountData, true, 30000, "");

                }
            });
        }else{
        // Without simple-login mode, the same checks and login run directly, with no prior logout.
        if (TextUtils.isEmpty(userNameOrMobile) || userNameOrMobile.trim().length() == 0) {
            if (isMobileNumber) {
                showToast(mActivity, mActivity.getString(R.string.please_enter) + mActivity.getString(R.string.username_or_mobile));
            } else {
                showToast(mActivity, mActivity.getString(R.string.please_enter) + mActivity.getString(R.string.work_number));
            }
            return;
        }

        if (TextUtils.isEmpty(password) || password.trim().length() == 0) {
            showToast(mActivity, mActivity.getString(R.string.please_enter) + mActivity.getString(R.string.password));
            return;
        }

        AccountData accountData = AccountData.getInstance();
        accountData.clearCurrAcc();
        if (isMobileNumber) {
            accountData.setLoginType("0");
            accountData.setUsername(userNameOrMobile);
        } else {
            accountData.setLoginType("1");
            accountData.setWorkName(userNameOrMobile);
        }

        try {
            accountData.setPassword(password);
            if (isMobileNumber) {
                if (!TextUtils.isEmpty(country)) {
                    accountData.setNationalNumber(country.startsWith("+") ? country.replace("+", "00") : null);
                } else {
                    accountData.setNationalNumber("0086");
                }
            } else {
                accountData.setNationalNumber("0086");
            }
        } catch (Exception e) {
            Log.a(AppConfig.logTag, e.getMessage(), e);
        }

        AccountManager am = new AccountManager(mActivity);
        am.setListener(loginListener);
        accountData.setPassword(password);
        am.loginAccount(accountData, true, 30000, "");
        }
    }

    /**
     * 准备数据并打开
     */
    public static void prepareDataAndOpen(final Activity activity, boolean option, final String selectedBar, final String openUrl) {

        // Analytics are configured on the caller thread before the preparation thread starts; the
        // option argument is not read.
        AppSessionManager.uploadAnalyticsConfig();

        new Thread(new PrepareDataTask(activity, selectedBar, openUrl)).start();

    }

    /**
     * 在UI线程显示进度框
     */
    public static void showProgressDialog2(final Activity activity, final int messageResId) {
        // Posting to the UI thread lets worker threads show the dialog; other activity types get
        // no dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showProgressDialog(messageResId, false);
                } else if (activity instanceof FragmentBaseActivity) {
                    ((FragmentBaseActivity) activity).showProgressDialog(messageResId, false);
                }
            }
        });
    }
}
