package com.ralreno.core.util.js.handler;

import android.content.Intent;

import com.ralreno.oncon.activity.appcenter.WebAppActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开应用中心里的应用页面：params.appid 和可选的 params.path
 */
public class StartAppCenterPageJSHandler extends BaseJSHandler {
    /**
     * Replies with status "1" once the app page is launched; a missing params or appid throws
     * before anything starts.
     */
    @Override
    public void deal() throws JSONException {
        JSONObject params = req.getJSONObject("params");
        Intent intent = new Intent(webView.getmContext(), WebAppActivity.class);
        intent.putExtra("appid", params.getString("appid"));
        // path and title are optional; optString gives "" when they are absent.
        intent.putExtra("path", params.optString("path"));
        intent.putExtra("title", params.optString("title"));
        webView.getmContext().startActivity(intent);
        JSONObject res = new JSONObject();
        res.put("status", "1");
        returnRes(res);
    }
}
