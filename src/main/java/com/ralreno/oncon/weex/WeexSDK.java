// Stand-in for the app's wrapper of the Weex engine, which is not available: it keeps the calls
// working but renders nothing; opening a Weex page only logs the request.
package com.ralreno.oncon.weex;

import android.content.Context;

import com.ralreno.core.util.Log;

public class WeexSDK {

    public static WeexSDK instance;
    public Context context;

    /**
     * Created on first call; init must run before context is set.
     */
    public static synchronized WeexSDK getInstance() {
        if (instance == null) {
            instance = new WeexSDK();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, not an Activity's.
        this.context = context.getApplicationContext();
    }

    public void openWeexActivity(String url) {
        openWeexActivity(url, "");
    }

    /**
     * Only logs; no activity is started. The one-argument form passes "" as appId.
     */
    public void openWeexActivity(String url, String appId) {
        Log.info("WeexSDK", "no Weex engine, page not opened: " + url + " app:" + appId);
    }
}
