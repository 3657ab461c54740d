/*
 * Application subclass that builds the process-wide state at startup. In onCreate it first
 * publishes the singleton, which later steps reach through getApplicationInstance(). It then fills
 * AppConfig from the package, loads preferences, starts push, sync and optional SDKs, and reads
 * activity class names from manifest meta-data. It then applies the language, runs slower setup on
 * a background thread, starts services and registers phone-state and screen receivers. It also
 * keeps lazily built face maps and a string-keyed registry of listener objects. Locale handling is
 * split by API level: below 24 the preferences hold the saved language; at 24 and above
 * LocaleHelper stores it.
 */
package com.ralreno.oncon.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.lwkandroid.rtpermission.utils.RTUtils;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.db.LocalContactContentObserver;
import com.ralreno.oncon.receiver.PhoneStateReceiver;
import com.ralreno.oncon.receiver.ScreenOrHomeReceiver;
import com.ralreno.oncon.weex.WeexSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.AppConfig2;
import unnamed.ServerConfigLoader;
import unnamed.AppDataManager;
import unnamed.AppSessionManager;
import unnamed.CallManager;
import unnamed.ChatCleaner;
import unnamed.ConnectivityHelper;
import unnamed.DeviceUtils;
import unnamed.LanguageSettings;
import unnamed.LocaleHelper;
import unnamed.MediaFileHelper;
import unnamed.NetworkUtil;
import unnamed.NotificationFactory;
import unnamed.PushManager;
import unnamed.SettingsStore;
import unnamed.StoragePaths;
import unnamed.SyncManager;
import unnamed.Whitelist;

public class MyApplication extends Application {
    /**
     * Set in onCreate and null before it, so the static getters that go through it must not run
     * earlier.
     */
    public static MyApplication instance;
    public static String appName = "";
    public static String loginClassName = "";
    public static String register2ClassName = "";
    public static String worknoLoginClassName = "";
    public static String register3ClassName = "";
    public static String schoolResultClassName = "";
    public static String findpwd2ClassName = "";
    public static String findpwdAndRegisterClassName = "";
    public static String mainActivityClassName = "com.ralreno.oncon.activity.LoginActivity";
    public static String serviceClassName = "com.ralreno.oncon.service.MyService";
    public static String entryClassName = "";

    /**
     * Keyed by the R.array.face_id entries and filled on first use by getFaceNames; faceDescs is
     * built the same way by getFaceDescs.
     */
    public static HashMap<String, String> faceNames = new HashMap<String, String>();
    public static HashMap<String, String> faceDescs = new HashMap<String, String>();

    public SettingsStore preferences;

    /**
     * Maps an action name to the targets registered for it. It is created in onCreate, so calling
     * addListener, getListeners or removeListener before then throws a NullPointerException.
     */
    public HashMap<String, ArrayList> listenersByKey;

    /**
     * Holds preferences.isFirstRun() from startup; when AppConfig.startServicesOnFirstRun is set,
     * services start only if this is true.
     */
    public boolean languageChanged;
    public static boolean initialized;
    public static boolean inited;
    public PhoneStateReceiver mReceiver;
    public AppDataManager appConfig;
    public String systemLanguage;
    public TelephonyManager tm;
    public PhoneStateListener listener;
    public long startTime = 0;

    public static MyApplication getInstance() {
        return instance;
    }

    public static MyApplication getApplicationInstance() {
        return instance;
    }

    /**
     * Builds the map only while it is empty, pairing face_id[i] with face_name[i]. For example,
     * ids {a, b} and names {x, y} give {a=x, b=y}. The loop follows the names array, so face_id
     * needs at least as many entries or the lookup throws.
     */
    public static HashMap<String, String> getFaceNames() {
        if (faceNames == null) {
            faceNames = new HashMap<String, String>();
        }
        if (faceNames.size() == 0) {

            String[] ids = getApplicationInstance().getResources()
                    .getStringArray(R.array.face_id);
            String[] names = getApplicationInstance().getResources()
                    .getStringArray(R.array.face_name);
            for (int i = 0; i < names.length; i++) {
                faceNames.put(ids[i], names[i]);
            }
        }
        return faceNames;
    }

    /**
     * Same lazy pairing as getFaceNames, but values come from R.array.face_desc and the loop
     * follows the descriptions array.
     */
    public static HashMap<String, String> getFaceDescs() {
        if (faceDescs == null) {
            faceDescs = new HashMap<String, String>();
        }
        if (faceDescs.size() == 0) {

            String[] ids = getApplicationInstance().getResources()
                    .getStringArray(R.array.face_id);
            String[] descs = getApplicationInstance().getResources()
                    .getStringArray(R.array.face_desc);
            for (int i = 0; i < descs.length; i++) {
                faceDescs.put(ids[i], descs[i]);
            }
        }
        return faceDescs;
    }

    /**
     * Creates the list on first use for an action. The same target added twice appears twice and
     * is notified twice by whoever walks the list.
     */
    public void addListener(String actionName, Object target) {
        ArrayList list = this.listenersByKey.get(actionName);
        if (list == null) {
            list = new ArrayList();
            this.listenersByKey.put(actionName, list);
        }
        list.add(target);
    }

    /**
     * Never returns null; an unknown action gets a new empty list stored in the registry. The
     * returned list is the live one, so changes made by a caller affect later lookups.
     */
    public ArrayList getListeners(String actionName) {
        ArrayList list = this.listenersByKey.get(actionName);
        if (list == null) {
            list = new ArrayList();
            this.listenersByKey.put(actionName, list);
        }
        return list;
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry, so a target added twice needs two
     * removals. An unknown action just gets an empty list.
     */
    public void removeListener(String actionName, Object target) {
        ArrayList list = this.listenersByKey.get(actionName);
        if (list == null) {
            list = new ArrayList();
            this.listenersByKey.put(actionName, list);
        } else {
            list.remove(target);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        if (Build.VERSION.SDK_INT >= 24) {
            if (LanguageSettings.languageMode == LanguageSettings.LanguageMode.LANGUAGE_MODIFIABLE) {
                // When a locale is already saved, the current default language and country
                // overwrite it. That value is then read back and split into language and country
                // for the wrapped context.
                if (LocaleHelper.hasSavedLocale(base)) {
                    LocaleHelper.saveLocale(base, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());//保存系统语言设置
                    String localeStr = LocaleHelper.getSavedLocale(base);
                    String[] localeArr = LocaleHelper.splitLocale(localeStr);
                    super.attachBaseContext(LocaleHelper.wrapContext(base, localeArr[0], localeArr[1]));
                } else {//跟随系统设置
                    super.attachBaseContext(LocaleHelper.applyDefaultLocale(base));
                }
            } else if (LanguageSettings.languageMode == LanguageSettings.LanguageMode.ENGLISH_ONLY) {
                // English-only mode always splits "en_US" into its language and country parts for
                // the wrapper.
                String[] localeArr = LocaleHelper.splitLocale("en_US");
                super.attachBaseContext(LocaleHelper.wrapContext(base, localeArr[0], localeArr[1]));
            }
        } else {
            super.attachBaseContext(base);
            MultiDex.install(base);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because later steps, such as the preference reads and SyncManager.init,
        // reach the app through getApplicationInstance().
        instance = this;
        AppConfig.packageName = getPackageName();
        AppConfig.applicationId = getPackageName();
        StoragePaths.emptyValue = AppConfig.packageName;
        // Produces e.g. "oncon(Android,<release>,<package>,<versionName>)" from the OS release,
        // package name and AppConfig.versionName.
        AppConfig.userAgent = "oncon(Android," + android.os.Build.VERSION.RELEASE + ","
                + getPackageName() + "," + AppConfig.versionName + ")";
        Whitelist.entries.add(".");
        NotificationFactory.init(this);
        ChatCleaner.clean();
        ConnectivityHelper.init(getApplicationContext());
        MediaFileHelper.getInstance(this);
        preferences = new SettingsStore(this);
        // Settings must be loaded before the first-run flag and the login timeout are read two
        // lines down.
        preferences.loadSettings();//加载preference
        appConfig = AppDataManager.create();
        languageChanged = MyApplication.getApplicationInstance().preferences.isFirstRun();
        // The stored value is in seconds; for example, 30 becomes 30000 milliseconds.
        AppConfig.loginTimeoutMillis = Long.valueOf(getApplicationInstance().preferences.getLoginTimeoutSeconds()) * 1000L;
        PushManager.getInstance().init(getApplicationContext());
        NetworkUtil.init(this);
        // Each optional SDK starts only when its AppConfig flag is on. Weex also needs
        // WeexSDK.getInstance() to return a non-null object.
        if (AppConfig.umengEnabled) {
            UMConfigure.init(this, 1, null);
        }
        if (AppConfig.weexEnabled) {
            WeexSDK sdk = WeexSDK.getInstance();
            if (sdk != null) {
                sdk.init(MyApplication.this);
            }
        }
        if (AppConfig.appConfig2Enabled) {
            AppConfig2.getInstance().init(this);

        }
        ServerConfigLoader.pointAtServer(this);


        SyncManager.getInstance().init(getApplicationInstance());
        this.listenersByKey = new HashMap<String, ArrayList>();
        // Each lookup reads the manifest meta-data bundle. A key that is absent yields null, not
        // "". If the bundle itself is null, the exception is caught and every later lookup is
        // skipped, leaving those fields at their previous values.
        try {
            loginClassName = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA).metaData.getString("login_class_name");
            worknoLoginClassName = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA).
                    metaData.getString("workno_login_class_name");
            register2ClassName = getPackageManager().getApplicationInfo(
                            getPackageName(), PackageManager.GET_META_DATA).
                    metaData.getString("register2_class_name");
            register3ClassName = getPackageManager().getApplicationInfo(
                            getPackageName(), PackageManager.GET_META_DATA).
                    metaData.getString("register3_class_name");
            schoolResultClassName = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA).
                    metaData.getString("myyule_school_class");
            findpwd2ClassName = getPackageManager().getApplicationInfo(
                            getPackageName(), PackageManager.GET_META_DATA).
                    metaData.getString("findpwd2_class_name");
            findpwdAndRegisterClassName = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA).
                    metaData.getString("findpwd_and_register_class_name");
            getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA).
                    metaData.getString("wxcallback_class_name");


        } catch (Exception e) {
            e.getStackTrace();
        }

        // If LocaleHelper reports a locale change since the last run, the session data tied to the
        // old language is cleared before the language is applied.
        if (LocaleHelper.isLocaleChanged(instance)) {
            AppSessionManager.clearDataForLanguageSwitch();
        }

        //启动时，初始化语言设置
        if (Build.VERSION.SDK_INT < 24) {
            applyLanguage();
        } else {
            if (MyApplication.getApplicationInstance().preferences.getLanguageSetting().equals("Default")) {
                restoreLanguage();
            }
        }

        // Slower setup runs off the main thread. A Throwable from any step is logged and skips the
        // remaining steps, so the contact observer, registered last, is the first thing lost.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (AppConfig.umengEnabled) {
                        MobclickAgent.setDebugMode(false);
                    }

                    AppSessionManager.uploadAnalyticsConfig();
                    AppSessionManager.initX5WebCore(getInstance());

                    disableDnsCacheTtl();

                    DeviceUtils.refreshDeviceInfo(getInstance());

                    registerContactObserver();
                } catch (Throwable e) {
                    Log.a(e);
                }
            }

            ;
        }.start();

        // With startServicesOnFirstRun set, service, timers and location start only when
        // isFirstRun was true. Otherwise all three start on every launch.
        if (AppConfig.startServicesOnFirstRun) {
            if (languageChanged) {
                //启动服务
                AppSessionManager.startMyServiceCompat();
                //启动定时器
                AppSessionManager.startBackgroundTimers();
                //启动定位
                AppSessionManager.reportLocation();
            }
        } else {
            //启动服务
            AppSessionManager.startMyServiceCompat();
            //启动定时器
            AppSessionManager.startBackgroundTimers();
            //启动定位
            AppSessionManager.reportLocation();
        }

        // Scheduled on every launch, whichever branch above ran.
        AppSessionManager.scheduleSyncJob(this);


        //监听手机通话状态
        initPhoneStateListener();

        //监听锁屏和Home键，供手势锁判断
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // This receiver is registered on the application context and no unregister call exists in
        // this class.
        registerReceiver(new ScreenOrHomeReceiver(), screenFilter);
    }

    /**
     * Every call state, idle included, is rebroadcast as "com.ralreno.oncon.PHONE_STATE". Any
     * non-idle state stops an active call from CallManager.
     */
    public void initPhoneStateListener() {
        // Any failure, such as a missing telephony service, is logged. The listener or the
        // receiver may then stay unregistered, and startup goes on.
        try {
            tm = (TelephonyManager) MyApplication.getApplicationInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            listener = new PhoneStateListener() {

                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    Log.c("PhoneStateChanged:state:" + state);
                    Intent intent = new Intent(
                            "com.ralreno.oncon.PHONE_STATE");
                    // The rebroadcast carries only the incoming number; the state value itself is
                    // not put into the intent.
                    intent.putExtra("incoming_number", incomingNumber);
                    AppSessionManager.broadcastIntent(intent);
                    if (state != TelephonyManager.CALL_STATE_IDLE) {
                        if (CallManager.getInstance().callController != null
                                && CallManager.getInstance().callController.isActive()) {

                            CallManager.getInstance().callController.stop();
                        }
                    }
                }

            };
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

            // Registered through AppSessionManager.registerLocalReceiver for the same action that
            // the listener above rebroadcasts.
            mReceiver = new PhoneStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ralreno.oncon.PHONE_STATE");
            AppSessionManager.registerLocalReceiver(MyApplication.this, mReceiver,
                    filter);
        } catch (Throwable e) {
            Log.a(e);
        }
    }

    public final void applyLanguage() {
        // Used only below API 24. In modifiable mode a "Default" setting follows the system
        // language; any other setting is applied as a fixed locale.
        if (LanguageSettings.languageMode == LanguageSettings.LanguageMode.LANGUAGE_MODIFIABLE) {

            String lastLanguage = preferences.getSavedLanguage();
            systemLanguage = DeviceUtils.getSystemLanguage(this);
            Log.c("systemLanguage : " + systemLanguage);
            String setLanguage = preferences.getLanguageSetting();
            if ("Default".equals(setLanguage)) {
                AppSessionManager.setAppLocale(this, systemLanguage, true);
                // 上次保存的系统语言与当前系统语言不一致
                if (!TextUtils.isEmpty(lastLanguage) && !lastLanguage.equals(systemLanguage)) {
                    AppSessionManager.clearDataForLanguageSwitch();
                }

                preferences.saveSystemLanguage(systemLanguage);
            } else {
                AppSessionManager.setAppLocale(this, setLanguage, false);
            }
        } else if (LanguageSettings.languageMode == LanguageSettings.LanguageMode.ENGLISH_ONLY) {
            AppSessionManager.setAppLocale(MyApplication.this, "en_US", false);
        }
    }



    /**
     * 跟随系统语言时，初始化并应用保存的语言
     */
    public final void restoreLanguage() {

        // initLocale runs first. A default locale is saved if none exists, then the saved value is
        // split and applied. A split with fewer than two parts is skipped, leaving the locale
        // unchanged.
        LocaleHelper.initLocale(getApplicationInstance(),true);
        if (TextUtils.isEmpty(LocaleHelper.getSavedLocale(getApplicationInstance()))) {
            LocaleHelper.saveLocale(getApplicationInstance(), Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());//保存系统语言设置
        }
        String localeStr = LocaleHelper.getSavedLocale(getApplicationInstance());
        if (!localeStr.equals("")) {
            String[] arr = LocaleHelper.splitLocale(localeStr);
            if (arr != null && arr.length >= 2) {
                LocaleHelper.applyLocale(getApplicationInstance(), arr[0], arr[1]);
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String lastLanguage;
        if (Build.VERSION.SDK_INT < 24) {
            lastLanguage = preferences.getSavedLanguage();
        } else {
            lastLanguage = LocaleHelper.getSavedLocale(getApplicationInstance());
        }
        Locale locale = newConfig.locale;
        String currentLanguage =  locale.getLanguage() + "_" + locale.getCountry();

        // 系统语言变化：7.0 以下在子线程中处理，7.0 及以上直接退出进程
        if (!TextUtils.isEmpty(lastLanguage) && !lastLanguage.equals(currentLanguage)) {
            if (Build.VERSION.SDK_INT < 24) {
                new Thread() {
                    @Override
                    public void run() {
                        // Runs through the static helper on a new thread, so the data clearing
                        // does not block the configuration callback.
                        dispatchConfigurationChange(MyApplication.this, newConfig);
                    };
                }.start();
            } else {
                System.exit(0);
            }
        }
    }

    /**
     * Reached only from onConfigurationChanged below API 24, after that method found a non-empty
     * saved language that differs from the new one. For a "Default" setting the data is cleared
     * and the new value is saved; for a fixed setting that locale is applied again.
     */
    public final void handleConfigurationChange(final Configuration newConfig) {
        if (LanguageSettings.languageMode == LanguageSettings.LanguageMode.LANGUAGE_MODIFIABLE) {

            String setLanguage = preferences.getLanguageSetting();
            if ("Default".equals(setLanguage)) {
                String lastLanguage = preferences.getSavedLanguage();
                Locale locale = newConfig.locale;
                String currentLanguage =  locale.getLanguage() + "_" + locale.getCountry();
                if (!lastLanguage.equals(currentLanguage)) {
                    AppSessionManager.clearDataForLanguageSwitch();
                    preferences.saveSystemLanguage(currentLanguage);
                }
            } else {
                AppSessionManager.setAppLocale(MyApplication.this, setLanguage, false);
            }
        } else if (LanguageSettings.languageMode == LanguageSettings.LanguageMode.ENGLISH_ONLY) {
            AppSessionManager.setAppLocale(MyApplication.this, "en_US", false);
        }
    }

    /**
     * Static entry point used by the thread started in onConfigurationChanged.
     */
    public static void dispatchConfigurationChange(MyApplication obj, final Configuration newConfig) {
        obj.handleConfigurationChange(newConfig);
    }

    /**
     * 关闭 DNS 解析结果缓存
     */
    public final void disableDnsCacheTtl() {
        // A TTL of 0 makes the JVM address cache keep neither successful nor failed lookups, so
        // every resolution queries DNS again. The negative TTL covers failed lookups.
        try {
            Security.setProperty("networkaddress.cache.ttl", String.valueOf(0));
            Security.setProperty("networkaddress.cache.negative.ttl", String.valueOf(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void registerContactObserver() {
        // SyncManager's registration is dropped first. The observer is always created, but it is
        // registered for phone-number changes, including descendant URIs, only while READ_CONTACTS
        // is granted.
        SyncManager.getInstance().unregister();
        contactObserver = new LocalContactContentObserver(null);
        if (RTUtils.hasPermission(MyApplication.getApplicationInstance(),
                "android.permission.READ_CONTACTS")) {
            getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone
                    .CONTENT_URI, true, contactObserver);
        }

    }

    /**
     * Assigned on the background startup thread by registerContactObserver. It stays null until
     * then, or permanently if an earlier step in that thread throws.
     */
    public LocalContactContentObserver contactObserver;
}
