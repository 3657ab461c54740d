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

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AccountDataStruct;
import com.ralreno.oncon.data.LoginDevInfo;
import com.ralreno.oncon.data.db.AccountHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Json;
import unnamed.LoginApi;


@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends LocalBackend {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Types the account on the login screen, ticks the agreement and taps login. */
    public static BaseLoginActivity typeAndLogin(String username, String password) {
        BaseLoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameSpinner.setValue(username);
        login.passwordEdit.setText(password);
        login.agreementCheckBox.setChecked(true);
        login.loginButton.performClick();
        return login;
    }

    /** Logs in through the login screen (storage permission granted) and takes the main screen's start off the queue. */
    public static void logIn(String username, String password) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseLoginActivity login = typeAndLogin(username, password);
        waitForStart(login, false);
        shadowOf(login).getNextStartedActivity();
    }

    /** Runs the main looper until the screen starts an activity or the login answer is handled (20 s at most). */
    public static Intent waitForStart(Activity activity, boolean answerIsEnough) throws Exception {
        for (int i = 0; i < 400; i++) {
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
    public void loginWithASeedAccountSavesTheSessionAndOpensTheMainScreen() throws Exception {
        BaseLoginActivity login = typeAndLogin("13800000001", "alice123");
        Intent started = waitForStart(login, false);

        assertEquals(FragmentMainActivity.class.getName(), started.getComponent().getClassName());
        String session = AccountData.getInstance().getSessionId();
        assertEquals("13800000001", LocalBackend.backend.state.obj("sessions").get(session).getAsString());
        assertEquals("5f0c2a4e-0001-4c61-9a1e-000000000001", AccountData.getInstance().getOnconUuid());
        // The IM password comes encrypted and is decrypted with the app's key.
        assertEquals("im-alice-1", AccountData.getInstance().getIMPassword());
        assertTrue(isSaved("13800000001"));
        // The next login screen offers the saved account.
        BaseLoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.accountAdapter.getPosition("13800000001") >= 0);
    }

    @Test
    public void loginRefusedByTheServerShowsItsMessageAndClearsTheAccount() throws Exception {
        int sent = LocalBackend.count("m1_login");
        // Carol: an account no other test class logs in with (the app's account store outlives a test class)
        BaseLoginActivity login = typeAndLogin("13800000003", "badpass");
        Intent started = waitForStart(login, true);

        assertNull(started);
        assertEquals(sent + 1, LocalBackend.count("m1_login"));
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", AccountData.getInstance().getUsername());
        assertEquals("", AccountData.getInstance().getLastUsername());
        assertFalse(isSaved("13800000003"));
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
        int sent = LocalBackend.count("m1_login");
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
        assertEquals(sent, LocalBackend.count("m1_login"));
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

    @Test
    public void theLoginDeviceReportKeepsTheDevicesGroupApartFromItsLoginTime() {
        LocalBackend.session("13800000001");
        LocalBackend.backend.type("m1_login_dev_report", r -> Json.o("status", "0", "data", Json.o("res", "android",
                "devUUID", "other-phone", "devType", "phone", "devGID", "2", "optime", "2026-12-18 09:30:00")));
        LoginDevInfo device = (LoginDevInfo) new LoginApi(RuntimeEnvironment.getApplication()).fetchLoginDevInfo().getData();
        assertEquals("2", device.devGID);
        assertEquals("2026-12-18 09:30:00", device.optime);
    }
}
