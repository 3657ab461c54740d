package com.ralreno.oncon.activity.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MyAppHelper;
import com.ralreno.oncon.widget.WebViewUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class WebAppActivityTest {

    private LocalApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static byte[] appPackage() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("W1/webprofile.json"));
        zip.write("{\"version\":\"1.0\"}".getBytes(StandardCharsets.UTF_8));
        zip.putNextEntry(new ZipEntry("W1/index.html"));
        zip.write("<html><body>app</body></html>".getBytes(StandardCharsets.UTF_8));
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void aPackagedWebAppIsDownloadedUnpackedAndShownInTheScreen() throws Exception {
        server = new LocalApiServer();
        final byte[] zip = appPackage();
        server.server.createContext("/apps/", ex -> {
            ex.getResponseHeaders().add("Content-Type", "application/zip");
            ex.sendResponseHeaders(200, zip.length);
            OutputStream os = ex.getResponseBody();
            os.write(zip);
            os.close();
        });
        AccountData.getInstance().setUsername("webuser");
        shadowOf(MyApplication.getApplicationInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonAppData app = new PersonAppData();
        app.app_id = "W1";
        app.app_name = "Forms";
        app.app_type = "web";
        app.app_version = "1.0";
        app.app_install_url = server.base + "/apps/W1.zip";
        app.app_load_url = "index.html";
        new MyAppHelper("webuser").addApp("9999", "", app);

        Intent intent = new Intent().putExtra("appid", "W1").putExtra("app", app).putExtra("title", "Forms");
        WebAppActivity screen = Robolectric.buildActivity(WebAppActivity.class, intent).setup().get();
        final WebViewUI page = screen.webView.contentWebView;
        assertTrue(LocalApiServer.await(() -> String.valueOf(shadowOf(page.webView).getLastLoadedUrl()).endsWith("/W1/index.html")));
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("file://"));
        assertEquals("W1", page.jsApi.mAppId);
    }
}
