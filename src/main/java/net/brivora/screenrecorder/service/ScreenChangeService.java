package net.brivora.screenrecorder.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.DisplayMetrics;

import net.brivora.screenrecorder.tools.screenTools;

/**
 * Runs while a screen recording is active; on each rotation it reports the new screen size to the
 * recorder's orientation listener.
 */
public class ScreenChangeService extends Service {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (screenTools.getOrientationListener() != null && screenTools.getScreenSize() != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenTools.getOrientationListener().onSizeChanged(dm.widthPixels, dm.heightPixels);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
