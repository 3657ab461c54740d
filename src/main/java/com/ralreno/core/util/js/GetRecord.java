package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.RecordByJSActivity;
import com.ralreno.oncon.widget.WebViewUI;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;

/**
 * 网页录像：打开录制界面，录完把文件路径和 Base64 内容回调给网页。
 */
public class GetRecord {
    public static GetRecord instance;

    public Context context;
    public WebViewUI webView;
    public String callback = "";

    public static synchronized GetRecord getInstance(Context context, WebViewUI webView) {
        if (instance == null) {
            instance = new GetRecord();
        }
        instance.context = context;
        if (webView != null) {
            instance.webView = webView;
        }
        return instance;
    }

    public void start(String callback) {
        this.callback = callback;
        context.startActivity(new Intent(context, RecordByJSActivity.class));
    }

    public void returnRecord(String path) {
        if (webView == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            File file = new File(path);
            obj.put("status", file.isFile() ? "1" : "0");
            if (file.isFile()) {
                byte[] data = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                int off = 0;
                for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; off += n) ;
                in.close();
                obj.put("path", path);
                obj.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
            }
            webView.jsApi.callJs(callback, obj);
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
