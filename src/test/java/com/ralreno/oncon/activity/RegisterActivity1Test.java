package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreno.oncon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivity1Test {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a button of the login screen (agreement ticked) and opens the screen it starts. */
    private static RegisterActivity1 openFromLogin(int buttonId, Class<? extends RegisterActivity1> expected) {
        BaseLoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.agreementCheckBox.setChecked(true);
        login.findViewById(buttonId).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(expected.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(expected, open).setup().get();
    }

    @Test
    public void registerSendsTheCodeToTheMobileAndOpensTheCodeStep() throws Exception {
        server.answer("m1_verify_code_send", "{\"status\":\"0\"}");
        RegisterActivity1 screen = openFromLogin(R.id.login_Btn_register, RegisterActivity1.class);
        screen.mobileEdit.setText("13800000002");
        screen.findViewById(R.id.register1_next).performClick();
        Intent next = LoginActivityTest.waitForStart(screen, false);

        assertEquals("13800000002", server.requests("m1_verify_code_send").get(0).getString("mobile"));
        assertEquals(RegisterActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("+86", next.getStringExtra("coutryCode"));
        assertEquals("13800000002", next.getStringExtra("mobile"));
        assertFalse(next.getBooleanExtra("isfind", true));
    }

    @Test
    public void findPasswordShowsTheServersRefusalThenGoesOnInTheFindFlow() throws Exception {
        server.answer("m1_verify_code_send", "{\"status\":\"1\",\"desc\":\"Mobile not registered\"}");
        RegisterActivity1 screen = openFromLogin(R.id.login_TV_Btn_findpwd, FindPasswordActivity.class);
        screen.mobileEdit.setText("13800000003");
        screen.findViewById(R.id.register1_next).performClick();
        assertNull(LoginActivityTest.waitForStart(screen, true));
        assertEquals("Mobile not registered", ShadowToast.getTextOfLatestToast());

        server.answer("m1_verify_code_send", "{\"status\":\"0\"}");
        screen.findViewById(R.id.register1_next).performClick();
        Intent next = LoginActivityTest.waitForStart(screen, false);
        assertEquals(RegisterActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isfind", false));
        assertEquals(2, server.requests("m1_verify_code_send").size());
    }
}
