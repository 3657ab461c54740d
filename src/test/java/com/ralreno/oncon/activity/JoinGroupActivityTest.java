package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Json;

/** A join request from the join screen waits on the server for the group's owners. */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupActivityTest extends LocalBackend {

    @Test
    public void aJoinRequestIsKeptForTheGroupWithoutMakingAMember() throws Exception {
        // The group is seeded under the backend's lock, the same lock the tests take when they
        // read the backend state. 13800000001 is the group's creator, its only member and its
        // owner.
        synchronized (backend) {
            backend.state.obj("groups").add("g7", Json.o("groupid", "g7", "name", "Hikers", "creator", "13800000001",
                    "roomtype", "1", "members", java.util.Arrays.asList("13800000001"), "roles", Json.o("13800000001", "owner")));
        }
        // Log in as a different account that is not in the group. Passing false means only a
        // started screen ends the wait; a toast does not.
        LoginActivityTest.waitForStart(LoginActivityTest.typeAndLogin("13800000002", "bob12345"), false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinGroupActivity.class)
                .putExtra("groupID", "g7").putExtra("groupName", "Hikers");
        JoinGroupActivity screen = Robolectric.buildActivity(JoinGroupActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.join_group_msg)).setText("Bob from Sales");
        screen.findViewById(R.id.common_title_TV_right).performClick();
        // Tapping the title's right button sends the request. The screen finishes only once the
        // server has answered.
        assertTrue(LocalBackend.await(screen::isFinishing));

        JsonObject asked = backend.state.obj("group_joins").getAsJsonObject("g7").getAsJsonObject("13800000002");
        assertEquals("Bob from Sales", asked.get("reason").getAsString());
        // The member list still holds just the creator, so a request alone never adds a member.
        assertEquals(1, backend.state.obj("groups").getAsJsonObject("g7").getAsJsonArray("members").size());
    }
}
