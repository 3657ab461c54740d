package com.ralreno.oncon.widget.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.widget.WebViewUI;

/**
 * 可下拉刷新的网页：网页滚到顶部时才可下拉。
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebViewUI> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WebViewUI createRefreshableView(Context context) {
        return new WebViewUI(context);
    }

    @Override
    public boolean isReadyForPullStart() {
        return refreshableView.webView.getScrollY() == 0;
    }

    @Override
    public boolean isReadyForPullEnd() {
        return false;
    }
}
