package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.MemberData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.Json;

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
}
