package com.ralreno.core.util.js.handler;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取本机蓝牙 MAC 地址
 */
public class GetBDMACJSHandler extends BaseJSHandler {
    @SuppressLint("MissingPermission")
    @Override
    public void deal() throws JSONException {
        // No adapter, a missing permission or a null address all answer the "no bluetooth"
        // failure.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String mac = null;
        try {
            mac = adapter == null ? null : adapter.getAddress();
        } catch (SecurityException e) {
            mac = null;
        }
        if (mac == null) {
            returnFailRes("no bluetooth");
            return;
        }
        JSONObject res = new JSONObject();
        res.put("status", "1");
        res.put("mac", mac);
        returnRes(res);
    }
}
