/*
 * Opens a media picker for photos or videos on behalf of the page and returns the picker's result.
 * The "maxNum" and "isSupportVideo" values from "params" are read as strings, each empty when
 * absent, and are passed to selectMedia. The picker reports back through a listener, and its
 * result is posted to the web view's thread before it is returned.
 */
package com.ralreno.core.util.js.handler;

import com.ralreno.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonResult;
import unnamed.MediaPicker;

/**
 * 读取照片或者视频
 */
public class GetPthotOrVideoJSHander extends BaseJSHandler{
    @Override
    public void deal() throws JSONException {
        Log.info("js接口 上传文件GetPthotOrVideoJSHander params："+req);
        JSONObject params = req.getJSONObject("params");
        if (params == null) {
            returnFailRes("req params not exists");
            return;
        }
        // Values are passed on unparsed, so an absent key reaches selectMedia as an empty string
        // rather than a number or boolean.
        String maxNum = "";
        if (params.has("maxNum")) {
            maxNum = params.getString("maxNum");
        }
        String isVideo = "";
        if (params.has("isSupportVideo")) {
            isVideo = params.getString("isSupportVideo");
        }
        if (params.has("isImageEdit")) {
            params.getString("isImageEdit");
        }
        if (params.has("isWatermark")) {
            params.getString("isWatermark");
        }
        MediaPicker mediaPicker = MediaPicker.start(webView.getmContext(), new MediaPicker.ResultListener() {
            @Override
            public void deal(final JsonResult res) throws JSONException {
                // returnResNew runs inside webView.post so the reply is delivered on the view's
                // thread, while MediaPicker.clear below runs at once, before the posted reply.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.debug("tag","调用了GetPthotOrVideoJSHander ");
                            returnResNew(res);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                MediaPicker.clear();
            }
        });
        mediaPicker.selectMedia(maxNum,isVideo);
    }
}
