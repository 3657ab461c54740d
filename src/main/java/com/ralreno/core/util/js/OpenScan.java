package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.barcode.core.CaptureActivity;
import com.ralreno.oncon.widget.WebViewUI;

import org.json.JSONObject;

/**
 * 网页扫码：打开扫码界面，扫到后把类型("1"二维码,"2"条码)和内容回调给网页。
 */
public class OpenScan extends JSResultSender {
    public static OpenScan instance;

    /**
     * There is one shared instance. Each call rebinds the context and keeps the earlier page when
     * webView is null.
     */
    public static synchronized OpenScan getInstance(Context context, WebViewUI webView) {
        if (instance == null) {
            instance = new OpenScan();
        }
        instance.bind(context, webView);
        return instance;
    }

    public void start(String callback, String appId) {
        // callback lives on the shared instance until the scan result comes back. A later start
        // replaces it.
        this.callback = callback;
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("hasCallback", true);
        intent.putExtra("scanCallback", true);
        intent.putExtra("app_id", appId);
        context.startActivity(intent);
    }

    public void returnOpenScan(String type, String text) {
        try {
            JSONObject obj = new JSONObject();
            // Status is always "1". type and text are passed on as given.
            obj.put("status", "1");
            obj.put("type", type);
            obj.put("result", text);
            send(obj);
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
