// Stand-in for Baidu OCR SDK's AccessToken: the token granted by the OCR licence server.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    public String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
