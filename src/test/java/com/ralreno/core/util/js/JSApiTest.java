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

@RunWith(RobolectricTestRunner.class)
public class JSApiTest {

    private WebViewUI page() {
        // Port 9 of the loopback address; these tests call jsApi directly rather than through the
        // page.
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:9/app/index.html");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return screen.webView.browser;
    }

    private JSONObject callback(WebViewUI page, String name) throws Exception {
        // Callbacks are evaluated through the main looper, so it is run first.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(page.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:" + name + "(") && js.endsWith(")"));
        // Strips "javascript:NAME(" and the closing ")" and parses what is left as JSON.
        return new JSONObject(js.substring(("javascript:" + name + "(").length(), js.length() - 1));
    }

    @Test
    public void aPageCallReachesItsHandlerAndTheResultComesBack() throws Exception {
        WebViewUI page = page();
        page.jsApi.call("{\"func\":\"getDeviceInfo\",\"params\":{},\"callback\":\"onInfo\"}");
        JSONObject res = callback(page, "onInfo");
        // Status "1" means the handler ran.
        assertEquals("1", res.getString("status"));
        assertTrue(res.has("model") && res.has("osVersion"));
    }

    @Test
    public void unknownCallsAreRefusedAndTitleButtonsCallThePageBack() throws Exception {
        WebViewUI page = page();
        page.jsApi.call("{\"func\":\"noSuchThing\",\"callback\":\"onNo\"}");
        JSONObject res = callback(page, "onNo");
        // An unknown func gets status "0", and desc names it.
        assertEquals("0", res.getString("status"));
        assertTrue(res.getString("desc").contains("noSuchThing"));

        // Here the callback name sits inside params, not at the top level.
        page.jsApi.call("{\"func\":\"setRightButton\",\"params\":{\"callback\":\"onRight\"}}");
        // Idled so the button is set up before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((WebViewActivity) page.getContext()).findViewById(R.id.common_title_TV_right).performClick();
        // The title button calls the page back with an empty object.
        assertEquals("{}", callback(page, "onRight").toString());
    }
}
