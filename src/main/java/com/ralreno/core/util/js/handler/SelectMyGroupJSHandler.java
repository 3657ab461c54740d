package com.ralreno.core.util.js.handler;

import com.ralreno.oncon.app.im.ui.IMGroupListActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择我的群组，选中的群组回传网页
 */
public class SelectMyGroupJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        IMGroupListActivity.start(webView.getmContext(), true, new JSHandlerListener() {
            @Override
            public void dealed(JSONObject result) {
                try {
                    // A null result answers status "0" with an empty desc.
                    if (result == null) {
                        returnFailRes();
                    } else {
                        returnRes(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
