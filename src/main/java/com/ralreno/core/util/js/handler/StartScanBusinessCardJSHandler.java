package com.ralreno.core.util.js.handler;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BusiCardManager;

/**
 * 打开名片扫描
 */
public class StartScanBusinessCardJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        // The web view's context must be an Activity, or the cast throws before any reply is sent.
        BusiCardManager.startBusiCardScan((Activity) webView.getmContext());
        JSONObject res = new JSONObject();
        res.put("status", "1");
        returnRes(res);
    }
}
