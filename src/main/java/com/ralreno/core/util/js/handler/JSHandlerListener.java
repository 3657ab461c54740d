package com.ralreno.core.util.js.handler;

import org.json.JSONObject;

/**
 * 原生界面处理完网页请求后回传结果，null 表示失败。
 */
public interface JSHandlerListener {
    /**
     * null means the request was cancelled or failed.
     */
    void dealed(JSONObject result);
}
