package unnamed;

import java.util.HashMap;

/**
 * 手动加载插件的启动器，按插件名登记
 */
public class PluginRegistry {

    public static final HashMap<String, PluginLauncher> launchers = new HashMap<String, PluginLauncher>();

    public static PluginLauncher get(String name) {
        // Returns null when no launcher is registered under the name.
        return launchers.get(name);
    }
}
