// Stand-in for androidyuan's ScreenShotActivity: screen capture (MediaProjection) is not available here, so it tells the waiting callbacks it failed and closes.
package com.androidyuan.lib.screenshot;

import android.app.Activity;
import android.os.Bundle;

import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

import unnamed.ScreenShotCallback;

public class ScreenShotActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        for (Object listener : new ArrayList<Object>(MyApplication.getApplicationInstance().getListeners("LISTENER_SCREEN_SHOT"))) {
            ((ScreenShotCallback) listener).onScreenShot(false, path);
        }
        finish();
    }
}
