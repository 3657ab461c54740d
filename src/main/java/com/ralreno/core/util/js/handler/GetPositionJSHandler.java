/*
 * Answers a web page's position request with a JSON object whose "status" field gives the outcome.
 * deal asks for fine location permission and continues into getLoc whether the user grants or
 * denies it, and getLoc then checks permission itself. Without permission the reply is status "2".
 * With neither the GPS nor the network provider enabled it is status "3". Otherwise a GetPosition
 * lookup runs and its JSON string is passed back as the reply. Any throwable during these steps is
 * sent back as a failure carrying the exception message.
 */
package com.ralreno.core.util.js.handler;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.lwkandroid.rtpermission.utils.RTUtils;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.GetPosition;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceUtils;
import unnamed.PermissionCallback;

public class GetPositionJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        // 无论授权与否都继续定位，由getLoc根据权限返回状态
        DeviceUtils.requestPermission(new PermissionCallback() {
            @Override
            public void onDenied(String[] strings) {
                getLoc();
            }

            @Override
            public void onPermissionGranted(String[] strings) {
                getLoc();
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void getLoc() {
        try {
            // Checking again here, rather than trusting which callback fired, lets coarse
            // permission alone count as enough even when the fine request was denied.
            boolean hasLoc = RTUtils.hasPermission(webView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    || RTUtils.hasPermission(webView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!hasLoc) {
                JSONObject obj = new JSONObject();
                obj.put("status", "2");
                returnRes(obj);
                return;
            }
            LocationManager locationManager = (LocationManager) this.webView.getContext().getSystemService(Context.LOCATION_SERVICE);
            // One enabled provider is enough to attempt a lookup; status "3" is reserved for the
            // case where both are off.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                new GetPosition(this.webView.getContext(), new GetPosition.PositionListener() {
                    @Override
                    public void getCurrentPosition(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            returnRes(obj);
                        } catch (Exception e) {
                            Log.error(e);
                        }
                    }
                }).getCurrentPosition();
            } else {
                JSONObject obj = new JSONObject();
                obj.put("status", "3");
                returnRes(obj);
            }
        } catch (Throwable e) {
            // The failure reply has its own try so an error while sending it is logged instead of
            // escaping; the original error is logged afterwards either way.
            try {
                returnFailRes(e.getMessage());
            } catch (Throwable e2) {
                Log.error(e2);
            }
            Log.error(e);
        }
    }
}
