package com.ralreno.core.util.js.handler;

import android.app.Activity;

import com.ralreno.oncon.application.MyApplication;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 微信授权，授权结果各项原样返回
 */
public class GetWXAuthJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        // The page's context must be an Activity.
        UMShareAPI.get(MyApplication.getApplicationInstance()).doOauthVerify((Activity) webView.getmContext(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                try {
                    // Every auth entry is copied as it is. status is put last, so it overwrites
                    // any status key in data.
                    JSONObject res = new JSONObject(data);
                    res.put("status", "1");
                    returnRes(res);
                } catch (JSONException e) {
                    // If the reply cannot be built it is only printed, and the page gets no reply.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                try {
                    // Error and cancel both answer status "0" with an empty desc, so the page
                    // cannot tell them apart.
                    returnFailResNew();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                try {
                    returnFailResNew();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
