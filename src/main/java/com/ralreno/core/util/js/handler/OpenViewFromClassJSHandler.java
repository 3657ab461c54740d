/*
 * Launches a plugin screen named by the page through PluginManager. A request is refused with
 * "unlogined" when the account has no bound phone number. It is refused with separate messages
 * when "params" is absent or "classname" is missing or empty. On success, the class is started as
 * a DLIntent in the AppConfig.pluginPackage package and status "1" is returned.
 */
package com.ralreno.core.util.js.handler;

import android.text.TextUtils;

import com.ryg.dynamicload.internal.DLIntent;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.PluginManager;

public class OpenViewFromClassJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        //增加登录校验
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            returnFailRes("unlogined");
            return;
        }

        JSONObject params = req.getJSONObject("params");
        if (params == null) {
            returnFailRes("req params not exists");
            return;
        }
        // Testing has first lets a missing key fall through to the "classname is empty" reply
        // instead of making getString throw.
        if (params.has("classname") && !TextUtils.isEmpty(params.getString("classname"))) {
            try {
                PluginManager pluginManager = PluginManager.getInstance(webView.getContext());
                DLIntent intent = new DLIntent(AppConfig.pluginPackage, params.getString("classname"));
                pluginManager.launch(webView.getContext(), intent);
                JSONObject res = new JSONObject();
                res.put("status", "1");
                returnRes(res);
            } catch (Exception e) {
                //异常处理
                returnFailRes(e.getMessage());
                Log.error(e);
            }
            // Returning here stops the "classname is empty" reply from also being sent after a
            // success or launch-failure reply.
            return;
        }
        returnFailRes("classname is empty");
    }
}
