// Stand-in for Tencent X5's QbSdk: there is no X5 core here, so web pages use the system WebView; init reports that at once.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    public static final Map<String, Object> settings = new HashMap<>();

    public interface PreInitCallback {
        void onViewInitFinished(boolean isX5);

        void onCoreInitFinished();
    }

    public static void initTbsSettings(Map<String, Object> tbsSettings) {
        settings.putAll(tbsSettings);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
