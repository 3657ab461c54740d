package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.oncon.AppStart;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.sip.ui.AudioCallFragment;
import com.ralreno.oncon.app.sip.ui.IncallActivity;
import com.ralreno.oncon.data.MemberData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.Json;
import com.google.gson.JsonObject;
import unnamed.CallManager;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest extends LocalBackend {

    private static int friends() {
        synchronized (LocalBackend.backend) {
            return LocalBackend.backend.state.obj("friends").getAsJsonObject("13800000001").size();
        }
    }

    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aMembersDetailsShowAndItCanBeAddedToAndRemovedFromTopContactsAgainAndAgain() throws Exception {
        LocalBackend.session("13800000001");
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
        String added = screen.topContactFriend.id;
        assertEquals(View.VISIBLE, screen.remarkEditView.getVisibility());
        synchronized (LocalBackend.backend) {
            assertEquals("Chen", Json.str(LocalBackend.backend.state.obj("friends").getAsJsonObject("13800000001")
                    .getAsJsonObject(added), "remark"));
        }

        screen.addTopContactView.performClick();
        until(() -> screen.remarkEditView.getVisibility() == View.GONE);
        assertEquals(0, friends());
        assertNull(screen.topContactFriend);

        // a third tap adds it again
        screen.addTopContactView.performClick();
        until(() -> screen.topContactFriend != null);
        assertNotNull(screen.topContactFriend);
        assertNotEquals(added, screen.topContactFriend.id);
        assertEquals(1, friends());
    }

    @Test
    public void aTopContactKnownOnlyToTheServerIsRemovedByTheFirstTap() throws Exception {
        LocalBackend.session("13800000002");
        final JsonObject mine = new JsonObject();
        mine.add("k7", Json.o("primarykey", "k7", "mobile", "13855557777", "remark", "Wu", "groupid", ""));
        synchronized (LocalBackend.backend) {
            LocalBackend.backend.state.obj("friends").add("13800000002", mine);
        }
        MemberData member = new MemberData();
        member.name = "Wu";
        member.mobile = "13855557777";
        final ContactDetailActivity screen = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("memberToDetail", member)).setup().get();
        // the server's list marks Wu as a top contact, so the button removes him
        until(() -> shadowOf(screen.addTopContactView.getDrawable()).getCreatedFromResId() == R.drawable.contact_cancel);
        screen.addTopContactView.performClick();
        until(() -> screen.remarkEditView.getVisibility() == View.GONE);
        synchronized (LocalBackend.backend) {
            assertEquals(0, mine.size());
        }
    }

    @Test
    public void aFriendCalledFromHisDetailsIsShownOnTheCallScreenUntilHangUp() throws Exception {
        LocalBackend.session("13800000003");
        AppStart.onWifi();
        MemberData member = new MemberData();
        member.name = "Bob";
        member.mobile = "13800000002";
        final ContactDetailActivity screen = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("memberToDetail", member)).setup().visible().get();
        screen.addTopContactView.performClick();
        until(() -> screen.topContactFriend != null);

        // the phone icon offers video or voice; voice asks whether Bob has the app, then calls him
        screen.findViewById(R.id.detail_dial_mobile).performClick();
        View voice = screen.contactCallHelper.popupDialog.items.getChildAt(1);
        assertEquals(screen.getString(R.string.voice_chat), ((TextView) ((ViewGroup) voice).getChildAt(0)).getText().toString());
        voice.performClick();
        assertTrue(LocalBackend.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(IncallActivity.class.getName(), started.getComponent().getClassName());
        IncallActivity call = Robolectric.buildActivity(IncallActivity.class, started).setup().get();
        assertEquals("Bob", ((TextView) call.findViewById(R.id.contactNameOrNumber)).getText().toString());
        assertTrue(call.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof AudioCallFragment);

        call.findViewById(R.id.hangUp).performClick();
        assertTrue(call.isFinishing());
        assertEquals(0, CallManager.getCallCount());
    }
}
