package com.ralreno.oncon.activity.enterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseEmployee;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import unnamed.ContactsServer;

@RunWith(RobolectricTestRunner.class)
public class EmployeeDetailActivityTest {

    private ContactsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static EmployeeDetailActivity open(String name, String mobile) {
        EnterpriseEmployee e = new EnterpriseEmployee();
        e.name = name;
        e.mobile = mobile;
        return Robolectric.buildActivity(EmployeeDetailActivity.class,
                new Intent().putExtra("employee_key", e)).setup().get();
    }

    @Test
    public void aRegisteredColleagueCanBeChattedWithAndAnotherOneInvited() throws Exception {
        server = new ContactsServer();
        server.answer("/api/m1_contact_imregstatus", "{\"status\":\"0\",\"userlist\":[\"13811112222\"]}");
        server.answer("/api/put_send_invitation", "{\"status\":\"0\"}");
        AccountData.getInstance().setUsername("empuser");
        AccountData.getInstance().setBindphonenumber("13900000000");
        AccountData.getInstance().setNationalNumber("0086");

        final EmployeeDetailActivity li = open("Li", "+86 138-1111-2222");
        assertEquals("Li", li.nameText.getText().toString());
        until(() -> li.getString(R.string.chat).equals(li.chatOrInviteButton.getText().toString()));
        li.chatOrInviteButton.performClick();
        Intent chat = shadowOf(li).getNextStartedActivity();
        assertEquals(IMMessageListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13811112222", chat.getStringExtra("data"));
        assertEquals("Li", chat.getStringExtra("key_contactinfo_name"));

        final EmployeeDetailActivity wu = open("Wu", "13833334444");
        until(() -> server.body("/api/m1_contact_imregstatus").contains("13833334444"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wu.getString(R.string.invite), wu.chatOrInviteButton.getText().toString());
        wu.chatOrInviteButton.performClick();
        until(() -> server.body("/api/put_send_invitation") != null);
        JSONObject invite = new JSONObject(server.body("/api/put_send_invitation"));
        assertEquals("13833334444", invite.getString("invited_person"));
    }
}
