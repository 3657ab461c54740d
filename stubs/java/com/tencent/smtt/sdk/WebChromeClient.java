// Stand-in for Tencent X5's WebChromeClient: the browser-chrome callbacks of an X5 WebView (none overridden by the app).
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
