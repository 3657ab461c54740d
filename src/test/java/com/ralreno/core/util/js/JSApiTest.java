package com.ralreno.core.util.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.widget.WebViewUI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LocalApiServer;
import unnamed.PasswordPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class JSApiTest {

    private WebViewUI page() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:9/app/index.html");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return screen.webView.browser;
    }

    private JSONObject callback(WebViewUI page, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(page.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:" + name + "(") && js.endsWith(")"));
        return new JSONObject(js.substring(("javascript:" + name + "(").length(), js.length() - 1));
    }

    @Test
    public void aPageCallReachesItsHandlerAndTheResultComesBack() throws Exception {
        WebViewUI page = page();
        page.jsApi.call("{\"func\":\"getDeviceInfo\",\"params\":{},\"callback\":\"onInfo\"}");
        JSONObject res = callback(page, "onInfo");
        assertEquals("1", res.getString("status"));
        assertTrue(res.has("model") && res.has("osVersion"));
    }

    @Test
    public void unknownCallsAreRefusedAndTitleButtonsCallThePageBack() throws Exception {
        WebViewUI page = page();
        page.jsApi.call("{\"func\":\"noSuchThing\",\"callback\":\"onNo\"}");
        JSONObject res = callback(page, "onNo");
        assertEquals("0", res.getString("status"));
        assertTrue(res.getString("desc").contains("noSuchThing"));

        page.jsApi.call("{\"func\":\"setRightButton\",\"params\":{\"callback\":\"onRight\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        ((WebViewActivity) page.getContext()).findViewById(R.id.common_title_TV_right).performClick();
        assertEquals("{}", callback(page, "onRight").toString());
    }

    @Test
    public void aRefundTheWalletRefusesIsReportedToThePageAsFailed() throws Exception {
        LocalApiServer wallet = new LocalApiServer();
        try {
            WebViewUI page = page();
            page.jsApi.call("{\"func\":\"startOrderRefund\",\"params\":{\"payType\":\"1\",\"orderNo\":\"R1\",\"amount\":\"9.90\"},"
                    + "\"callback\":\"onRefund\"}");
            shadowOf(Looper.getMainLooper()).idle();
            // the password typed, the popup asks the wallet to refund, which answers a failure of its own
            ((PasswordPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).startWithdraw("123456");
            assertTrue(LocalApiServer.await(() -> wallet.body("wallet_withdraw") != null
                    && String.valueOf(shadowOf(page.webView).getLastEvaluatedJavascript()).startsWith("javascript:onRefund(")));
            assertEquals("0", callback(page, "onRefund").getString("status"));
        } finally {
            wallet.stop();
        }
    }
}
