package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import unnamed.ContactsServer;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {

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

    @Test
    public void aMembersDetailsShowAndItCanBeAddedToAndRemovedFromTopContactsAgainAndAgain() throws Exception {
        server = new ContactsServer();
        server.answer("/api/m1_linkman_list", "{\"status\":\"0\",\"list\":[]}");
        server.answer("/api/m1_linkman_add", "{\"status\":\"0\",\"primarykey\":\"55\"}");
        server.answer("/api/m1_linkman_delete", "{\"status\":\"0\"}");
        AccountData.getInstance().setUsername("detailuser");
        MemberData member = new MemberData();
        member.name = "Chen";
        member.mobile = "13855556666";
        member.visible = "0";
        member.email = "chen@example.org";
        member.sex = "0";
        final ContactDetailActivity screen = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("memberToDetail", member)).setup().get();
        assertEquals("Chen", screen.nameView.getText().toString());
        assertEquals("13855556666", screen.mobileView.getText().toString());
        assertEquals("chen@example.org", screen.emailView.getText().toString());
        assertEquals(screen.getString(R.string.detail_woman), screen.sexView.getText().toString());

        screen.addTopContactView.performClick();
        until(() -> screen.topContactFriend != null);
        assertEquals("55", screen.topContactFriend.id);
        assertEquals(View.VISIBLE, screen.remarkEditView.getVisibility());
        assertEquals("Chen", new JSONObject(server.body("/api/m1_linkman_add")).getString("remark"));

        screen.addTopContactView.performClick();
        until(() -> screen.remarkEditView.getVisibility() == View.GONE);
        assertEquals("55", new JSONObject(server.body("/api/m1_linkman_delete")).getString("primarykey"));
        assertNull(screen.topContactFriend);

        // a third tap adds it again
        server.answer("/api/m1_linkman_add", "{\"status\":\"0\",\"primarykey\":\"56\"}");
        screen.addTopContactView.performClick();
        until(() -> screen.topContactFriend != null);
        assertNotNull(screen.topContactFriend);
        assertEquals("56", screen.topContactFriend.id);
    }
}
