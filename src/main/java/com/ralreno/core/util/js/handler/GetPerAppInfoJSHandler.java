package com.ralreno.core.util.js.handler;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取当前网页应用和登录用户的信息
 */
public class GetPerAppInfoJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        // Status is always "1". A null account or preference value leaves its key out.
        JSONObject res = new JSONObject();
        res.put("status", "1");
        // This is the app id set on the page's JSApi.
        res.put("app_id", webView.jsApi.mAppId);
        res.put("mobile", AccountData.getInstance().getBindphonenumber());
        res.put("username", AccountData.getInstance().getUsername());
        res.put("enter_code", MyApplication.getApplicationInstance().preferences.getEnterCode());
        res.put("enter_name", MyApplication.getApplicationInstance().preferences.getEnterName());
        returnRes(res);
    }
}
