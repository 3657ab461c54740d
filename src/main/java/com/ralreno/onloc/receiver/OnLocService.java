package com.ralreno.onloc.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.GetPosition;
import com.ralreno.onloc.entry.LocationInfo;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AppSessionManager;
import unnamed.DeviceUtils;
import unnamed.OnconApiClient;

/**
 * 位置上报服务：每次启动取一次位置上报服务器，并定下一次闹钟（OnLocReceiver 收到后再启动本服务）。
 * mDemoService 不为空表示服务在运行。
 */
public class OnLocService extends Service {

    public static OnLocService mDemoService;
    public static final String startupTime = now();
    // 上报后是否定下一次闹钟
    public boolean repeat = true;

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (getClass() == OnLocService.class) {
            mDemoService = this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        report();
        if (repeat) {
            AppSessionManager.scheduleLocAlarm();
        }
        return repeat ? START_STICKY : START_NOT_STICKY;
    }

    public void report() {
        new GetPosition(this, new GetPosition.PositionListener() {
            @Override
            public void getCurrentPosition(final String s) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upload(s);
                    }
                }).start();
            }
        }).getCurrentPosition();
    }

    public void upload(String position) {
        try {
            JSONObject json = new JSONObject(position);
            LocationInfo info = new LocationInfo();
            info.locationStatus = json.getString("status");
            if ("1".equals(info.locationStatus)) {
                info.longitude = Double.parseDouble(json.getString("longitude"));
                info.latitude = Double.parseDouble(json.getString("latitude"));
                info.accuracy = Float.parseFloat(json.getString("accuracy"));
            } else {
                info.locationStatusErrorDesc = "location unavailable";
            }
            info.type = "gps";
            info.submitTime = now();
            info.appVersion = DeviceUtils.getVersionName(this);
            info.appStartupTime = startupTime;
            new OnconApiClient(this).uploadLocation(info);
        } catch (Exception e) {
            Log.error(e);
        }
    }

    @Override
    public void onDestroy() {
        if (mDemoService == this) {
            mDemoService = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
