package com.ralreno.core.util.js.handler;

import org.json.JSONException;

/**
 * 第三方插件业务：本版本未带该插件，回复失败
 */
public class ThirdPluginWOJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        // Always replies with failure; the request's params are never read.
        returnFailRes("plugin not installed");
    }
}
