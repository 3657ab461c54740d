package unnamed;

import android.content.pm.PackageInfo;

/**
 * 已加载的插件：安装包路径与包信息
 */
public class PluginInfo {

    /**
     * Also serves as the key under which PluginManager caches this entry.
     */
    public final String path;
    public final PackageInfo packageInfo;

    public PluginInfo(String path, PackageInfo packageInfo) {
        this.path = path;
        this.packageInfo = packageInfo;
    }
}
