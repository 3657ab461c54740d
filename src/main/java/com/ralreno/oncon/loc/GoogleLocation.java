package com.ralreno.oncon.loc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.ralreno.oncon.application.MyApplication;

/**
 * 记下本机最近一次定位结果（被动接收系统里任何一次定位）。
 */
public class GoogleLocation implements LocationListener {
    /**
     * Created on first getInstance.
     */
    public static GoogleLocation instance;
    public Location lastLocation;
    public boolean listening;

    public static synchronized GoogleLocation getInstance() {
        if (instance == null) {
            instance = new GoogleLocation();
        }
        // Every call retries listening until a listen succeeds.
        if (!instance.listening) {
            instance.listen();
        }
        return instance;
    }

    /** 没有定位权限时不监听，下次 getInstance 再试 */
    @SuppressLint("MissingPermission")
    public void listen() {
        LocationManager lm = (LocationManager) MyApplication.getApplicationInstance().getSystemService(Context.LOCATION_SERVICE);
        try {
            // null until the system has had any fix.
            lastLocation = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            // Passive provider at 0 ms / 0 m: takes every fix others request without starting a
            // provider itself. Callbacks run on the main looper, so the calling thread needs no
            // looper.
            lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, this, Looper.getMainLooper());
            listening = true;
        } catch (SecurityException e) {
            // Thrown when location permission is missing.
            listening = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
