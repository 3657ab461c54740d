package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreno.oncon.widget.WebViewUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageOpensWithTheBridgeAndItsScript() throws Exception {
        // The page only has to be requested; no response is ever read.
        String url = "http://127.0.0.1:9/app/index.html";
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "Web app").putExtra("app_id", "A1");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        final WebViewUI page = screen.webView.browser;
        // loadUrl runs after setup, so the loaded URL is polled for.
        assertTrue(LocalApiServer.await(() -> url.equals(shadowOf(page.webView).getLastLoadedUrl())));
        assertEquals("A1", page.jsApi.mAppId);
        // The bridge is registered under the name "JSApi", which the injected script calls.
        assertSame(page.jsApi, shadowOf(page.webView).getJavascriptInterface("JSApi"));
        assertTrue(page.yxjsScript.contains("function connectYixinJSBridge")
                && page.yxjsScript.contains("JSApi.call(JSON.stringify("));
    }
}
