package com.ralreno.core.util.js.handler;

import com.ralreno.oncon.widget.WebViewUI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页接口处理基类：req 为网页请求 {func, params, callback}，结果回调网页的 callback 函数。
 */
public abstract class BaseJSHandler {
    public WebViewUI webView;
    public JSONObject req;

    public abstract void deal() throws JSONException;

    /**
     * The reply goes to the callback named in req, so webView and req must be set before this
     * runs.
     */
    public void returnRes(JSONObject res) throws JSONException {
        webView.jsApi.callJs(req.optString("callback"), res);
    }

    /**
     * Same as returnRes.
     */
    public void returnResNew(JSONObject res) throws JSONException {
        returnRes(res);
    }

    /**
     * Failure shape is {"status":"0","desc":...}. A null desc is sent as "".
     */
    public void returnFailRes(String desc) throws JSONException {
        JSONObject res = new JSONObject();
        res.put("status", "0");
        res.put("desc", desc == null ? "" : desc);
        returnRes(res);
    }

    public void returnFailRes() throws JSONException {
        returnFailRes("");
    }

    public void returnFailResNew() throws JSONException {
        returnFailRes("");
    }
}
