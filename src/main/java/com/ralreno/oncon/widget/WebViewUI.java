/*
 * A WebView subclass that sets up its own settings, page client, download handling and script
 * bridge when it is built, then runs mostly from the WebView callbacks. Page start resets the
 * shared load state (currentUrl, lastLoadedUrl, loadError) and the title-view buttons. Page finish
 * reports the load time, re-enables images and injects the cached bridge script once per URL. A
 * download asks for confirmation, then a DownloadTask fetches the file with the stored cookie and
 * an optional signed code, saves it under downloadDir and opens it. Two-finger moves become zoom
 * steps, and a screenshot flow hands its image to a photo editor.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.androidyuan.lib.screenshot.ScreenShotActivity;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.JSApi;
import com.ralreno.core.util.js.VideoJSInterface;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.photoedit.activity.PhotoEditActivity;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

import unnamed.AppConfig;
import unnamed.StoragePaths;
import unnamed.FileNameUtil;
import unnamed.FileIntentUtil;
import unnamed.ScreenShotCallback;
import unnamed.ConfirmDialog;
import unnamed.SsoTicketHelper;
import unnamed.ByteUtils2;
import unnamed.AnalyticsAgent;
import unnamed.NetworkUtil;
import unnamed.ToastHelper;
import unnamed.EventConst;
import unnamed.StringUtils3;
import unnamed.SignUtil3;
import unnamed.ImageUtil;

public class WebViewUI extends WebView implements View.OnTouchListener {

    /**
     * Spinner for a running download. showDownloadProgress creates it only when this is null, and
     * its dismiss listener sets it back to null, so each download gets a fresh dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Set the same way in every constructor: external storage, then the package name, then
     * "oncon", then "Downloads". saveStream always writes here, whatever path downloadFile is
     * given.
     */
    public String downloadDir;
    /**
     * injectBridgeScripts does nothing while this is true; onPageFinished sets it back to false
     * after its other steps.
     */
    public boolean pageLoading = false;
    /**
     * Replaced on every showDownloadConfirm call; the download listener shows it right after
     * building it.
     */
    public ConfirmDialog downloadDialog;
    /**
     * Last known cookie string. The download listener and syncCookie write it, and fetchFileName
     * and downloadFile send it with their requests.
     */
    public String cookie;
    /**
     * Registered with page scripts under the name "JSApi". The page callbacks read its title views
     * and home page to set the header buttons.
     */
    public JSApi jsApi;
    public NetworkUtil networkHelper;
    /**
     * The constructor's context. getmContext returns it, while some paths instead cast
     * getContext() to Activity or BaseActivity.
     */
    public Context context;
    /**
     * Each of these optional listeners is called only when it is non-null; page start and finish
     * call theirs after this class has updated its own state.
     */
    public PageStartListener pageStartListener;
    public PageFinishListener pageFinishListener;
    public LoadCompleteListener loadCompleteListener;
    public ErrorListener errorListener;

    /**
     * When true, page start and finish leave the custom title view alone.
     */
    public boolean hideCustomTitle = false;
    // 有扫描二维码的按钮
    public boolean showScanButton = true;

    /**
     * Reference positions of the first and second pointer. onTouch measures the pinch distance
     * from these and moves them to the latest positions after each check.
     */
    public float downX1, downY1, downX2, downY2;
    /**
     * Latest pointer positions from the most recent two-finger move.
     */
    public float moveX1, moveY1, moveX2, moveY2;


    /**
     * context must be assigned before init(), because init builds NetworkUtil and app-private
     * directories from it right away.
     */
    public WebViewUI(Context context) {
        super(context);
        this.context = context;
        downloadDir = Environment.getExternalStorageDirectory() + File.separator + this.context.getPackageName() + File.separator + "oncon" + File.separator + "Downloads";
        init();
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from layout XML.
     */
    public WebViewUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        downloadDir = Environment.getExternalStorageDirectory() + File.separator + this.context.getPackageName() + File.separator + "oncon" + File.separator + "Downloads";
        init();
    }

    /**
     * Same setup again, with a default style attribute.
     */
    public WebViewUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        downloadDir = Environment.getExternalStorageDirectory() + File.separator + this.context.getPackageName() + File.separator + "oncon" + File.separator + "Downloads";
        init();
    }


    /**
     * Called at the end of each page finish, after pageFinishListener.
     */
    public interface LoadCompleteListener {
        void onLoadComplete();
    }

    /**
     * Called after currentUrl, loadError and lastLoadedUrl are reset but before pageStartTime is
     * recorded.
     */
    public interface PageStartListener {
        void onPageStarted2(WebView webView, String url, Bitmap favicon);
    }

    /**
     * Called after the bridge scripts may have been injected for the finished URL.
     */
    public interface PageFinishListener {
        void onPageFinished2(WebView webView, String url);
    }

    /**
     * Called only for errors that pass this view's filtering, right after loadError is set to
     * true.
     */
    public interface ErrorListener {
        void onReceivedError2(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedHttpError2(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    }



    /**
     * The URL whose finish last triggered script injection. Page start clears it, so every new
     * navigation injects once, even a reload of the same URL; repeated finish events for one URL
     * inject only once.
     */
    public String lastLoadedUrl = "";//最后载入的URL
    /**
     * Main URL of the current load. When showAllLoadErrors is off, only errors whose URL matches
     * this are reported, so failing sub-resources stay silent.
     */
    public String currentUrl = "";//当前URL
    /**
     * Cleared at page start and set by the error callbacks. It picks the fail or success analytics
     * event and stops bridge injection for the failed page.
     */
    public boolean loadError = false;//载入错误
    /**
     * Finish minus start is reported as the load time; a start at 1000 and a finish at 1850 give
     * 850 ms.
     */
    public long pageStartTime;//页面开始加载打时间
    public long pageFinishTime;//页面加载完毕的时间
    /**
     * Kept by the setWebChromeClient override so the video script interface can be given the
     * current client.
     */
    public WebChromeClient chromeClient;

    /**
     * The default user agent plus an optional configured suffix. downloadFile sends the same
     * string, so file requests look like the page requests.
     */
    public String userAgent = "";


    /**
     * The order matters: settings and cache first, images blocked until the page finishes, the
     * bridge script loaded before any page can finish, then the download listener, the page client
     * and finally the JSApi registration.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @JavascriptInterface
    private void init() {
        networkHelper = new NetworkUtil(context);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        getSettings().setGeolocationEnabled(true);
        getSettings().setGeolocationDatabasePath(getContext().getFilesDir().getPath());

        // File-URL access flags only exist from API 16 on, so older devices skip this and keep
        // their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (AppConfig.allowFileAccessFromFileUrls) {
                getSettings().setAllowFileAccessFromFileURLs(true);
                getSettings().setAllowUniversalAccessFromFileURLs(true);
            } else {
                getSettings().setAllowFileAccessFromFileURLs(false);
                getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
        }
        // The view is its own touch listener; onTouch returns false, so the WebView still handles
        // every touch.
        setOnTouchListener(this);

        webSettings.setAllowFileAccess(true);              // 设置支持文件读取
        webSettings.setSupportZoom(true);                  //设置支持缩放
        webSettings.setSavePassword(AppConfig.savePassword);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);            //将图片调整到适合webview的大小
        //根据AppConfig中的字体大小,设置文字大小
        webSettings.setTextZoom(AppConfig.textZoom);
        // The default agent string is read before the suffix is added, so the suffix is appended
        // only once.
        userAgent = webSettings.getUserAgentString();
        //给webview添加一个userAgent属性
        if (!TextUtils.isEmpty(AppConfig.userAgentSuffix)) {
            userAgent = userAgent + " " + AppConfig.userAgentSuffix;
            webSettings.setUserAgentString(userAgent);
            Log.debug(AppConfig.logTag, "webSettings.getUserAgentString():" + webSettings.getUserAgentString());
        }
        // The two branches differ only in cache mode: LOAD_NO_CACHE when web caching is off,
        // otherwise a mode chosen by the network state. Both turn on database, DOM and app-cache
        // storage in app-private directories.
        if (!AppConfig.webCacheEnabled) {

            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //WebView不缓存页面数据
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            // 开启 database storage API 功能
            webSettings.setDatabaseEnabled(true);
            // getDir creates the private directory when it is missing and returns it.
            String cacheDirPath = context.getDir("database", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(cacheDirPath);

            // 开启 DOM storage API 功能
            webSettings.setDomStorageEnabled(true);

            // 开启 Application Caches 功能
            webSettings.setAppCacheEnabled(true);
            cacheDirPath = context.getDir("cache", Context.MODE_PRIVATE).getPath();
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setAppCachePath(cacheDirPath);
            // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB app-cache limit.
            webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        } else {

            // Connectivity is checked only once, here. The cache mode is not changed if the
            // network comes or goes later.
            if (networkHelper.isNetworkAvailable()) {
                //判断网络是否可用，可用就加载网络，反之加载缓存
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            // 开启 database storage API 功能
            webSettings.setDatabaseEnabled(true);
            String cacheDirPath = context.getDir("database", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(cacheDirPath);

            // 开启 DOM storage API 功能
            webSettings.setDomStorageEnabled(true);

            // 开启 Application Caches 功能
            webSettings.setAppCacheEnabled(true);
            cacheDirPath = context.getDir("cache", Context.MODE_PRIVATE).getPath();
            webSettings.setAppCachePath(cacheDirPath);
            webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        }

        // Images stay blocked while the page loads so text renders first; onPageFinished unblocks
        // them.
        webSettings.setBlockNetworkImage(true);

        // Turns off framework saving of this view's state.
        setSaveEnabled(false);

        // Reads the bridge script asset into yxjsScript; injectBridgeScripts reuses that cached
        // string on every later page.
        loadYxjsScript();

        // Handles downloads the page starts. It needs mounted external storage, reads the cookie
        // for the URL, works out a file name, then shows the confirm dialog, whose confirm button
        // starts the actual download.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
                // Without mounted external storage there is nowhere to save, so the user gets a
                // toast and nothing else happens.
                if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
                    Toast.makeText(context,
                            getmContext().getResources().getString(R.string.moreapp_sdcard_not_exist), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Cookie storage is synced before reading so the cookie captured for the URL is
                // current.
                final CookieSyncManager syncManager = CookieSyncManager.createInstance(getmContext());
                syncManager.sync();

                final CookieManager cookieManager = CookieManager.getInstance();
                cookie = cookieManager.getCookie(url);

                // With no Content-Disposition, the name needs a network request, which cannot run
                // on the main thread, so it runs on a worker thread. fetchFileName returns an
                // empty string on failure, and an interrupted sleep also leaves the name empty;
                // DownloadTask then tries fetchFileName again.
                if (TextUtils.isEmpty(contentDisposition)) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String fileName = "";
                            try {
                                Thread.sleep(1000);
                                fileName = fetchFileName(url, cookie);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            final String finalFileName = fileName;
                            //必须要在主线程执行
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        showDownloadConfirm(url, finalFileName);
                                        if (!downloadDialog.isShowing()) {
                                            downloadDialog.show();
                                        }
                                    } catch (
                                            Exception e) {
                                        Log.error(AppConfig.logTag, e.getMessage(), e);
                                    }
                                }
                            });
                        }
                    }).

                            start();
                } else {
                    // For "attachment; filename=\"report.pdf\"", splitting on "=" gives the part
                    // "\"report.pdf\""; cutting at ";" and removing quotes leaves report.pdf. Only
                    // the text between the first and second "=" is used.
                    String[] dispositionParts = contentDisposition.split("=");
                    String fileName = dispositionParts.length > 1 ? dispositionParts[1].split(";")[0].replace("\"", "").trim() : "";
                    if (!fileName.equals("")) {
                        showDownloadConfirm(url, fileName);
                    } else {
                        // When the header holds no "=", as in a bare "attachment", the name is
                        // guessed from the URL and MIME type.
                        fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                        showDownloadConfirm(url, fileName);
                    }
                    // downloadDialog is the dialog that showDownloadConfirm has just built.
                    if (!downloadDialog.isShowing()) {
                        downloadDialog.show();
                    }

                }

            }
        });

        setWebViewClient(new WebViewClient() {
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // A form resubmission is always resent, without asking the user.
                resend.sendToTarget();
            }

            @Override
            @JavascriptInterface
            public void onPageFinished(WebView view, String url) {
                try {
                    Log.info(AppConfig.logTag, "WebView onPageFinished:" + url);
                    super.onPageFinished(view, url);

                    // The event name is the fail or success constant, a colon and the JSApi app id
                    // (empty when null); the duration is finish time minus start time.
                    pageFinishTime = System.currentTimeMillis();
                    AnalyticsAgent.reportEvent(getContext(), (loadError ? EventConst.WEB_LOAD_FAIL : EventConst.WEB_LOAD_SUCCESS) + ":" + StringUtils3.nullToEmpty(jsApi.mAppId), null, null, (pageFinishTime - pageStartTime));

                    // Lifts the image block set in init so the finished page can load its
                    // pictures.
                    getSettings().setBlockNetworkImage(false);
                    // The JSApi object is registered again on every page finish, under the same
                    // name used in init.
                    addJavascriptInterface(jsApi, "JSApi");
                    if (!TextUtils.isEmpty(url) && !url.startsWith("yixin://")) {
                        if (!url.equals(lastLoadedUrl)) {
                            lastLoadedUrl = url;
                            injectBridgeScripts();
                        }
                    }

                    if (pageFinishListener != null) {
                        pageFinishListener.onPageFinished2(view, url);
                    }

                    if (loadCompleteListener != null) {
                        loadCompleteListener.onLoadComplete();
                    }
                    // Plain title bar: the right image is shown again now that loading is over,
                    // the back button only when there is history, and the right image is the home
                    // button when a home page is set, otherwise the scan icon if showScanButton
                    // allows it.
                    if (jsApi != null) {
                        if (jsApi.getmTitleView() != null) {
                            jsApi.getmTitleView().setRightImgVisible(true);
                            if (canGoBack() || canGoForward()) {
                                jsApi.getmTitleView().showBackButton();
                            }
                            if (!TextUtils.isEmpty(jsApi.getHomePage())) {
                                jsApi.getmTitleView().setRightImg(R.drawable.btn_back_home);
                            } else {
                                if (showScanButton)
                                    jsApi.getmTitleView().setRightImg(R.drawable.ic_scan);
                            }
                        }

                        // Custom title bar: it is made visible and then hidden again when there is
                        // no home page, so after a load its right view stays shown only with a
                        // home page.
                        if (jsApi.getmCustomWebTitleView() != null) {
                            if (!hideCustomTitle) {
                                jsApi.getmCustomWebTitleView().setRightViewOfRightLLVisible(true);
                                if (canGoBack() || canGoForward()) {
                                    jsApi.getmCustomWebTitleView().setLeftViewTVOfLeftLLVisible(true);
                                }
                                if (!TextUtils.isEmpty(jsApi.getHomePage())) {
                                    jsApi.getmCustomWebTitleView().setRightViewOfRightLL(R.drawable.btn_back_home);
                                } else {
                                    jsApi.getmCustomWebTitleView().setRightViewOfRightLLVisible(false);
                                }
                            }
                        }
                    }
                    // Cleared last, after the listeners have run.
                    pageLoading = false;
                } catch (
                        Throwable e) {
                    Log.error(AppConfig.logTag, e.getMessage(), e);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    Log.info(AppConfig.logTag, "WebView onPageStarted:" + url);
                    // State is reset before the listener runs, so the listener sees the new load's
                    // values.
                    currentUrl = url;
                    loadError = false;
                    // Clearing this lets the next finish event inject the bridge scripts, even for
                    // a reload of the same URL.
                    lastLoadedUrl = "";

                    super.onPageStarted(view, url, favicon);
                    AnalyticsAgent.setCurrentPage(url);
                    if (pageStartListener != null) {
                        pageStartListener.onPageStarted2(view, url, favicon);
                    }

                    pageStartTime = System.currentTimeMillis();

                    if (jsApi != null) {
                        if (jsApi.getmTitleView() != null) {
                            // The right image is hidden while loading; onPageFinished shows it
                            // again.
                            jsApi.getmTitleView().setRightImgVisible(false);
                            if (canGoBack() || canGoForward()) {
                                jsApi.getmTitleView().showBackButton();
                            }
                            if (!TextUtils.isEmpty(jsApi.getHomePage())) {
                                jsApi.getmTitleView().setRightImg(R.drawable.btn_back_home);
                            } else {
                                if (showScanButton)
                                    jsApi.getmTitleView().setRightImg(R.drawable.ic_scan);
                            }
                        }
                        if (jsApi.getmCustomWebTitleView() != null) {
                            if (!hideCustomTitle) {
                                jsApi.getmCustomWebTitleView().setRightViewOfRightLLVisible(false);
                                if (canGoBack() || canGoForward()) {
                                    jsApi.getmCustomWebTitleView().setLeftViewTVOfLeftLLVisible(true);
                                }
                                if (!TextUtils.isEmpty(jsApi.getHomePage())) {
                                    jsApi.getmCustomWebTitleView().setRightViewOfRightLL(R.drawable.btn_back_home);
                                } else {
                                    jsApi.getmCustomWebTitleView().setRightViewOfRightLLVisible(false);
                                }
                            }
                        }
                    }
                    // 支持多语言
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        loadUrl("javascript:navigator.languages=['" + BaseActivity.getLang() + "']");
                        loadUrl("javascript:navigator.languages[0]='" + BaseActivity.getLang() + "'");
                    } else {
                        evaluateJavascript("javascript:navigator.languages=['" + BaseActivity.getLang() + "']", null);
                        evaluateJavascript("javascript:navigator.languages[0]='" + BaseActivity.getLang() + "'", null);
                    }
                } catch (Throwable e) {
                    Log.error(AppConfig.logTag, e.getMessage(), e);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                try {

                    if (failingUrl.startsWith("yixin://")) {
                        return;
                    }
                    // With showAllLoadErrors on, every error gives a toast and a listener call.
                    // With it off, codes 801 and 805 are ignored, and only errors for currentUrl
                    // are reported.
                    if (AppConfig.showAllLoadErrors) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        Log.debug("jxerr", "failingUrl -- " + failingUrl);
                        // The toast text is the open_web_fail string filled with the code,
                        // description and URL, joined by spaces.
                        ToastHelper.makeText(getmContext(), getmContext().getString(R.string.open_web_fail, errorCode + " " + description + " " + failingUrl), Gravity.CENTER, 0, 0, 0).show();
                        loadError = true;
                        if (errorListener != null) {
                            errorListener.onReceivedError2(view, errorCode, description, failingUrl);
                        }
                    } else {
                        if (errorCode == 801 || errorCode == 805) {
                            return;
                        }
                        if (currentUrl.equals(failingUrl)) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            Log.debug("jxerr", "failingUrl -- " + failingUrl);
                            ToastHelper.makeText(getmContext(), getmContext().getString(R.string.open_web_fail, errorCode + " " + description + " " + failingUrl), Gravity.CENTER, 0, 0, 0).show();
                            loadError = true;
                            if (errorListener != null) {
                                errorListener.onReceivedError2(view, errorCode, description, failingUrl);
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.error(AppConfig.logTag, e.getMessage(), e);
                }
            }


            // With showAllLoadErrors on, a sub-resource favicon.ico failure is only logged, the
            // "yixin" scheme is ignored, and everything else is reported. With it off, only the
            // request whose URL string equals currentUrl counts, except the "yixin" scheme and
            // statuses 801 and 805.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                try {
                    if (AppConfig.showAllLoadErrors) {
                        if (!request.isForMainFrame()) { // 资源错误
                            if (request.getUrl().getPath().endsWith("/favicon.ico")) { // 资源请求错误并且是favicon.ico
                                Log.info(AppConfig.logTag, "favicon.ico 请求错误" + errorResponse.getStatusCode() + errorResponse.getReasonPhrase());
                                return;
                            }
                        }
                        // Despite its name, this holds only the scheme of the request URL.
                        String url = request.getUrl().getScheme();
                        if (!TextUtils.isEmpty(url) && url.equals("yixin")) {
                            return;
                        }

                        loadError = true;
                        super.onReceivedHttpError(view, request, errorResponse);
                        Log.debug("jxerr", "request.getUrl() = " + request.getUrl());
                        ToastHelper.makeText(getmContext(), getmContext().getString(R.string.open_web_fail, (errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase() + " " + request.getUrl())), Gravity.CENTER, 0, 0, 0).show();
                        if (errorListener != null) {
                            errorListener.onReceivedHttpError2(view, request, errorResponse);
                        }
                    } else {
                        if (currentUrl.equals(request.getUrl().toString())) {
                            String url = request.getUrl().getScheme();
                            if (!TextUtils.isEmpty(url) && url.equals("yixin")) {
                                return;
                            }
                            if (errorResponse.getStatusCode() == 801 || errorResponse.getStatusCode() == 805) {
                                return;
                            }
                            loadError = true;
                            super.onReceivedHttpError(view, request, errorResponse);
                            Log.debug("jxerr", "request.getUrl() = " + request.getUrl());
                            ToastHelper.makeText(getmContext(), getmContext().getString(R.string.open_web_fail, (errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase() + " " + request.getUrl())), Gravity.CENTER, 0, 0, 0).show();
                            if (errorListener != null) {
                                errorListener.onReceivedHttpError2(view, request, errorResponse);
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.error(AppConfig.logTag, e.getMessage(), e);
                }
            }


            // Favicon requests from sub-resources are answered with the bundled empty_favicon.ico
            // asset, served as image/png, so no network request is made. If the asset cannot be
            // opened, the request falls through to default handling.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (!request.isForMainFrame()) { // 资源错误
                    if (request.getUrl().getPath().endsWith("/favicon.ico")) { // 资源请求错误并且是favicon.ico
                        try {
                            return new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            // mailto, tel and sms links go to a system ACTION_VIEW intent and are always consumed.
            // Payment-app links use an intent when one can start, and web-like schemes load
            // normally. Any other scheme either loads in this view with an Accept-Language header
            // or is handed to the system.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("mailto:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        ((BaseActivity) getContext()).toastToMessage(R.string.no_right_mail);
                        Log.error(StoragePaths.emptyValue, e.getMessage(), e);
                    }
                    return true;
                }
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        ((BaseActivity) getContext()).toastToMessage(R.string.no_right_tel);
                        Log.error(StoragePaths.emptyValue, e.getMessage(), e);
                    }
                    return true;
                }
                if (url.startsWith("sms:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        ((BaseActivity) getContext()).toastToMessage(R.string.no_right_sendsms);
                        Log.error(StoragePaths.emptyValue, e.getMessage(), e);
                    }
                    return true;
                }

                //try to dealwith the scheme
                if (url.contains("alipays://platformapi")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                        return true;
                    } catch (Exception e) {

                    }
                }
                // The URL is lowercased only for the comparison; the original url is what gets
                // passed on.
                String lowUrl = url.toLowerCase();
                if (lowUrl.startsWith("yixin://")
                        || lowUrl.startsWith("http://")
                        || lowUrl.startsWith("https://")
                        || lowUrl.startsWith("file://")
                        || lowUrl.startsWith("ftp://")
                        || lowUrl.startsWith("rtmp://")) {
                    // Leaves the decision to the default client for the schemes the WebView loads
                    // itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Other schemes load inside this view only when the config flag is on and the
                // package name equals that one value; otherwise they go to the system.
                if (AppConfig.loadOtherSchemesInWebView && (getContext().getPackageName().equalsIgnoreCase("com.ralreno.conference"))) {
                    HashMap<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Accept-Language", BaseActivity.getLang());
                    view.loadUrl(url, extraHeaders);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        Log.error(StoragePaths.emptyValue, e.getMessage(), e);
                    }
                }
                // Returning true stops the WebView's own loading; the branch above has already
                // loaded the URL when it needed to.
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.toLowerCase().contains("/favicon.ico")) {
                    try {
                        return new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (url.startsWith("http://yixin/h5/img/src/")) {
                    // The one-element array lets the anonymous callback assign the response. The
                    // method returns whatever wres[0] holds when it returns: the placeholder,
                    // unless the callback has already run by then.
                    final WebResourceResponse[] wres = {null};//图片缓存
                    String path = url.replace("http://yixin/h5/img/src/", "");
                    Bitmap bitmap = null;
                    if (!TextUtils.isEmpty(path)) {
                        bitmap = HeadBitmapData.getInstance().loadHeadBitmapFromFile(path);
                        // On a cache miss, the default drawable is served as PNG and an
                        // asynchronous load of the real head image starts.
                        if (bitmap == null) {
                            bitmap = ImageUtil.getBitmap(R.drawable.qmen);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            wres[0] = new WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(baos.toByteArray()));
                            HeadBitmapData.getInstance().loadHeadBitmap(path, true, new HeadBitmapData.LoadHeadBitmapCallback() {
                                @Override
                                public void headBitmapLoaded(String path, Bitmap bitmap) {
                                    if (bitmap != null) {
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                        wres[0] = new WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(baos.toByteArray()));
                                    }
                                }
                            });
                        } else {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            wres[0] = new WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(baos.toByteArray()));
                        }
                        return wres[0];
                    }
                }

                // Before each request goes out, the cookie for its URL is synced with the cookie
                // field.
                syncCookie(url);

                return super.shouldInterceptRequest(view, url);
            }
        });


        // Created after the clients are set and registered at once, so the first page can reach
        // it; onPageFinished registers it again on every load.
        jsApi = new JSApi(context, this);

        addJavascriptInterface(jsApi, "JSApi");
    }

    public JSApi getJsapi() {
        return jsApi;
    }

    /**
     * cookie在WebViewClient内赋值到H5,简单操作
     */
    public final void syncCookie(String url) {
        if (AppConfig.syncCookies) {
            final CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String csCookies = cookieManager.getCookie(url);
            if (!TextUtils.isEmpty(csCookies)) {
                cookie = csCookies;
            } else {
                if (!TextUtils.isEmpty(cookie)) {
                    cookieManager.setCookie(url, cookie);
                }
            }
            cookieSyncManager.sync();
        }
    }


    //下载进度
    public final void showDownloadProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog
                    .setMessage(getResources().getString(R.string.moreapp_downloading));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The reference is cleared however the dialog goes away, so the next
                            // showDownloadProgress builds a new one.
                            progressDialog = null;
                        }
                    });
            progressDialog.show();
        }
    }

    /**
     * Dismisses and forgets the spinner; when none is showing it does nothing.
     */
    public final void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //下载时确认对话框
    public final void showDownloadConfirm(final String url,
                                          final String filename) {
        downloadDialog = new ConfirmDialog(getmContext());
        downloadDialog.setTitleVisibility(View.GONE);
        String message = getResources().getString(
                R.string.webview_download_tip, filename);
        downloadDialog.setMessage(message);
        downloadDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A new task is made on each confirm, because an AsyncTask instance can run only
                // once.
                new DownloadTask().execute(url, filename);
            }
        });
        downloadDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * saveStream resets this to false, so the success toast in onPostExecute shows for every file
     * it saves.
     */
    public boolean downloadSilent;

    /**
     * Copies the stream into downloadDir in 2048-byte chunks. A name whose canonical path falls
     * outside the directory, such as "../x", is logged and nothing is written. On any error the
     * partial file is deleted. The caller owns the input stream and closes it.
     */
    public final void saveStream(String filename, InputStream in) {
        File dir = new File(downloadDir);
        File saveFile = new File(dir, filename);
        downloadSilent = false;

        try {
            if (!isInsideDir(dir, saveFile)) {
                Log.error(AppConfig.logTag, "invalid file name:" + filename, null);
                return;
            }
            // Parent directories are created because the name may hold subfolders that stay inside
            // downloadDir.
            saveFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(saveFile);

            byte[] buffer = new byte[2048];
            int length = 0;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
            out.close();
        } catch (Throwable e) {
            Log.error(e);
            saveFile.delete();
        }

    }

    /**
     * Compares a URL's host with a domain, ignoring case, a leading dot and a port. Domain
     * ".example.com:8443" becomes "example.com": host "a.example.com" matches, but
     * "badexample.com" does not, since a suffix match needs a dot before it. A missing host or
     * domain gives false.
     */
    private static boolean isHostInDomain(String url, String domain) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        host = host.toLowerCase();
        String d = domain.toLowerCase();
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.indexOf(":") > 0) {
            d = d.substring(0, d.indexOf(":"));
        }
        return host.equals(d) || host.endsWith("." + d);
    }

    /**
     * The file's canonical path must start with the directory's canonical path plus a separator.
     * With dir /d/Dl, the file /d/Dl/../x resolves to /d/x and fails, /d/DlX/y fails because of
     * the separator, and the directory itself does not count. IOException from resolving the paths
     * reaches the caller.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Blocking network call, so it must stay off the main thread. It sends the optional cookie,
     * reads Content-Disposition and Content-Type, cuts parameters from the type ("application/pdf;
     * charset=x" becomes "application/pdf"), guesses a name and URL-decodes it, so "a%20b.pdf"
     * becomes "a b.pdf". Any exception, including a missing Content-Type, gives an empty string.
     */
    public static String fetchFileName(String urlString, String cookie) {
        HttpURLConnection conn = null;
        String realFileName = "";
        try {
            URL url = new URL(urlString);
            Log.debug("fileLog=====1", url.toString());
            conn = (HttpURLConnection) url.openConnection();
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            Log.debug("fileLog=====2", conn.toString());

            conn.connect();

            String contentDisposition = conn.getHeaderField("Content-Disposition");
            Log.debug("fileLog=====3", contentDisposition);
            String contentType = conn.getHeaderField("Content-Type");
            Log.debug("fileLog=====4", contentType);
            if (contentType.contains(";")) {
                contentType = contentType.substring(0, contentType.indexOf(";"));
                Log.debug("fileLog111=====5", contentType);
                realFileName = FileNameUtil.guessFileName(urlString, contentDisposition, contentType);
            } else {
                realFileName = FileNameUtil.guessFileName(urlString, contentDisposition, contentType);
            }
            Log.debug("fileLog=====6", realFileName);
            // The one-argument decode uses the platform default encoding.
            realFileName = URLDecoder.decode(realFileName);
        } catch (Exception ex) {
            Log.error(AppConfig.logTag, ex.getMessage(), ex);
            realFileName = "";
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return realFileName;
    }

    public final String appendSignedCode(String url) {
        if (isHostInDomain(url, SsoTicketHelper.cookieDomain)) {
            String uid = StringUtils3.nullToEmpty(MyApplication
                    .getApplicationInstance().preferences.getUserId());
            String account = AccountData.getInstance()
                    .getBindphonenumber();
            String password = AccountData.getInstance().getPassword();
            String signedCode;
            if (password.toLowerCase().startsWith("{md5}")) {
                signedCode = ByteUtils2
                        .toHex(SignUtil3.digest(uid, account, password,
                                AppConfig.signKey));
            } else {
                signedCode = ByteUtils2
                        .toHex(SignUtil3.digest(uid, account, "{MD5}"
                                + SignUtil3.md5(password), AppConfig.signKey));
            }
            url = url + (url.indexOf("?") > 0 ? "&" : "?") + "code="
                    + signedCode;
        }
        return url;
    }

    /**
     * Returns the file name on success and null on any failure. The existing-file check, the
     * response status and the redirect handling below decide whether to save, reuse, follow or
     * give up.
     */
    public final String downloadFile(String urlString, String filename, String cookie, String downloadpath) {
        String urlnew = null;

        InputStream is = null;
        HttpURLConnection conn = null;

        try {
            urlnew = appendSignedCode(urlString);
            URL url = new URL(urlnew);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.addRequestProperty("User-Agent", userAgent);
            conn.addRequestProperty("Content-Type", "text/plain;charset=UTF-8");
            // For example, cookie "a=1" becomes "a=1;CASTGC=<tgc>;Domain=<host>", but only when a
            // CAS ticket is set and the URL host is in the SSO server domain; otherwise the cookie
            // is sent alone.
            String sessionID = cookie + ((TextUtils.isEmpty(AppConfig.casTgc) || !isHostInDomain(urlnew, SsoTicketHelper.ssoServerHost)) ? "" : (";CASTGC=" + AppConfig.casTgc + ";Domain=" + SsoTicketHelper.ssoServerHost));
            conn.addRequestProperty("Cookie", sessionID);


            is = conn.getInputStream();
            // getContentLength returns -1 when the length is unknown; an existing file can never
            // match that, so it is deleted and fetched again.
            int filesize = conn.getContentLength(); // 根据响应获取文件大小
            Log.verbose(AppConfig.logTag, "url:" + urlString);
            Log.verbose(AppConfig.logTag,
                    "fileName=" + filename + ";filesize=" + filesize
                            + ";responsecode:"
                            + conn.getResponseCode());
            String mSavePath = downloadpath;
            File dir = new File(mSavePath);
            // mkdir creates only the last folder level; missing parents are not created.
            if (!dir.exists() && !dir.isDirectory()) {// 判断文件目录是否存在
                dir.mkdir();
            }
            File file = new File(mSavePath, filename);
            // Both checks are needed: the name is first checked against the given path, then
            // against downloadDir, because saveStream writes to downloadDir.
            if (!isInsideDir(dir, file) || !isInsideDir(new File(downloadDir), new File(downloadDir, filename))) {
                Log.verbose(AppConfig.logTag, "invalid file name:" + filename);
                return null;
            }
            // An existing file whose size equals Content-Length counts as complete and is returned
            // without downloading; a file of any other size is deleted and downloaded again.
            if (file.exists()) {// 判断文件是否存在且完整
                if (file.length() == filesize) {
                    Log.verbose(AppConfig.logTag, "The file has already exists.");
                    return filename;
                } else {
                    Log.verbose(AppConfig.logTag, "The file has already exists, but "
                            + "size=" + file.length() + ";filesize="
                            + filesize);
                    file.delete();
                }
            }
            // saveStream swallows its own errors and deletes partial files, so success is checked
            // by looking for the file in downloadDir.
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                saveStream(filename, is);
                if (!new File(downloadDir, filename).exists()) {
                    return null;
                }
            } else if (HttpURLConnection.HTTP_MOVED_TEMP == conn
                    .getResponseCode()) {
                // HttpURLConnection does not follow redirects between http and https on its own,
                // so a 302 is followed here by recursion on Location with the same name and
                // cookie. Other 3xx statuses return null.
                String location = conn.getHeaderField("Location");
                return downloadFile(location, filename, cookie, downloadpath);
            } else {
                return null;
            }
            return filename;
        } catch (Exception e) {
            Log.error(e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.error(e);
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    Log.error(e);
                }
            }
        }

    }

    /**
     * args[0] is the URL and args[1] the name, which may be empty. The spinner shows before the
     * background step and is dismissed after it; the result is the saved name or null.
     */
    public class DownloadTask extends AsyncTask<String, Void, String> {

        @SuppressLint("WrongThread")
        @Override
        public String doInBackground(String... args) {
            String url = args[0];
            String filename = args[1];
            try {

                // An empty name, from a failed lookup or a header with no usable name, is looked
                // up again here before downloading.
                if (TextUtils.isEmpty(filename)) {
                    filename = fetchFileName(url, cookie);
                }
                return downloadFile(url, filename, cookie, downloadDir);
            } catch (Exception e) {
                Log.error(e);
            }
            return null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showDownloadProgress();
        }

        @Override
        public void onPostExecute(String resultObj) {
            super.onPostExecute(resultObj);
            dismissDialog();

            // Every failure gives null, so every failure shows the network timeout message.
            if (resultObj == null) {
                Toast.makeText(getmContext(),
                        getmContext().getResources().getString(
                                R.string.update_networktimeout),
                        Toast.LENGTH_SHORT).show();
            } else {
                File file = new File(downloadDir, resultObj);
                Log.verbose(AppConfig.logTag, "Path=" + file.getAbsolutePath());
                if (!downloadSilent) {
                    Toast.makeText(
                            getmContext(),
                            getmContext().getResources().getString(
                                    R.string.download_success)
                                    + file.getAbsolutePath(), Toast.LENGTH_SHORT)
                            .show();
                }
                try {
                    // Opens the saved file through the intent from FileIntentUtil; if no app can
                    // open it, a toast says so instead.
                    getmContext().startActivity(FileIntentUtil.getOpenFileIntent(file.getAbsolutePath()));
                } catch (Exception e) {
                    Toast.makeText(
                            getmContext(),
                            getmContext().getResources().getString(
                                    R.string.cant_open_suffix_file),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Takes this view out of the application's listener registry before the WebView is torn down.
     */
    @Override
    public void destroy() {
        MyApplication.getApplicationInstance().removeListener("LISTENER_WEBVIEW", this);
        super.destroy();
    }


    /**
     * Guards addJavascriptInterface() so the video interface is registered only once per view.
     */
    public boolean jsInterfaceAdded;

    /**
     * Registers a VideoJSInterface under "_VideoEnabledWebView" and gives it the chromeClient held
     * at call time, so the chrome client should be set first.
     */
    @JavascriptInterface
    private void addJavascriptInterface() {
        if (!jsInterfaceAdded) {
            VideoJSInterface videoJsInterface = new VideoJSInterface();
            videoJsInterface.chromeClient = chromeClient;
            this.addJavascriptInterface(videoJsInterface, "_VideoEnabledWebView");
            jsInterfaceAdded = true;
        }
    }

    /**
     * Keeps the client so it can later be given to the video interface.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        this.chromeClient = client;
    }

    /**
     * 从assets目录下读取的yxjs.js脚本内容
     */
    public String yxjsScript;

    /**
     * Reads assets/js/yxjs.js in 1024-byte chunks, turns it into a string with the default
     * charset, caches it in yxjsScript and runs it once. On an IOException the error is only
     * logged and yxjsScript stays null.
     */
    public final void loadYxjsScript() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            inputStream = getResources().getAssets().open("js/yxjs.js");
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
            yxjsScript = outputStream.toString();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                loadUrl("javascript:" + yxjsScript);
            } else {
                evaluateJavascript(yxjsScript, null);
            }
        } catch (IOException ioe) {
            Log.error(StoragePaths.emptyValue, ioe.getMessage(), ioe);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                }
            }
            try {
                outputStream.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Runs only when no load is in progress and there was no error. It runs the cached script,
     * calls connectYixinJSBridge if the page defines it as a function, then sets
     * navigator.languages. Devices before API 19 use javascript: URLs instead of
     * evaluateJavascript.
     */
    public final void injectBridgeScripts() {
        try {
            if (!pageLoading && !loadError) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    loadUrl("javascript:" + yxjsScript);
                    loadUrl("javascript:typeof connectYixinJSBridge === 'function' ? connectYixinJSBridge() : false;");
                    loadUrl("javascript:navigator.languages=['" + BaseActivity.getLang() + "']");
                } else {
                    evaluateJavascript(yxjsScript, null);
                    evaluateJavascript("javascript:typeof connectYixinJSBridge === 'function' ? connectYixinJSBridge() : false;", null);
                    evaluateJavascript("javascript:navigator.languages=['" + BaseActivity.getLang() + "']", null);
                }
            }
        } catch (Exception e) {
            Log.error(StoragePaths.emptyValue, e.getMessage(), e);
        }
    }


    public Context getmContext() {
        return context;
    }

    /**
     * Acts only when exactly two pointers are down. A distance change of 25 pixels or more does
     * one zoom step: fingers 100 apart moving to 130 give 30, so zoomIn runs. The reference
     * positions then move to the current ones, so the next step is measured from 130.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        if (i == 0) {
                            downX1 = event.getX(i);
                            downY1 = event.getY(i);
                        } else if (i == 1) {
                            downX2 = event.getX(i);
                            downY2 = event.getY(i);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        if (i == 0) {
                            moveX1 = event.getX(i);
                            moveY1 = event.getY(i);
                        } else if (i == 1) {
                            moveX2 = event.getX(i);
                            moveY2 = event.getY(i);
                        }
                    }

                    // Euclidean distance between the two fingers at the reference positions and at
                    // the current ones.
                    float disOld = (float) Math.sqrt(Math.pow(downX2 - downX1, 2) + Math.pow(downY2 - downY1, 2));
                    float disNew = (float) Math.sqrt(Math.pow(moveX2 - moveX1, 2) + Math.pow(moveY2 - moveY1, 2));

                    Log.debug("onTouch", "disOld=" + disOld + "|disNew=" + disNew);
                    if ((disOld - disNew) >= 25) {
                        zoomOut();
                    } else if ((disNew - disOld) >= 25) {
                        zoomIn();
                    }
                    downX1 = moveX1;
                    downX2 = moveX2;
                    downY1 = moveY1;
                    downY2 = moveY2;
                }
                break;
        }
        // Returning false lets the WebView handle the event as well.
        return false;
    }

    /**
     * On success it opens the photo editor with the image path and a SHARE finish event, using
     * startActivityForResult with 10003. It unregisters itself whether or not the capture worked,
     * so each takeScreenShot gets one callback.
     */
    public ScreenShotCallback screenShotListener = new ScreenShotCallback() {
        @Override
        public void onScreenShot(boolean isSuccess, String filePath) {
            if (isSuccess) {
                // 截图成功后转到截屏编辑页面
                Intent intent = new Intent(getContext(), PhotoEditActivity.class);
                intent.putExtra("BackgroundBitmapPath", filePath);
                intent.putExtra("finishEvent", PhotoEditActivity.FinishEvent.SHARE);
                Activity activity = (Activity) getContext();
                activity.startActivityForResult(intent, 10003);
            }
            MyApplication.getApplicationInstance().removeListener("LISTENER_SCREEN_SHOT", screenShotListener);
        }
    };

    /**
     * 截图
     */
    public void takeScreenShot() {
        // The path is ImageUtil.imageDir plus "screenshot_", the current time in milliseconds and
        // ".png", so each capture gets its own file.
        String path = ImageUtil.imageDir + "screenshot_" + System.currentTimeMillis() + ".png";
        openScreenShot(path);
        MyApplication.getApplicationInstance().addListener("LISTENER_SCREEN_SHOT", screenShotListener);
    }

    /**
     * 打开截屏界面
     * @param pathOfScreenShot
     */
    public final void openScreenShot(String pathOfScreenShot) {
        // APPTITLE_VISIBLE is false when the title view in use is GONE; the custom title takes
        // priority over the plain one. It is true when jsApi is null, and not set at all when the
        // title view is visible. APPBAR_VISIBLE is true only when the host is a
        // FragmentMainActivity.
        Intent intent = new Intent(getContext(), ScreenShotActivity.class);
        intent.putExtra("path", pathOfScreenShot);
        if (jsApi != null) {
            if (jsApi.getmCustomWebTitleView() != null) {
                if (jsApi.getmCustomWebTitleView().getVisibility() == View.GONE) {
                    intent.putExtra("APPTITLE_VISIBLE", false);
                }
            } else if (jsApi.getmTitleView() != null) {
                if (jsApi.getmTitleView().getVisibility() == View.GONE) {
                    intent.putExtra("APPTITLE_VISIBLE", false);
                }
            }
        } else {
            intent.putExtra("APPTITLE_VISIBLE", true);
        }
        if (context instanceof FragmentMainActivity) {
            intent.putExtra("APPBAR_VISIBLE", true);

        } else {
            intent.putExtra("APPBAR_VISIBLE", false);

        }
        getContext().startActivity(intent);
    }


    /**
     * Handler created with the no-argument constructor, so it is bound to the thread that builds
     * the view. Message 1003 reloads the page, and 1001 and 1002 hide or show the host activity's
     * wait dialog, for either activity base type.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    WebViewUI.this.reload();
                    break;
                case 1001:
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).hideProgressDialog();
                    } else if (getContext() instanceof FragmentBaseActivity) {
                        ((FragmentBaseActivity) getContext()).hideProgressDialog();
                    }
                    break;
                case 1002:
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).showProgressDialog(R.string.wait, true);
                    } else if (getContext() instanceof FragmentBaseActivity) {
                        ((FragmentBaseActivity) getContext()).showProgressDialog(R.string.wait, true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
