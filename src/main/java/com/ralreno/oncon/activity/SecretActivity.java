package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

import unnamed.AppConfig;

/**
 * 申请注册企业：在页面中打开创建企业的网页。
 */
public class SecretActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.now_create_team));
        WebView webView = (WebView) findViewById(R.id.secret_web);
        // JavaScript is enabled for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppConfig.CREATE_TEAM_URL);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}
