package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralreno.core.util.Log;
import com.ryg.dynamicload.internal.DLIntent;

import java.util.HashMap;

/**
 * Stand-in for the dynamic-load-apk plugin host: reads a plugin APK's package info through the
 * PackageManager, and opens a plugin class as an ordinary activity of its package (which works
 * when the plugin is installed; code is never loaded from an uninstalled APK).
 */
public class PluginManager {

    public static PluginManager instance;

    public final Context context;
    public final HashMap<String, PluginInfo> plugins = new HashMap<String, PluginInfo>();

    public PluginManager(Context context) {
        // The application context is held so that the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context creates the instance; contexts passed later are ignored.
     */
    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager(context);
        }
        return instance;
    }

    /**
     * null when the file is no readable APK.
     */
    public synchronized PluginInfo loadPlugin(String apkPath) {
        // Results are cached per path. A failed read is not cached, so the next call reads the
        // file again.
        PluginInfo info = plugins.get(apkPath);
        if (info == null) {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                return null;
            }
            info = new PluginInfo(apkPath, packageInfo);
            plugins.put(apkPath, info);
        }
        return info;
    }

    public void startPluginActivity(Context from, DLIntent intent) {
        intent.setClassName(intent.pluginPackage, intent.pluginClass);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // When no activity matches, the error is only logged and the caller gets no signal.
            from.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error(e);
        }
    }

    public void launch(Context from, DLIntent intent) {
        // Same as startPluginActivity.
        startPluginActivity(from, intent);
    }
}
