package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AccountDataStruct;
import com.ralreno.oncon.data.db.AccountHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types the account on the login screen, ticks the agreement and taps login. */
    static BaseLoginActivity typeAndLogin(String username, String password) {
        BaseLoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameSpinner.setValue(username);
        login.passwordEdit.setText(password);
        login.agreementCheckBox.setChecked(true);
        login.loginButton.performClick();
        return login;
    }

    /** Runs the main looper until the screen starts an activity or the login answer is handled (10 s at most). */
    static Intent waitForStart(Activity activity, boolean answerIsEnough) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).peekNextStartedActivity();
            if (started != null || answerIsEnough && ShadowToast.getLatestToast() != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void loginWithTheServersYesSavesTheAccountAndOpensTheMainScreen() throws Exception {
        server.answer("m1_login", "{\"status\":\"0\",\"sessionId\":\"sess-1\",\"username\":\"13800000001\","
                + "\"im_username\":\"13800000001\",\"onconUUID\":\"uuid-1\",\"mobile\":\"13800000001\","
                + "\"nickname\":\"Tom\",\"labels\":\"\",\"isUploadImg\":\"0\"}");

        BaseLoginActivity login = typeAndLogin("13800000001", "secret1");
        Intent started = waitForStart(login, false);

        JSONObject sent = server.requests("m1_login").get(0);
        assertEquals("13800000001", sent.getString("username"));
        assertEquals("secret1", sent.getString("password"));
        assertEquals("0", sent.getString("login_type"));
        assertEquals(FragmentMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("sess-1", AccountData.getInstance().getSessionId());
        assertEquals("uuid-1", AccountData.getInstance().getOnconUuid());
        assertTrue(isSaved("13800000001"));
        // The next login screen offers the saved account.
        BaseLoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.accountAdapter.getPosition("13800000001") >= 0);
    }

    @Test
    public void loginRefusedByTheServerStaysAndClearsTheAccount() throws Exception {
        server.answer("m1_login", "{\"status\":\"2\",\"desc\":\"Wrong password\"}");

        BaseLoginActivity login = typeAndLogin("13800000009", "badpass");
        Intent started = waitForStart(login, true);

        assertNull(started);
        assertEquals(1, server.requests("m1_login").size());
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", AccountData.getInstance().getUsername());
        assertEquals("", AccountData.getInstance().getLastUsername());
        assertFalse(isSaved("13800000009"));
    }

    private static boolean isSaved(String username) {
        for (AccountDataStruct account : new AccountHelper().findAll()) {
            if (username.equals(account.getUsername())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginNeedsAPasswordAndTheAgreedPrivacyPolicyBeforeAsking() throws Exception {
        BaseLoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameSpinner.setValue("13800000001");
        login.passwordEdit.setText("secret1");
        login.loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.read_privacy_before_login), ShadowToast.getTextOfLatestToast());

        login.agreementCheckBox.setChecked(true);
        login.passwordEdit.setText("  ");
        login.loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.please_enter) + login.getString(R.string.password),
                ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(server.requests("m1_login").isEmpty());
    }

    @Test
    public void appStartsOnTheLoginScreenWithItsFields() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_ES_username).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_ET_password).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_TV_Btn_login).getVisibility());
    }
}
