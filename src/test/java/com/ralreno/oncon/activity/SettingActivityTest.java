package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changeAccountClearsTheAccountAndReturnsToLogin() throws Exception {
        AccountData account = AccountData.getInstance();
        account.setUsername("13800000005");
        account.setPassword("secret5");
        account.setSessionId("sess-5");
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

        screen.findViewById(R.id.setting_exit).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        screen.changeAccountDialog.positiveButton.performClick();
        Intent started = LoginActivityTest.waitForStart(screen, false);

        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("", AccountData.getInstance().getUsername());
        assertEquals("", AccountData.getInstance().getPassword());
        assertEquals("", AccountData.getInstance().getSessionId());
        assertEquals("", AccountData.getInstance().getLastUsername());
    }

    @Test
    public void autoUpdateToggleIsSavedAndShownNextTime() {
        assertTrue(MyApplication.getApplicationInstance().preferences.isAutoUpdate());
        SettingActivity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ToggleButton toggle = first.findViewById(R.id.togglebutton_auto_update);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(MyApplication.getApplicationInstance().preferences.isAutoUpdate());

        SettingActivity second = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((ToggleButton) second.findViewById(R.id.togglebutton_auto_update)).isChecked());
    }
}
