package com.ralreno.core.util.js.handler;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预览图片或视频：params.url，params.type 为 video 时按视频打开
 */
public class previewImageOrVideoJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        JSONObject params = req.getJSONObject("params");
        // Any type other than "video", including none, opens as an image.
        boolean video = "video".equals(params.optString("type"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(params.getString("url")), video ? "video/*" : "image/*");
        JSONObject res = new JSONObject();
        // If no app can open the url, the exception is caught and the page gets status "0".
        try {
            webView.getmContext().startActivity(intent);
            res.put("status", "1");
        } catch (Exception e) {
            res.put("status", "0");
        }
        returnRes(res);
    }
}
