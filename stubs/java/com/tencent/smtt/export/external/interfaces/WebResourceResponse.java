// Stand-in for Tencent X5's WebResourceResponse: a response for a page request (content, or the HTTP status of an error).
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse {
    public String mimeType;
    public String encoding;
    public InputStream data;
    public int statusCode = 200;
    public String reasonPhrase = "OK";

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }
}
