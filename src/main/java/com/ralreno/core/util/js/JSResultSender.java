package com.ralreno.core.util.js;

import android.content.Context;

import com.ralreno.oncon.widget.WebViewUI;

import org.json.JSONObject;

/**
 * 原生界面结束后回传结果给发起请求的网页：记住网页和回调函数名。
 */
public class JSResultSender {
    public Context context;
    public WebViewUI webView;
    /**
     * This is the function name from the last start. When it is empty, callJs sends nothing.
     */
    public String callback = "";

    /** webView 为空时保留原来发起请求的网页 */
    public void bind(Context context, WebViewUI webView) {
        this.context = context;
        // A null webView keeps the page that made the request, so results still reach it.
        if (webView != null) {
            this.webView = webView;
        }
    }

    public void send(JSONObject res) {
        // Nothing is sent when no page was ever bound.
        if (webView != null) {
            webView.jsApi.callJs(callback, res);
        }
    }
}
