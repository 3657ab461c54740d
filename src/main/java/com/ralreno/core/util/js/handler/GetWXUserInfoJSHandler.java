/*
 * Fetches the user's WeChat profile through the UMeng share SDK and returns it to the page. deal
 * builds a listener and asks UMShareAPI for SHARE_MEDIA.WEIXIN platform info, using the web view's
 * context as the Activity. On completion, each key and value in the returned map is copied into a
 * flat JSON object that becomes the reply. Errors and cancellations both answer with the same
 * returnFailResNew reply, and onStart does nothing.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.content.Context;

import com.ralreno.oncon.application.MyApplication;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWXUserInfoJSHandler extends BaseJSHandler {
    public Context cxt;

    public void setContext(Context cxt) {
        this.cxt = cxt;
    }

    @Override
    public void deal() throws JSONException {
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                JSONObject object = new JSONObject();
                Iterator<String> it = data.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = data.get(key);
                    // A put that fails for one entry is printed and skipped, so the remaining
                    // entries still reach the reply.
                    try {
                        object.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    returnRes(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                try {
                    returnFailResNew();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                try {
                    returnFailResNew();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The cast requires the web view's context to be an Activity; otherwise a
        // ClassCastException leaves deal before any request is made.
        UMShareAPI.get(MyApplication.getApplicationInstance()).getPlatformInfo((Activity) webView.getmContext(), SHARE_MEDIA.WEIXIN, umAuthListener);
    }
}
