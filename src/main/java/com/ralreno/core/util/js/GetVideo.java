package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.widget.WebViewUI;

import org.json.JSONObject;

/**
 * 网页录视频：打开拍摄界面，拍完后把上传地址(returnVideo)或本地路径(returnVideoLocal)回调给网页，空串表示取消。
 */
public class GetVideo extends JSResultSender {
    public static GetVideo instance;

    /**
     * There is one shared instance. Each call rebinds the context and keeps the earlier page when
     * webView is null.
     */
    public static synchronized GetVideo getInstance(Context context, WebViewUI webView) {
        if (instance == null) {
            instance = new GetVideo();
        }
        instance.bind(context, webView);
        return instance;
    }

    public void start(String callback, boolean willUpload) {
        // callback lives on the shared instance. A second start before the result comes back
        // replaces it.
        this.callback = callback;
        Intent intent = new Intent(context, CameraIMActivity.class);
        intent.putExtra("isJs", true);
        intent.putExtra("willUpload", willUpload);
        context.startActivity(intent);
    }

    public void returnVideo(String url) {
        send("url", url);
    }

    public void returnVideoLocal(String path) {
        send("path", path);
    }

    public void send(String key, String value) {
        try {
            JSONObject obj = new JSONObject();
            // An empty or null value means cancelled and gives status "0". A null value also
            // leaves its key out.
            obj.put("status", TextUtils.isEmpty(value) ? "0" : "1");
            obj.put(key, value);
            send(obj);
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
