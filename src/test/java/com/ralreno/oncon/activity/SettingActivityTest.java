package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.ToggleButton;
import com.ralreno.oncon.widget.WebViewUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.FileUtil;
import unnamed.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends LocalBackend {

    @Test
    public void changeAccountLogsOutOnTheServerClearsTheAccountAndReturnsToLogin() throws Exception {
        LoginActivityTest.waitForStart(LoginActivityTest.typeAndLogin("13800000002", "bob12345"), false);
        String session = AccountData.getInstance().getSessionId();
        assertTrue(LocalBackend.backend.state.obj("sessions").has(session));
        // Starts left over from the login are cleared, so the next start seen is the one this
        // screen makes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

        screen.findViewById(R.id.setting_exit).performClick();
        // Item 0 of the exit list is followed by the change-account dialog's confirm button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        screen.changeAccountDialog.positiveButton.performClick();
        Intent started = LoginActivityTest.waitForStart(screen, false);

        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // All four values are emptied, the last username included.
        assertEquals("", AccountData.getInstance().getUsername());
        assertEquals("", AccountData.getInstance().getPassword());
        assertEquals("", AccountData.getInstance().getSessionId());
        assertEquals("", AccountData.getInstance().getLastUsername());
        // The old session must also be gone from the server, not just from the device.
        assertFalse(LocalBackend.backend.state.obj("sessions").has(session));
    }

    @Test
    public void autoUpdateToggleIsSavedAndShownNextTime() {
        // Auto update starts switched on.
        assertTrue(MyApplication.getApplicationInstance().preferences.isAutoUpdate());
        SettingActivity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ToggleButton toggle = first.findViewById(R.id.togglebutton_auto_update);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(MyApplication.getApplicationInstance().preferences.isAutoUpdate());

        // A fresh screen shows the saved preference, not the first screen's in-memory state.
        SettingActivity second = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((ToggleButton) second.findViewById(R.id.togglebutton_auto_update)).isChecked());
    }

    @Test
    public void aboutShowsTheAppVersion() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.setting_about).performClick();
        Intent about = shadowOf(screen).getNextStartedActivity();
        AboutActivity shown = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        String version = ((TextView) shown.findViewById(R.id.about_version)).getText().toString();
        // Only the suffix is checked, so the label in front of the version can change.
        assertTrue(version, version.endsWith(" 1.0"));
    }

    @Test
    public void privacyPolicyOpensThePackagedPage() throws Exception {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.setting_privacy_sx).performClick();
        Intent policy = shadowOf(screen).getNextStartedActivity();
        final WebViewUI page = Robolectric.buildActivity(WebViewActivity.class, policy).setup().get().webView.browser;
        // The page loads after setup, so the loaded URL is polled for.
        assertTrue(LocalApiServer.await(() -> shadowOf(page.webView).getLastLoadedUrl() != null));
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        assertFalse(FileUtil.readAsset(url.substring("file:///android_asset/".length())).isEmpty());
    }
}
