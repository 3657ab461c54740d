package unnamed;

import android.content.Intent;

import com.ralreno.oncon.application.MyApplication;

/**
 * 取应用的启动界面类名
 */
public class PluginNameUtils {

    /**
     * The launcher activity of the installed package, or "" when there is none.
     */
    public static String getLaunchActivity(String packageName) {
        Intent intent = MyApplication.getApplicationInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        // No launch intent exists for a package that is not installed or has no launcher entry.
        if (intent == null || intent.getComponent() == null) {
            return "";
        }
        return intent.getComponent().getClassName();
    }
}
