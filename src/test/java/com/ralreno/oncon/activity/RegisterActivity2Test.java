package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreno.oncon.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivity2Test {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RegisterActivity2 enterCode(boolean isFind) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity2.class)
                .putExtra("coutryCode", "+86").putExtra("mobile", "13800000002").putExtra("isfind", isFind);
        RegisterActivity2 screen = Robolectric.buildActivity(RegisterActivity2.class, intent).setup().get();
        screen.checkCodeEdit.setText("123456");
        screen.findViewById(R.id.confirm).performClick();
        return screen;
    }

    @Test
    public void codeRegistersTheMobileLogsInWithTheServersPasswordAndAsksForTheNickname() throws Exception {
        server.answer("m1_register", "{\"status\":\"0\",\"password\":\"rnd123\"}");
        server.answer("m1_login", "{\"status\":\"0\",\"sessionId\":\"sess-2\",\"username\":\"13800000002\","
                + "\"mobile\":\"13800000002\",\"isUploadImg\":\"0\"}");
        RegisterActivity2 screen = enterCode(false);
        Intent started = LoginActivityTest.waitForStart(screen, false);

        JSONObject register = server.requests("m1_register").get(0);
        assertEquals("13800000002", register.getString("username"));
        assertEquals("123456", register.getString("verify_code"));
        JSONObject login = server.requests("m1_login").get(0);
        assertEquals("13800000002", login.getString("username"));
        assertEquals("rnd123", login.getString("password"));
        assertEquals(RegisterActivity3.class.getName(), started.getComponent().getClassName());
        assertEquals("13800000002", started.getStringExtra("needChangemobile"));
    }

    @Test
    public void findPasswordChecksTheCodeThenOpensTheNewPasswordStep() throws Exception {
        server.answer("m1_account_check", "{\"status\":\"0\"}");
        RegisterActivity2 screen = enterCode(true);
        Intent started = LoginActivityTest.waitForStart(screen, false);

        JSONObject check = server.requests("m1_account_check").get(0);
        assertEquals("008613800000002", check.getString("account"));
        assertEquals("123456", check.getString("verify_code"));
        assertEquals(RegisterActivity3.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("isFind", 1));
        assertEquals(0, server.requests("m1_register").size());
    }
}
