/*
 * Asks the PackageManager whether this app's own package holds the named permission, and returns
 * true only for PERMISSION_GRANTED.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {
    /**
     * 判断应用是否有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        PackageManager manager = context.getPackageManager();
        String pkgName = context.getPackageName();
        int ret = manager.checkPermission(permission, pkgName);
        if (ret == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
}
