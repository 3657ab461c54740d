package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The Apps tab: the user's apps come from the server, and a web app opens on the page the server serves. */
@RunWith(RobolectricTestRunner.class)
public class AppCenterNewFragmentTest extends LocalBackend {

    /**
     * The user and enter code are set before the screen is built, because it reads them as it
     * starts. The method fails if the list does not reach the given count within 20 s.
     */
    private static ListView openApps(String enterCode, int apps) throws Exception {
        AccountData.getInstance().setUsername("13800000001");
        AccountData.getInstance().setBindphonenumber("13800000001");
        MyApplication.getApplicationInstance().preferences.setDefaultEnterCode(enterCode);
        AppCenterNewFragmentActivity screen = Robolectric.buildActivity(AppCenterNewFragmentActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.app_center_list);
        assertTrue(LocalBackend.await(() -> list.getAdapter().getCount() == apps));
        return list;
    }

    @Test
    public void theUsersAppsComeFromTheServerAndAWebAppOpensOnItsPage() throws Exception {
        ListView list = openApps("10001", 2);
        assertEquals("Notes", list.getAdapter().getItem(0));
        assertEquals("Leave requests", list.getAdapter().getItem(1));
        // The employee id stored from the server's answer for enterprise 10001.
        assertEquals("301", MyApplication.getApplicationInstance().preferences.getEmpId());

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf((AppCenterNewFragmentActivity) list.getContext()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // The page address carries the user's mobile as a query parameter.
        assertEquals(LocalBackend.backend.base() + "/webapps/notes/index.html?mobile=13800000001", url);
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Hello, Alice"));
        }
    }

    @Test
    public void aPackagedWebAppIsDownloadedThenOpened() throws Exception {
        // The packaged app is saved to external storage, so write permission is granted first.
        shadowOf(MyApplication.getApplicationInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView list = openApps("10001", 2);
        AppCenterNewFragmentActivity screen = (AppCenterNewFragmentActivity) list.getContext();
        list.performItemClick(null, 1, 1);
        // The activity starts only after the download, so this polls rather than checking once.
        assertTrue(LocalBackend.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The url is the failure message. It must be a local file ending in leave/index.html.
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").matches("file://.*/leave/index\\.html"));
    }

    @Test
    public void anEnterprisesAppsAreOnlyForItsEmployees() throws Exception {
        // Enter code 9999 brings only one app, Notes.
        assertEquals("Notes", openApps("9999", 1).getAdapter().getItem(0));
        // Alice does not work for 10002, so its enter code brings only the apps for everyone.
        assertEquals(1, openApps("10002", 1).getAdapter().getCount());
    }
}
