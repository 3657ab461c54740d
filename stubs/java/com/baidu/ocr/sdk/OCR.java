// Stand-in for Baidu OCR SDK's OCR: the OCR licence server is not reachable here, so the access token is always refused.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {
    private static final OCR instance = new OCR();

    public static OCR getInstance(Context context) {
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError("OCR licence service unavailable"));
    }
}
