/*
 * Stores the page's "enable" flag as the app's rotation preference. A missing or non-boolean
 * "enable", or any other throwable, gives status "0" instead of "1", and either reply goes out
 * through returnResNew.
 */
package com.ralreno.core.util.js.handler;

import com.ralreno.oncon.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class SetWebRotateAbleJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        JSONObject res = new JSONObject();
        try {
            JSONObject json = req.getJSONObject("params");
            boolean enable = json.getBoolean("enable");
            MyApplication.getApplicationInstance().preferences.setRotateEnabled(enable);
            res.put("status", "1");
        } catch (Throwable e) {
            res.put("status", "0");
        }
        returnResNew(res);
    }
}
