package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MyAppHelper;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息、权限、拨号等工具
 */
public class DeviceUtils {
    /**
     * Cached per process; refreshDeviceInfo clears and reloads all three.
     */
    private static String deviceId;
    private static String imei;
    private static String imsi;

    public static void refreshDeviceInfo(Context context) {
        // Cleared first, otherwise each getter would just return its old cached value.
        deviceId = null;
        imei = null;
        imsi = null;
        getDeviceId(context);
        getImei(context);
        getImsi(context);
    }

    public static String getDeviceUuid(Context context) {
        // Generated once and kept in preferences, so it survives restarts but not a clear of app
        // data.
        SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Falls back to the stored UUID when ANDROID_ID is null or empty, so the result is
            // never empty.
            deviceId = TextUtils.isEmpty(id) ? getDeviceUuid(context) : id;
        }
        return deviceId;
    }

    public static String getImei(Context context) {
        if (imei == null) {
            // Any Throwable, such as a missing phone permission, leaves imei null, and then the
            // device id is used instead.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (Throwable e) {
                imei = null;
            }
            if (TextUtils.isEmpty(imei)) {
                imei = getDeviceId(context);
            }
        }
        return imei;
    }

    public static String getImsi(Context context) {
        if (imsi == null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = tm.getSubscriberId();
            } catch (Throwable e) {
                imsi = null;
            }
            // A null IMSI is not cached: this call returns "" and the next call asks again.
            if (imsi == null) {
                return "";
            }
        }
        return imsi;
    }

    /**
     * SIM卡信息: 运营商编号与IMSI
     */
    public static String getSimInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Never null; missing parts become empty, so the worst case is a lone comma.
        String operator = tm == null ? "" : tm.getSimOperator();
        return (operator == null ? "" : operator) + "," + getImsi(context);
    }

    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                // Only the first signature is used; any failure gives an empty string.
                return info.signatures[0].toCharsString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getSystemLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Gives text like "en_US"; an empty country leaves a trailing underscore.
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
    }

    public static boolean hasPermission(Context context, String permission) {
        return PermissionUtil.hasPermission(context, permission);
    }

    public static void requestPermission(PermissionCallback callback, String... permissions) {
        requestPermissions(callback, permissions);
    }

    /**
     * 已有的权限回调 onPermissionGranted；缺少的向当前界面申请并回调 onDenied
     */
    public static void requestPermissions(PermissionCallback callback, String... permissions) {
        Context context = MyApplication.getApplicationInstance();
        ArrayList<String> granted = new ArrayList<String>();
        ArrayList<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (hasPermission(context, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        // When everything is already granted, nothing is requested and only granted names are
        // reported.
        if (denied.isEmpty()) {
            callback.onPermissionGranted(granted.toArray(new String[0]));
            return;
        }
        // With no top activity no dialog is shown, but onDenied is still called.
        Activity top = MyApplication.getApplicationInstance().appConfig == null ? null
                : MyApplication.getApplicationInstance().appConfig.getTopActivity();
        if (top != null) {
            ActivityCompat.requestPermissions(top, denied.toArray(new String[0]), 0);
        }
        // onDenied fires at once, before the user answers any dialog; the request code is always
        // 0.
        callback.onDenied(denied.toArray(new String[0]));
    }

    public static void dial(Context context, String number) {
        // Null or empty numbers are ignored; ACTION_DIAL opens the dialer without placing the
        // call.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets a non-activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendSms(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Reads the system dimension by name; returns 0 where that resource does not exist.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static Uri getUriForFile(Context context, File file) {
        // From Android 7 a FileProvider URI is used with authority package name + ".provider",
        // which the manifest must declare; older versions get a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 把各应用的图标下载到 pic/app 目录(有外部存储时在外部存储，否则在应用的 files 目录)，已有的跳过
     */
    public static void downloadAppIcons(Context context) {
        String root = hasExternalStorage() ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : context.getFilesDir().getAbsolutePath();
        String dir = root + File.separator + context.getPackageName() + File.separator + "pic"
                + File.separator + "app" + File.separator;
        MyAppHelper helper = new MyAppHelper(AccountData.getInstance().getUsername());
        ArrayList<PersonAppCategoryData> categories = helper.findAllviewListCategory();
        if (categories == null) {
            return;
        }
        for (PersonAppCategoryData category : categories) {
            if (category.list == null) {
                continue;
            }
            for (PersonAppData app : category.list) {
                if (TextUtils.isEmpty(app.app_logo_url)) {
                    continue;
                }
                // The icon file name is the URL's last path segment, so two URLs ending the same
                // share one file.
                String name = app.app_logo_url.substring(app.app_logo_url.lastIndexOf('/') + 1);
                File icon = new File(dir + name);
                // Existing files are skipped, so an icon already saved under that name is never
                // fetched again.
                if (icon.exists()) {
                    continue;
                }
                // Blocking download with a 30000 ms (30 s) timeout; a null result skips the icon.
                byte[] data = new HttpClient().execute(app.app_logo_url, "GET", null, 30000, null);
                if (data != null) {
                    try {
                        icon.getParentFile().mkdirs();
                        java.io.FileOutputStream out = new java.io.FileOutputStream(icon);
                        out.write(data);
                        out.close();
                    } catch (java.io.IOException e) {
                        // A partly written file is deleted so the next run does not skip it.
                        icon.delete();
                    }
                }
            }
        }
    }

    public static boolean isCameraAvailable() {
        Camera camera = null;
        try {
            // Opening the camera is the test; any failure means unavailable, and an opened camera
            // is always released.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static boolean isCameraInUse() {
        // Any failure to open counts as in use, including a missing camera or permission.
        return !isCameraAvailable();
    }

    public static boolean isMicAvailable() {
        AudioRecord record = null;
        try {
            // 8000 Hz mono 16-bit is 16000 bytes per second; the buffer is at least 1600 bytes
            // (0.1 s), which also covers a negative error size.
            int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1600));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            // An initialized recorder can still fail to enter the recording state, so the actual
            // state is checked.
            boolean ok = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return ok;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }

    public static boolean isAudioAvailable() {
        return isMicAvailable();
    }
}
