package com.ralreno.core.util.js.handler;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BadgeUtil;

/**
 * 设置桌面图标角标数：params.count
 */
public class SetAppBarBadgeJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        Context context = webView.getmContext();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // params must be present, or getJSONObject throws. A missing count sends 0.
        intent.putExtra("badge_count", req.getJSONObject("params").optInt("count"));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The class name is this package's launcher activity.
        intent.putExtra("badge_count_class_name", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        JSONObject res = new JSONObject();
        try {
            BadgeUtil.sendBadge(context, intent);
            res.put("status", "1");
        } catch (Exception e) {
            res.put("status", "0");
        }
        returnRes(res);
    }
}
