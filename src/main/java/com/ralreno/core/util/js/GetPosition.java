package com.ralreno.core.util.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

/**
 * 网页取当前位置：用系统定位取一次位置，结果为 {"status":"1","longitude","latitude","accuracy"}，取不到时 status 为 "0"。
 */
public class GetPosition {

    public interface PositionListener {
        void getCurrentPosition(String s);
    }

    public Context context;
    public PositionListener listener;

    public GetPosition(Context context, PositionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void getCurrentPosition() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Uses GPS when it is enabled. Otherwise it uses the network provider, even if that one is
        // off too.
        String provider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            // Asks for one fix only. The callbacks arrive on the main looper.
            lm.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    returnPosition(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // A provider turned off while waiting answers status "0".
                    returnPosition(null);
                }
            }, Looper.getMainLooper());
        } catch (Throwable e) {
            Log.error(e);
            returnPosition(null);
        }
    }

    public void returnPosition(Location location) {
        try {
            JSONObject obj = new JSONObject();
            // Coordinates and accuracy are sent as strings, not numbers.
            obj.put("status", location == null ? "0" : "1");
            if (location != null) {
                obj.put("longitude", String.valueOf(location.getLongitude()));
                obj.put("latitude", String.valueOf(location.getLatitude()));
                obj.put("accuracy", String.valueOf(location.getAccuracy()));
            }
            // listener must be set. Otherwise the failure is only logged.
            listener.getCurrentPosition(obj.toString());
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
