/*
 * Starts a refund from the page's "params" and relays the outcome. The params are parsed into
 * TransferParams and handed to PaymentManager.startRefund. The callback's reply carries "status"
 * and, when the result has "resData", that data re-parsed from its string form into a JSON object.
 * Exceptions raised before the callback become a failure reply. JSON errors inside the callback
 * are only printed, which leaves the page without a reply.
 */
package com.ralreno.core.util.js.handler;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonResult;
import unnamed.PaymentCallback;
import unnamed.PaymentManager;
import unnamed.TransferParams;

/**
 * 发起退款
 */
public class StartOrderRefundJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        try {
            JSONObject params = req.getJSONObject("params");
            if (params == null) {
                returnFailRes("req params not exists");
            }

            TransferParams transferParams = new TransferParams();
            transferParams.parseFromJson(params);

            PaymentManager paymentManager = new PaymentManager(webView.getContext());
            paymentManager.startRefund(transferParams, new PaymentCallback() {
                @Override
                public void onFinishPayCallBack(JsonResult res) {
                    try {
                        String status = res.getString("status");
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("status", status);
                        if (res.get("resData") != null) {
                            // Turning the value into a string and parsing it again means resData
                            // must be the text of a JSON object; a plain string or an array throws
                            // and lands in the catch below.
                            String resdata = res.get("resData").toString();
                            resultJson.put("resData", new JSONObject(resdata));
                            returnRes(resultJson);
                        } else {
                            returnRes(resultJson);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            returnFailRes(e.getMessage());
        }
    }
}
