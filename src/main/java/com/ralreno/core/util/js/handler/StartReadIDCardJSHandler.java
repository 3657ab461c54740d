package com.ralreno.core.util.js.handler;

import org.json.JSONException;

/**
 * 选择蓝牙身份证读卡器：本版本不带读卡器驱动，回复失败
 */
public class StartReadIDCardJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        // Always replies with failure, whatever params the page sent.
        returnFailRes("no ID card reader");
    }
}
