/*
 * Displays a news article in a MyWebView, under a TitleView, with a share menu. onCreate runs
 * initView and then setValues, which reads the URL, title and share details from the intent
 * extras, loads the page and hands the share details to the ShareManager singleton; onDestroy
 * resets that singleton. Back presses go to the web view's own back handler first, then to its
 * history, and only then close the screen. Activity results, pause and resume are forwarded to the
 * web view, except a successful result for request 10003, which opens the image share dialog.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.webview.MyWebView;

import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.ClipboardUtil;
import unnamed.ShareDialog;
import unnamed.ShareManager;

public class IMNewsDetailActivity extends BaseActivity {

    public TitleView titleView;
    public MyWebView webView;

    public String msgId;
    public String newsTitle;
    public String brief;
    public String pubAccount;
    public String author;
    public String newsUrl;
    public String imageUrl;
    public boolean isSend = false;

    public LinearLayout topLayout;

    public IMNewsDetailActivity() {
        // Handler for the report result; shows the outcome as a toast
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    ApiResult result = (ApiResult) msg.obj;
                    if (result != null) {
                        String message;
                        // The toast text is chosen from the result: an empty status means failure,
                        // status "0" means success, and any other status shows the server's
                        // description, or the failure text if that description is empty.
                        if (TextUtils.isEmpty(result.getStatus())) {
                            message = getString(R.string.report_this_content) + getString(R.string.fail);
                        } else if (result.getStatus().equals("0")) {
                            message = getString(R.string.report_this_content) + getString(R.string.success);
                        } else if (TextUtils.isEmpty(result.getDesc())) {
                            message = getString(R.string.report_this_content) + getString(R.string.fail);
                        } else {
                            message = result.getDesc();
                        }
                        toastToMessage(message);
                    }
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        initView();
        setValues();

    }


    public final void initView() {

        // The screen is locked to portrait unless AppConfig.allowRotation is set.
        if(!AppConfig.allowRotation){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        titleView = (TitleView) findViewById(R.id.title);
        webView = (MyWebView) findViewById(R.id.webview);
        webView.setTitleV(titleView);

        // Pull-to-refresh from the top is enabled only in ALL_PAGE_REFRESH mode; every other
        // refresh mode disables it.
        if(AppConfig.webRefreshMode == AppConfig.RefreshMode.ALL_PAGE_REFRESH){
            webView.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            webView.refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 10003 takes this path: the returned bitmap path is shown in
        // an image dialog anchored at topLayout before the share menu opens. Every other result,
        // including a cancelled 10003, goes to the web view, for example to finish a file chooser
        // it started.
        if (RESULT_OK == resultCode &&
                10003 == requestCode) {
            ShareManager.getInstance(this).setShowLastItem(false);
            ShareManager.getInstance(this).showImageDialog(findViewById(R.id.topLayout), data.getStringExtra("BackgroundBitmapPath"));
            ShareManager.getInstance(this).show4();
        } else {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Lets the share dialog's anonymous listener reach the web view without naming the field
     * directly.
     */
    public static MyWebView getWebView(IMNewsDetailActivity activity) {
        return activity.webView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the inner web view's page and history state into outState.
        webView.contentWebView.saveState(outState);
    }


    @Override
    public void onBackPressed() {
        // Back handling is ordered: if the web view's back handler reports it dealt with the
        // press, nothing else happens; otherwise the page steps back in its history; only at the
        // first page does the activity close.
        if (webView.backHandler.handleBack()) {
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The left title button behaves like the back key and may only step back a page, whereas
        // the second left button closes the screen at once.
        if (id == R.id.common_title_TV_left) {
            onBackPressed();
        } else if (id == R.id.common_title_TV_left2) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            showShareMenu();
        }
    }

    public final void showShareMenu() {
        // Each recognised button acts and then dismisses the dialog; an unrecognised button id
        // leaves it open.
        final ShareDialog shareDialog = new ShareDialog(IMNewsDetailActivity.this);
        shareDialog.setListener(new ShareDialog.ShareDialogListener() {
            @Override
            public void onItemClick(int buttonId) {
                if (buttonId == R.id.shareScreen_TV) {
                    getWebView(IMNewsDetailActivity.this).shareScreenshot();
                    shareDialog.dismiss();
                } else if (buttonId == R.id.share_TV) {
                    ShareManager.getInstance(IMNewsDetailActivity.this).show4();

                    shareDialog.dismiss();
                } else if (buttonId == R.id.copy_url_TV) {
                    // Both copying and opening in the browser use newsUrl from setValues, which is
                    // an empty string when the intent had no URL extra.
                    ClipboardUtil.copyText(IMNewsDetailActivity.this, newsUrl);
                    Toast.makeText(IMNewsDetailActivity.this, getString(R.string.copy_url_success), Toast.LENGTH_LONG).show();
                    shareDialog.dismiss();
                } else if (buttonId == R.id.open_in_browser_TV) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(newsUrl));
                    startActivity(intent);
                    shareDialog.dismiss();
                }
            }
        });
        shareDialog.show(topLayout);
    }

    public final void setValues() {
        // Must run after initView, because it uses webView and titleView. Each missing extra
        // becomes an empty string, and exceptions from loading the URL or setting the title are
        // swallowed, so the remaining extras are still read.
        try {
            newsUrl = this.getIntent().hasExtra("key_news_url") ? this.getIntent().getStringExtra("key_news_url") : "";
            webView.contentWebView.loadUrl(newsUrl);
        } catch (Exception e) {
        }
        try {
            newsTitle = this.getIntent().hasExtra("key_news_title") ? this.getIntent().getStringExtra("key_news_title") : "";
            titleView.setTitle(newsTitle);
        } catch (Exception e) {
        }
        msgId = this.getIntent().hasExtra("msgId") ? this.getIntent().getStringExtra("msgId") : "";
        brief = this.getIntent().hasExtra("brief") ? this.getIntent().getStringExtra("brief") : "";
        pubAccount = this.getIntent().hasExtra("pub_account") ? this.getIntent().getStringExtra("pub_account") : "";
        author = this.getIntent().hasExtra("author") ? this.getIntent().getStringExtra("author") : "";
        imageUrl = this.getIntent().hasExtra("image_url") ? this.getIntent().getStringExtra("image_url") : "";
        isSend = this.getIntent().getBooleanExtra("isSend",false);
        // The shared title falls back to the brief when the news title is empty: with title "" and
        // brief "Market update" the share entry is titled "Market update".
        ShareManager.getInstance(this).shareImage(findViewById(R.id.topLayout),msgId, TextUtils.isEmpty(newsTitle) ? brief : newsTitle ,
                brief, pubAccount, author,newsUrl, imageUrl, isSend, 13);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the ShareManager singleton that setValues configured, so this article's share
        // data does not stay in it after the screen is destroyed.
        ShareManager.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The web view is paused and resumed together with the activity, so page activity stops
        // while the screen is in the background.
        webView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resume();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
