package com.ralreno.core.util.js.handler;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralreno.oncon.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换当前企业：params.enter_code、params.enter_name，切换后通知主页刷新
 */
public class SwitchEnterprisesJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        JSONObject params = req.getJSONObject("params");
        // enter_code is required and is saved before the name; enter_name falls back to "" when
        // absent.
        MyApplication.getApplicationInstance().preferences.setDefaultEnterCode(params.getString("enter_code"));
        MyApplication.getApplicationInstance().preferences.setDefaultEnterName(params.optString("enter_name"));
        // Sent only after both preferences are written, so listeners read the new enterprise.
        LocalBroadcastManager.getInstance(webView.getmContext()).sendBroadcast(new Intent("ONCON_MYENTER_CHANGEED"));
        JSONObject res = new JSONObject();
        res.put("status", "1");
        returnRes(res);
    }
}
