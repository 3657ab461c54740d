// Stand-in for dynamic-load-apk's DLIntent: an Intent that names a plugin package and the plugin class to open.
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {
    public final String pluginPackage;
    public final String pluginClass;

    public DLIntent(String pluginPackage, String pluginClass) {
        this.pluginPackage = pluginPackage;
        this.pluginClass = pluginClass;
    }
}
