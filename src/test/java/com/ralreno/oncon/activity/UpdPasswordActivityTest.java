package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.AccountHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdPasswordActivityTest {

    private AccountServer server;
    private UpdPasswordActivity screen;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        AccountData account = AccountData.getInstance();
        account.setUsername("13800000001");
        account.setPassword("oldpass1");
        account.setSessionId("sess-1");
        new AccountHelper().addAccount(account);
        screen = Robolectric.buildActivity(UpdPasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String oldPwd, String newPwd, String confirm) {
        screen.oldPasswordEdit.setText(oldPwd);
        screen.newPasswordEdit.setText(newPwd);
        screen.confirmPasswordEdit.setText(confirm);
        screen.findViewById(R.id.common_title_TV_right).performClick();
    }

    @Test
    public void changedPasswordIsSentAndStoredAndTheScreenCloses() throws Exception {
        server.answer("m1_password_change", "{\"status\":\"0\"}");
        TextView done = screen.findViewById(R.id.common_title_TV_right);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(screen.getString(R.string.finish), done.getText().toString());
        submit("oldpass1", "newpass22", "newpass22");
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        JSONObject sent = server.requests("m1_password_change").get(0);
        assertEquals("13800000001", sent.getString("username"));
        assertEquals("oldpass1", sent.getString("old_password"));
        assertEquals("newpass22", sent.getString("new_password"));
        assertEquals("sess-1", sent.getString("sessionid"));
        assertTrue(screen.isFinishing());
        assertEquals("newpass22", AccountData.getInstance().getPassword());
    }

    @Test
    public void refusedOrInvalidNewPasswordKeepsTheOldOne() throws Exception {
        submit("oldpass1", "short", "short");
        assertEquals(screen.getString(R.string.newpwd) + screen.getString(R.string.str_length_not_less_than, "6"),
                ShadowToast.getTextOfLatestToast());
        submit("oldpass1", "newpass22", "newpass33");
        assertEquals(screen.getString(R.string.newpwd_confirmpwd_noequal), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(server.requests("m1_password_change").isEmpty());

        server.answer("m1_password_change", "{\"status\":\"1\",\"desc\":\"old password wrong\"}");
        submit("oldpass0", "newpass22", "newpass22");
        String fail = screen.getString(R.string.updpwd) + screen.getString(R.string.fail);
        for (int i = 0; i < 200 && !fail.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requests("m1_password_change").size());
        assertFalse(screen.isFinishing());
        assertEquals("oldpass1", AccountData.getInstance().getPassword());
    }
}
