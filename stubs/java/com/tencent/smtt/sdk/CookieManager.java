// Stand-in for Tencent X5's CookieManager: hands on to android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager instance = new CookieManager();

    public static CookieManager getInstance() {
        return instance;
    }

    public void setAcceptCookie(boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }

    public String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }

    public void setCookie(String url, String value) {
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }

    public void flush() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
