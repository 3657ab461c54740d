package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivity3Test {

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
    public void nicknameAndPasswordAreSetThenTheNewAccountLogsInToTheMainScreen() throws Exception {
        server.answer("m1_contact_nickname_upd", "{\"status\":\"0\"}");
        server.answer("m1_register_password_set", "{\"status\":\"0\"}");
        server.answer("m1_login", "{\"status\":\"0\",\"sessionId\":\"sess-3\",\"username\":\"13900000002\","
                + "\"mobile\":\"13900000002\",\"isUploadImg\":\"0\"}");
        AccountData.getInstance().setUsername("13900000002");
        AccountData.getInstance().setPassword("rnd123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity3.class)
                .putExtra("needChangemobile", "13900000002");
        RegisterActivity3 screen = Robolectric.buildActivity(RegisterActivity3.class, intent).setup().get();
        screen.nicknameEdit.setText("Tom");
        screen.passwordEdit.setText("newpass1");
        screen.confirmPasswordEdit.setText("newpass1");
        screen.findViewById(R.id.next).performClick();
        Intent started = LoginActivityTest.waitForStart(screen, false);

        JSONObject nickname = server.requests("m1_contact_nickname_upd").get(0);
        assertEquals("13900000002", nickname.getString("username"));
        assertEquals("Tom", nickname.getString("nickname"));
        JSONObject password = server.requests("m1_register_password_set").get(0);
        assertEquals("newpass1", password.getString("password"));
        assertEquals("newpass1", password.getString("password_again"));
        JSONObject login = server.requests("m1_login").get(0);
        assertEquals("13900000002", login.getString("username"));
        assertEquals("newpass1", login.getString("password"));
        assertEquals(FragmentMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("sess-3", AccountData.getInstance().getSessionId());
    }
}
