package com.ralreno.core.util.js;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.handler.BaseJSHandler;
import com.ralreno.core.util.js.handler.JSHandlerFactory;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.WebViewUI;

import org.json.JSONObject;

/**
 * 网页与原生的桥(JSApi)：网页调用 JSApi.call('{"func":..,"params":{..},"callback":"fn"}')，
 * 标题栏按钮、返回监听、扫码、录像等在这里处理，其余按 func 交给 JSHandlerFactory 的处理类；
 * 结果以 fn(结果JSON) 回调网页。
 */
public class JSApi {
    public Context mContext;
    public WebViewUI webView;
    public String mAppId = "";
    public TitleView mTitleView;
    public CustomWebTitleView mCustomWebTitleView;
    public String homePage = "";
    // 网页设置的右侧按钮、第二右侧按钮、返回键回调
    public String rightCallback = "";
    public String right2Callback = "";
    public String backCallback = "";

    public JSApi(Context context, WebViewUI webView) {
        this.mContext = context;
        this.webView = webView;
    }

    public TitleView getmTitleView() {
        return mTitleView;
    }

    public CustomWebTitleView getmCustomWebTitleView() {
        return mCustomWebTitleView;
    }

    public String getHomePage() {
        return homePage;
    }

    /**
     * Runs on the WebView's JavaScript thread. Posting moves dispatch onto the UI thread, where
     * views and activities are touched.
     */
    @JavascriptInterface
    public void call(final String json) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                dispatch(json);
            }
        });
    }

    public void dispatch(String json) {
        try {
            JSONObject req = new JSONObject(json);
            // A request without func throws and is only logged. The page gets no callback.
            String func = req.getString("func");
            String callback = req.optString("callback");
            JSONObject params = req.optJSONObject("params");
            // Missing params count as empty, so every optString below gives "".
            if (params == null) {
                params = new JSONObject();
            }
            if ("setTitle".equals(func)) {
                if (mTitleView != null) {
                    mTitleView.setTitle(params.optString("title"));
                }
            } else if ("setRightButton".equals(func)) {
                rightCallback = params.optString("callback");
                if (mTitleView != null) {
                    // The right image shows only while a non-empty callback is set. Setting an
                    // empty callback hides it.
                    mTitleView.setRightImgVisible(!TextUtils.isEmpty(rightCallback));
                }
            } else if ("setRight2Button".equals(func)) {
                right2Callback = params.optString("callback");
            } else if ("setBackListener".equals(func)) {
                backCallback = params.optString("callback");
            } else if ("setHomePage".equals(func)) {
                homePage = params.optString("url");
            } else if ("openScan".equals(func)) {
                OpenScan.getInstance(mContext, webView).start(callback, mAppId);
            } else if ("getVideo".equals(func)) {
                // Upload is the default. Only willUpload "0" turns it off.
                GetVideo.getInstance(mContext, webView).start(callback, !"0".equals(params.optString("willUpload")));
            } else if ("getRecord".equals(func)) {
                GetRecord.getInstance(mContext, webView).start(callback);
            } else if ("closeWindow".equals(func)) {
                ((Activity) mContext).finish();
            } else {
                // Any other func goes to the handler factory. An unknown func answers status "0"
                // with a desc naming it.
                BaseJSHandler handler = JSHandlerFactory.create(webView, req, null);
                if (handler == null) {
                    JSONObject res = new JSONObject();
                    res.put("status", "0");
                    res.put("desc", "unsupported func " + func);
                    callJs(callback, res);
                    return;
                }
                // deal reads webView and req, so both are set before it runs.
                handler.webView = webView;
                handler.req = req;
                handler.deal();
            }
        } catch (Throwable e) {
            // Any exception is only logged, and the page gets no reply.
            Log.error(e);
        }
    }

    /**
     * 在主线程调用网页的回调函数 fn(res)；fn 为空时不回调。
     */
    public void callJs(String callback, JSONObject res) {
        // An empty callback means the page wants no reply.
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        // For example, callback "cb" with {"status":"1"} gives javascript:cb({"status":"1"}). A
        // null res sends {}.
        final String script = "javascript:" + callback + "(" + (res == null ? "{}" : res.toString()) + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
