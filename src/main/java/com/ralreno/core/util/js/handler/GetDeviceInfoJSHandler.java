package com.ralreno.core.util.js.handler;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceUtils;

/**
 * 取设备信息
 */
public class GetDeviceInfoJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        Context context = webView.getmContext();
        JSONObject res = new JSONObject();
        // Status is always "1". A null value from DeviceUtils leaves its key out.
        res.put("status", "1");
        res.put("imei", DeviceUtils.getImei(context));
        res.put("deviceId", DeviceUtils.getDeviceId(context));
        res.put("brand", Build.BRAND);
        res.put("model", Build.MODEL);
        res.put("osVersion", Build.VERSION.RELEASE);
        res.put("appVersion", DeviceUtils.getVersionName(context));
        returnRes(res);
    }
}
