package com.ralreno.oncon.activity.enterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseEmployee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.Json;

@RunWith(RobolectricTestRunner.class)
public class EmployeeDetailActivityTest extends LocalBackend {

    /**
     * Reads the stored invitations under the backend's lock, the same lock taken for every read of
     * the backend's state in this test.
     */
    private static int invitations() {
        synchronized (LocalBackend.backend) {
            return LocalBackend.backend.state.arr("invitations").size();
        }
    }

    /**
     * Polls up to 400 times, 50 ms apart (about 20 s), draining the main looper each round so
     * posted replies reach the views. A timeout returns quietly, so the next assertion is what
     * fails.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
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
    public void aRegisteredColleagueCanBeChattedWithAndAnUnregisteredOneInvited() throws Exception {
        LocalBackend.session("13800000001");
        // With national number "0086", the mobile "+86 138-0000-0002" reaches the chat as
        // "13800000002": the prefix and separators are dropped.
        AccountData.getInstance().setNationalNumber("0086");

        // Bob has registered, Dan (an employee of the seed company) has not
        final EmployeeDetailActivity bob = open("Bob", "+86 138-0000-0002");
        assertEquals("Bob", bob.nameText.getText().toString());
        until(() -> bob.getString(R.string.chat).equals(bob.chatOrInviteButton.getText().toString()));
        bob.chatOrInviteButton.performClick();
        Intent chat = shadowOf(bob).getNextStartedActivity();
        assertEquals(IMMessageListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13800000002", chat.getStringExtra("data"));
        assertEquals("Bob", chat.getStringExtra("key_contactinfo_name"));

        // Baseline of status queries, so the wait below is for the query the second screen makes,
        // not for an earlier one.
        int asked = LocalBackend.count("m1_contact_imregstatus");
        final EmployeeDetailActivity dan = open("Dan", "13800000004");
        until(() -> LocalBackend.count("m1_contact_imregstatus") > asked);
        // One more drain so the reply's label change is applied before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dan.getString(R.string.invite), dan.chatOrInviteButton.getText().toString());
        dan.chatOrInviteButton.performClick();
        until(() -> invitations() > 0);
        JsonObject invite;
        synchronized (LocalBackend.backend) {
            invite = LocalBackend.backend.state.arr("invitations").get(0).getAsJsonObject();
        }
        assertEquals("13800000004", Json.str(invite, "to"));
        assertEquals("13800000001", Json.str(invite, "from"));
    }
}
