package com.ralreno.core.util.js;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * 网页视频全屏接口（_VideoEnabledWebView），持有网页的 WebChromeClient。
 */
public class VideoJSInterface {
    /**
     * Null until the owner assigns it.
     */
    public WebChromeClient chromeClient;
}
