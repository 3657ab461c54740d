/*
 * Opens an app described by the request's "params" for the current member and reports status "1".
 * The params JSON text is parsed into a PersonAppData, and the member is looked up through a
 * MemberHelper keyed by the account username. Both are then passed to AppManager.openApp along
 * with the application's config. Any throwable along the way becomes a failure reply with its
 * message.
 */
package com.ralreno.core.util.js.handler;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppManager;

public class OpenOnconAppJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        try {
            JSONObject res = new JSONObject();
            JSONObject params = req.getJSONObject("params");
            if (params == null) {
                returnFailRes("req params not exists");
            }

            PersonAppData app = new PersonAppData();
            app.parseFromJsonString(req.getString("params"));
            // The member search uses the username stored in preferences together with the
            // account's bound phone number.
            MemberData member  = new MemberHelper(AccountData.getInstance().getUsername()).findMem(MyApplication.getApplicationInstance().preferences.getUsername(), AccountData.getInstance().getBindphonenumber());
            new AppManager(MyApplication.getApplicationInstance().appConfig.getConfig()).openApp(app, member);
            res.put("status", "1");
            returnRes(res);
        } catch (Throwable e) {
            returnFailRes(e.getMessage());
        }
    }
}
