package com.ralreno.core.util.js.handler;

import android.app.Activity;

import org.json.JSONException;

import unnamed.AppSessionManager;

/**
 * 切换账号：注销当前账号并回到登录界面
 */
public class ChangeAccountJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        // The page's context must be an Activity. No reply is sent to the page.
        AppSessionManager.logout((Activity) webView.getmContext());
    }
}
