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
public class GetRecord extends JSResultSender {
    public static GetRecord instance;

    /**
     * There is one shared instance. Each call rebinds the context and keeps the earlier page when
     * webView is null.
     */
    public static synchronized GetRecord getInstance(Context context, WebViewUI webView) {
        if (instance == null) {
            instance = new GetRecord();
        }
        instance.bind(context, webView);
        return instance;
    }

    public void start(String callback) {
        this.callback = callback;
        context.startActivity(new Intent(context, RecordByJSActivity.class));
    }

    public void returnRecord(String path) {
        try {
            JSONObject obj = new JSONObject();
            File file = new File(path);
            // A path that is not a file answers status "0" with no path or data.
            obj.put("status", file.isFile() ? "1" : "0");
            if (file.isFile()) {
                // The whole file is read into memory. Its length is cast to int.
                byte[] data = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                int off = 0;
                // read may return fewer bytes than asked, so the loop continues until the buffer
                // is full or the stream ends.
                for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; off += n) ;
                in.close();
                obj.put("path", path);
                obj.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
            }
            send(obj);
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
