package com.ralreno.oncon.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.WebViewUI;

/**
 * 网页容器：可下拉刷新的 WebViewUI，加上标题栏按钮、返回键和网页选文件的处理。
 * contentWebView、innerWebView、browser 是同一个网页。
 */
public class MyWebView extends FrameLayout {

    public static final int REQUEST_FILE_CHOOSER = 10011;

    public PullToRefreshWebView refreshView;
    public WebViewUI contentWebView;
    public WebViewUI innerWebView;
    public WebViewUI browser;
    public BackHandler backHandler = new BackHandler();
    public ValueCallback<Uri[]> fileCallback;

    /** 网页设置了返回监听时，返回键交给网页处理。 */
    public class BackHandler {
        public boolean handleBack() {
            if (TextUtils.isEmpty(browser.jsApi.backCallback)) {
                return false;
            }
            browser.jsApi.callJs(browser.jsApi.backCallback, null);
            return true;
        }
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshView = new PullToRefreshWebView(context, null);
        addView(refreshView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        browser = innerWebView = contentWebView = refreshView.getRefreshableView();
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebViewUI>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebViewUI> view) {
                browser.reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebViewUI> view) {
                refreshView.onRefreshComplete();
            }
        });
        browser.loadCompleteListener = new WebViewUI.LoadCompleteListener() {
            @Override
            public void onLoadComplete() {
                refreshView.onRefreshComplete();
            }
        };
        browser.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = callback;
                ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
    }

    public void setTitleV(TitleView titleView) {
        browser.jsApi.mTitleView = titleView;
    }

    public void setAppid(String appId) {
        browser.jsApi.mAppId = appId;
    }

    public String getCurrUrl() {
        return browser.currentUrl;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    public boolean canGoBack() {
        return browser.canGoBack();
    }

    public void goBack() {
        browser.webView.goBack();
    }

    public boolean canNavigateBack() {
        return canGoBack();
    }

    public void navigateBack() {
        goBack();
    }

    public boolean hasHistory() {
        return canGoBack();
    }

    public void goBackHistory() {
        goBack();
    }

    /** 能后退就后退，否则 finishIfFirst 时关闭界面。 */
    public void navigateBack(boolean finishIfFirst) {
        if (canGoBack()) {
            goBack();
        } else if (finishIfFirst) {
            ((Activity) getContext()).finish();
        }
    }

    public void customGoBack() {
        if (!backHandler.handleBack()) {
            navigateBack(true);
        }
    }

    public boolean hasRightAction() {
        return !TextUtils.isEmpty(browser.jsApi.rightCallback);
    }

    public void performRightAction() {
        browser.jsApi.callJs(browser.jsApi.rightCallback, null);
    }

    public boolean hasRight2Action() {
        return !TextUtils.isEmpty(browser.jsApi.right2Callback);
    }

    public void performRight2Action() {
        browser.jsApi.callJs(browser.jsApi.right2Callback, null);
    }

    public boolean hasCustomRightAction() {
        return hasRightAction();
    }

    public void doCustomRightAction() {
        performRightAction();
    }

    public boolean hasCustomRight2Action() {
        return hasRight2Action();
    }

    public void doCustomRight2Action() {
        performRight2Action();
    }

    public void shareScreen() {
        browser.takeScreenShot();
    }

    public void shareScreenshot() {
        shareScreen();
    }

    public void pause() {
        browser.webView.onPause();
    }

    public void resume() {
        browser.webView.onResume();
    }

    public void release() {
        browser.destroy();
    }
}
