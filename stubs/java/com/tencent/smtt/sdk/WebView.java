// Stand-in for Tencent X5's WebView: a FrameLayout that holds an android.webkit.WebView and hands every call on to it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.Map;

public class WebView extends FrameLayout {
    public final android.webkit.WebView webView;
    public final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webView = new android.webkit.WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(webView.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    public void reload() {
        webView.reload();
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public android.webkit.WebBackForwardList saveState(android.os.Bundle outState) {
        return webView.saveState(outState);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public boolean zoomIn() {
        return webView.zoomIn();
    }

    public boolean zoomOut() {
        return webView.zoomOut();
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void destroy() {
        removeView(webView);
        webView.destroy();
    }

    /** The inner view gets the touches, so it gets the listener. */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        webView.setOnTouchListener(listener);
    }

    public void setDownloadListener(final DownloadListener listener) {
        webView.setDownloadListener(listener == null ? null : new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void setWebChromeClient(WebChromeClient client) {
        // The client passed in is ignored and a plain android.webkit.WebChromeClient is set, so no
        // callback reaches it, unlike X5, which calls the given client.
        webView.setWebChromeClient(new android.webkit.WebChromeClient());
    }

    /** Each android.webkit callback is passed to the X5 client with this view and X5 types. */
    public void setWebViewClient(final WebViewClient client) {
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                            android.webkit.WebResourceResponse response) {
                WebResourceResponse x5Response = new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
                x5Response.statusCode = response.getStatusCode();
                x5Response.reasonPhrase = response.getReasonPhrase();
                client.onReceivedHttpError(WebView.this, request(request), x5Response);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                            android.webkit.WebResourceRequest request) {
                WebResourceResponse r = client.shouldInterceptRequest(WebView.this, request(request));
                return r == null ? null : new android.webkit.WebResourceResponse(r.mimeType, r.encoding, r.data);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
                client.onFormResubmission(WebView.this, dontResend, resend);
            }
        });
    }

    private static WebResourceRequest request(final android.webkit.WebResourceRequest request) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }
        };
    }
}
