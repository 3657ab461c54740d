package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registration and find-password through the screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends LocalBackend {

    /** Taps a button of the login screen (agreement ticked), types the mobile and asks for the code. */
    private static Intent askCode(int buttonId, String mobile) throws Exception {
        BaseLoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.agreementCheckBox.setChecked(true);
        login.findViewById(buttonId).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        // The started class is loaded by name and built with the same intent, so extras such as
        // isfind reach it. The cast expects both buttons to open a RegisterActivity1.
        RegisterActivity1 screen = (RegisterActivity1) Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        screen.mobileEdit.setText(mobile);
        screen.findViewById(R.id.register1_next).performClick();
        return next(screen, true);
    }

    /** The next activity that the screen starts (taken off the queue), or null when it only shows a message. */
    private static Intent next(Activity screen, boolean answerIsEnough) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each started screen is handed
        // out once.
        return LoginActivityTest.waitForStart(screen, answerIsEnough) == null ? null : shadowOf(screen).getNextStartedActivity();
    }

    /** The code step with the code the server sent to this mobile (or another one). */
    private static RegisterActivity2 enterCode(Intent codeStep, String code) {
        RegisterActivity2 screen = Robolectric.buildActivity(RegisterActivity2.class, codeStep).setup().get();
        screen.checkCodeEdit.setText(code);
        screen.findViewById(R.id.confirm).performClick();
        return screen;
    }

    private static String sentCode(String mobile) {
        // The code is read from the backend's state, because the test has no other way to receive
        // it.
        return LocalBackend.backend.state.obj("codes").getAsJsonObject(mobile).get("code").getAsString();
    }

    private static Intent setPassword(Intent step3, String nickname, String password) throws Exception {
        RegisterActivity3 screen = Robolectric.buildActivity(RegisterActivity3.class, step3).setup().get();
        screen.nicknameEdit.setText(nickname);
        screen.passwordEdit.setText(password);
        screen.confirmPasswordEdit.setText(password);
        screen.findViewById(R.id.next).performClick();
        return next(screen, false);
    }

    @Test
    public void aNewMobileRegistersWithItsCodeAndThenLogsIn() throws Exception {
        Intent codeStep = askCode(R.id.login_Btn_register, "13955550001");
        assertEquals(RegisterActivity2.class.getName(), codeStep.getComponent().getClassName());
        // The default is true, so a missing extra fails here as well as a wrong one.
        assertFalse(codeStep.getBooleanExtra("isfind", true));

        Intent step3 = next(enterCode(codeStep, sentCode("13955550001")), false);
        assertEquals(RegisterActivity3.class.getName(), step3.getComponent().getClassName());
        Intent main = setPassword(step3, "Newbie", "newpass1");
        assertEquals(FragmentMainActivity.class.getName(), main.getComponent().getClassName());

        JsonObject account = LocalBackend.backend.state.account("13955550001");
        assertEquals("newpass1", account.get("password").getAsString());
        assertEquals("Newbie", account.get("nickname").getAsString());
        Intent again = LoginActivityTest.waitForStart(LoginActivityTest.typeAndLogin("13955550001", "newpass1"), false);
        assertEquals(FragmentMainActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void aWrongCodeOrAnAlreadyRegisteredMobileIsRefusedWithTheServersMessage() throws Exception {
        Intent codeStep = askCode(R.id.login_Btn_register, "13955550002");
        String code = sentCode("13955550002");
        // The entered code always differs from the sent one: 111111 is used when the sent code is
        // 000000.
        assertNull(next(enterCode(codeStep, code.equals("000000") ? "111111" : "000000"), true));
        assertEquals("Wrong or expired verify code", ShadowToast.getTextOfLatestToast());
        // A refused code must create no account.
        assertNull(LocalBackend.backend.state.account("13955550002"));

        // Reset, so the next check can only see a toast shown after this point.
        ShadowToast.reset();
        // A mobile that already has an account gets a code, but confirming it is refused and the
        // stored password stays as it was.
        Intent seedStep = askCode(R.id.login_Btn_register, "13800000002");
        assertNull(next(enterCode(seedStep, sentCode("13800000002")), true));
        assertEquals("This mobile number is already registered", ShadowToast.getTextOfLatestToast());
        assertEquals("bob12345", LocalBackend.backend.state.account("13800000002").get("password").getAsString());
    }

    @Test
    public void findPasswordChecksTheCodeThenSetsTheNewPassword() throws Exception {
        Intent codeStep = askCode(R.id.login_TV_Btn_findpwd, "13800000003");
        // The default is false, so a missing extra fails here.
        assertTrue(codeStep.getBooleanExtra("isfind", false));
        Intent step3 = next(enterCode(codeStep, sentCode("13800000003")), false);
        // The default is 1, so only an explicit 0 passes.
        assertEquals(0, step3.getIntExtra("isFind", 1));

        setPassword(step3, "Carol", "carolnew1");
        // The new password is written after the screen has moved on, so the state is polled: up to
        // 400 times 50 ms, about 20 s.
        for (int i = 0; i < 400 && !"carolnew1".equals(LocalBackend.backend.state.account("13800000003").get("password").getAsString()); i++) {
            Thread.sleep(50);
        }
        assertEquals("carolnew1", LocalBackend.backend.state.account("13800000003").get("password").getAsString());
    }
}
