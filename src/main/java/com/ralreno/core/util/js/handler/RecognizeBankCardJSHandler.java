/*
 * Starts bank card recognition once the OCR SDK has obtained an access token. deal asks
 * OCR.initAccessToken for a token using the application context. On success it registers a
 * JSHandlerListener with RecognizeBankCardActivity and then starts that activity. The listener
 * replies with returnFailRes for a null result or any exception while replying, and otherwise
 * returns the result object as is. On token failure the user sees a toast with the error message,
 * and the page gets no reply.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.ralreno.oncon.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ToastHelper;

public class RecognizeBankCardJSHandler extends BaseJSHandler {
    /**
     * Set to true inside the token callback, once a token has been obtained.
     */
    public boolean hasGotToken = false;
    @Override
    public void deal() throws JSONException {
        // 获取OCR授权成功后启动银行卡识别界面
        OCR.getInstance(webView.getContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                hasGotToken = true;

                // The listener is set before start below, so the activity already holds it when it
                // begins.
                RecognizeBankCardActivity.setJsHandlerListener(new JSHandlerListener() {
                    @Override
                    public void dealed(JSONObject result) {
                        try {
                            if (result == null) {
                                returnFailRes();
                            } else {
                                returnRes(result);
                            }
                        } catch (Exception e) {
                            try {
                                returnFailRes();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });

                // The web view's context must be an Activity for this cast to succeed.
                RecognizeBankCardActivity.start((Activity) webView.getContext());
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                ToastHelper.makeText(webView.getContext(),
                        webView.getContext().getString(R.string.licence_get_token_fail) + ":" + error.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }, webView.getContext().getApplicationContext());
    }
}
