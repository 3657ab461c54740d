package com.ralreno.oncon.activity.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.WebViewUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WebAppActivityTest extends LocalBackend {

    @Test
    public void aPackagedWebAppIsFetchedFromTheServerUnpackedAndShown() throws Exception {
        // Username and bound number decide whose apps are synced.
        AccountData.getInstance().setUsername("13800000003");
        AccountData.getInstance().setBindphonenumber("13800000003");
        MyApplication.getApplicationInstance().preferences.setDefaultEnterCode("10001");
        // Granted before the screen opens, so downloading and unpacking need no permission
        // request.
        shadowOf(MyApplication.getApplicationInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Opened by its id alone: the screen syncs the user's apps, then downloads the package.
        Intent intent = new Intent().putExtra("appid", "leave").putExtra("title", "Leave requests");
        WebAppActivity screen = Robolectric.buildActivity(WebAppActivity.class, intent).setup().get();
        final WebViewUI page = screen.webView.contentWebView;
        // String.valueOf turns a null URL into "null", so the check stays false until a page is
        // loaded.
        assertTrue(LocalBackend.await(() -> String.valueOf(shadowOf(page.webView).getLastLoadedUrl()).endsWith("/leave/index.html")));
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url.startsWith("file://"));
        assertTrue(new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8)
                .contains("Ask for days off."));
        // The appid extra must reach the bridge as the app id.
        assertEquals("leave", page.jsApi.mAppId);
    }
}
