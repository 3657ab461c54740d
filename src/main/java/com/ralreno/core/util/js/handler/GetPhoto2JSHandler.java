package com.ralreno.core.util.js.handler;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonResult;
import unnamed.MediaPicker;

/**
 * 从相册选照片：params.maxNum 为最多张数
 */
public class GetPhoto2JSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        JSONObject params = req.optJSONObject("params");
        // Missing params pass an empty maxNum to selectMedia.
        MediaPicker.start(webView.getmContext(), new MediaPicker.ResultListener() {
            @Override
            public void deal(JsonResult res) throws JSONException {
                returnResNew(res);
                // The picker is cleared only after the reply has been sent.
                MediaPicker.clear();
            }
        }).selectMedia(params == null ? "" : params.optString("maxNum"), "0");
    }
}
