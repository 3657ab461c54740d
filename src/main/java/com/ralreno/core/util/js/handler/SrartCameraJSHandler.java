/*
 * Opens the camera through MediaPicker to take a photo or video and returns the result to the
 * page. The "type", "videoMaxTime", "isImageEdit" and "isWatermark" values from "params" are read
 * as strings, each empty when absent. They are passed to startCamera in that order. The picker's
 * result is posted to the web view's thread before returnResNew sends it, and MediaPicker.clear
 * runs as soon as the post is queued.
 */
package com.ralreno.core.util.js.handler;

import com.ralreno.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonResult;
import unnamed.MediaPicker;

/**
 * 调用相机拍摄照片或者视频
 */
public class SrartCameraJSHandler extends BaseJSHandler{
    @Override
    public void deal() throws JSONException {
        Log.info("js接口 上传文件SrartCameraJSHandler params："+req);
        JSONObject params = req.getJSONObject("params");
        if (params == null) {
            returnFailRes("req params not exists");
            return;
        }
        String type = "";
        String videoMaxTime = "";
        String isImageEdit = "";
        String isWatermark = "";
        if (params.has("type")) {
            type = params.getString("type");
        }
        if (params.has("videoMaxTime")) {
            videoMaxTime = params.getString("videoMaxTime");
        }
        if (params.has("isImageEdit")) {
            isImageEdit = params.getString("isImageEdit");
        }
        if (params.has("isWatermark")) {
            isWatermark = params.getString("isWatermark");
        }
        MediaPicker mediaPicker = MediaPicker.start(webView.getmContext(), new MediaPicker.ResultListener() {
            @Override
            public void deal(final JsonResult res) throws JSONException {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            returnResNew(res);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                MediaPicker.clear();
            }
        });
        // The argument order must match startCamera's parameters; all four are strings, so
        // swapping two would still compile.
        mediaPicker.startCamera(type,videoMaxTime,isImageEdit,isWatermark);
    }
}
