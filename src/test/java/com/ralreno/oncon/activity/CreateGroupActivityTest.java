package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.data.MemberData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test runs logged in through the login screen against the local backend. The server's group
 * records are read straight from the backend state to check what was kept.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest extends LocalBackend {

    /**
     * The assertions below expect this mobile as the creator and sole owner.
     */
    @Before
    public void logIn() throws Exception {
        LoginActivityTest.logIn("13800000001", "alice123");
    }

    /**
     * Returns null when the server has no group with this id. Otherwise it returns a deep copy
     * taken under the backend's lock, so later server changes don't show up in an object a test is
     * still checking.
     */
    private static JsonObject serverGroup(String id) {
        synchronized (LocalBackend.backend) {
            JsonObject groups = LocalBackend.backend.state.obj("groups");
            return groups.has(id) ? groups.getAsJsonObject(id).deepCopy() : null;
        }
    }

    /**
     * Only the mobile is set, because the invited members are checked on the server by mobile
     * alone.
     */
    private static MemberData member(String mobile) {
        MemberData m = new MemberData();
        m.mobile = mobile;
        return m;
    }

    @Test
    public void aGroupCreatedWithTwoInvitedMembersIsKeptOnTheServerAndListedUnderMyGroups() throws Exception {
        CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.create_group_info_name)).setText("Hikers");
        screen.findViewById(R.id.create_group_info_kind_RL).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The item at position 2 is picked below, and the server is expected to store it as
        // roomtype "3".
        GroupTypeListActivity types = Robolectric.buildActivity(GroupTypeListActivity.class, pick).setup().get();
        ((ListView) types.findViewById(R.id.group_type_list)).performItemClick(null, 2, 2);
        // Hands the type list's result back to the create screen, as the system would when the
        // list finishes.
        shadowOf(screen).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        screen.findViewById(R.id.group_info_join_oper).performClick();

        // The group id is known only once the create screen starts the edit screen, so wait for
        // that start first.
        LoginActivityTest.waitForStart(screen, false);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateGroupEditActivity.class.getName(), edit.getComponent().getClassName());
        String id = edit.getStringExtra("groupID");
        JsonObject group = serverGroup(id);
        assertEquals("Hikers", group.get("name").getAsString());
        assertEquals("3", group.get("roomtype").getAsString());
        assertEquals("13800000001", group.get("creator").getAsString());
        assertEquals("owner", group.getAsJsonObject("roles").get("13800000001").getAsString());
        assertTrue(IMDataDB.getInstance().getGroupById(id).owners.contains("13800000001"));

        // two members invited from the contact picker that the finished screen opens
        CreateGroupEditActivity finished = Robolectric.buildActivity(CreateGroupEditActivity.class, edit).setup().get();
        // Inviting goes through the contact picker that this button starts.
        finished.findViewById(R.id.invite_member_op).performClick();
        ContactMsgCenterActivity2 picker = Robolectric.buildActivity(ContactMsgCenterActivity2.class,
                shadowOf(finished).getNextStartedActivity()).setup().get();
        picker.addSelected(member("13800000002"));
        picker.addSelected(member("13800000003"));
        picker.onClick(picker.titleView.getRightView());
        // Invites reach the server asynchronously. Wait until it lists three members: the creator
        // plus the two picked.
        assertTrue(LocalBackend.await(() -> serverGroup(id).getAsJsonArray("members").size() == 3));
        // The creator comes first, then the invitees in the order they were picked.
        assertEquals("[\"13800000001\",\"13800000002\",\"13800000003\"]", serverGroup(id).get("members").toString());
        assertEquals("member", serverGroup(id).getAsJsonObject("roles").get("13800000003").getAsString());

        MyGroupActivity mine = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        MgroupDataFragment list = (MgroupDataFragment) mine.getSupportFragmentManager().findFragmentById(R.id.fg_content);
        boolean listed = false;
        for (SIXmppGroupInfo g : list.groups) {
            // Uses |= so a match anywhere in the list counts.
            listed |= id.equals(g.groupid) && "Hikers".equals(g.name);
        }
        assertTrue(listed);
    }

    @Test
    public void aGroupTheServerRefusesIsNeitherStoredNorOpened() throws Exception {
        // Both counts are taken before acting, so the test holds whatever groups and requests
        // earlier tests left behind.
        int groups = IMDataDB.getInstance().group_queryAll().size();
        int sent = LocalBackend.count("group_add");
        CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        // a name of blanks passes the screen but not the server
        ((EditText) screen.findViewById(R.id.create_group_info_name)).setText("  ");
        // Sets the type directly instead of going through the type picker.
        screen.groupTypeName = "Community";
        screen.findViewById(R.id.group_info_join_oper).performClick();
        // The failure shows only as a toast, once the server's answer arrives.
        assertTrue(LocalBackend.await(() -> screen.getString(R.string.create_group_fail).equals(ShadowToast.getTextOfLatestToast())));
        // Exactly one create request went out for this attempt.
        assertEquals(sent + 1, LocalBackend.count("group_add"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(groups, IMDataDB.getInstance().group_queryAll().size());
    }
}
