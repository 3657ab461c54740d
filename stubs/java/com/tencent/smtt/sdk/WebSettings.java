// Stand-in for Tencent X5's WebSettings: hands each setting on to the android.webkit.WebSettings of the inner WebView.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_DEFAULT = -1;
    public static final int LOAD_CACHE_ELSE_NETWORK = 1;
    public static final int LOAD_NO_CACHE = 2;

    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
    }

    public enum RenderPriority {
        NORMAL, HIGH, LOW
    }

    private final android.webkit.WebSettings s;

    public WebSettings(android.webkit.WebSettings settings) {
        s = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        s.setJavaScriptEnabled(flag);
    }

    public void setAllowFileAccess(boolean allow) {
        s.setAllowFileAccess(allow);
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        s.setAllowFileAccessFromFileURLs(flag);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        s.setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setSupportZoom(boolean support) {
        s.setSupportZoom(support);
    }

    public void setSavePassword(boolean save) {
        s.setSavePassword(save);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public void setLoadWithOverviewMode(boolean overview) {
        s.setLoadWithOverviewMode(overview);
    }

    public void setUseWideViewPort(boolean use) {
        s.setUseWideViewPort(use);
    }

    public void setTextZoom(int textZoom) {
        s.setTextZoom(textZoom);
    }

    public String getUserAgentString() {
        return s.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        s.setUserAgentString(ua);
    }

    public void setCacheMode(int mode) {
        s.setCacheMode(mode);
    }

    public void setRenderPriority(RenderPriority priority) {
        s.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }

    public void setDatabaseEnabled(boolean flag) {
        s.setDatabaseEnabled(flag);
    }

    public void setDatabasePath(String path) {
        s.setDatabasePath(path);
    }

    public void setDomStorageEnabled(boolean flag) {
        s.setDomStorageEnabled(flag);
    }

    // The system WebView no longer has an application cache (removed in Android 13), so these three keep nothing.
    public void setAppCacheEnabled(boolean flag) {
    }

    public void setAppCachePath(String path) {
    }

    public void setAppCacheMaxSize(long size) {
    }

    public void setBlockNetworkImage(boolean flag) {
        s.setBlockNetworkImage(flag);
    }

    public void setGeolocationEnabled(boolean flag) {
        s.setGeolocationEnabled(flag);
    }

    public void setGeolocationDatabasePath(String path) {
        s.setGeolocationDatabasePath(path);
    }
}
