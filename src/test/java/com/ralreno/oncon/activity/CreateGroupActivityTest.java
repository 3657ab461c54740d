package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ContactsServer;
import unnamed.ImServiceHolder;

@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {

    private ContactsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent waitForStart(CreateGroupActivity screen) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aNamedAndTypedGroupIsCreatedOnTheServerStoredAndOpenedForEditing() throws Exception {
        server = new ContactsServer();
        server.answer("/api/group_add", "{\"status\":\"0\",\"groupid\":\"G9\"}");
        ImServiceHolder.getService();
        IMDataDB.getInstance().open(RuntimeEnvironment.getApplication(), "creator");
        AccountData.getInstance().setBindphonenumber("13900000000");
        CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();

        // a name and a type are both needed
        screen.findViewById(R.id.group_info_join_oper).performClick();
        assertEquals(screen.getString(R.string.please_enter_groupname), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.create_group_info_name)).setText("Hikers");
        screen.findViewById(R.id.group_info_join_oper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.please_choise_group_type), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.create_group_info_kind_RL).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupTypeListActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, 999, new Intent().putExtra("groupTypeName", "Sport")
                .putExtra("groupTpyeId", "S1").putExtra("groupRoomType", "2"));
        screen.findViewById(R.id.group_info_join_oper).performClick();

        Intent edit = waitForStart(screen);
        assertEquals(CreateGroupEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("G9", edit.getStringExtra("groupID"));
        assertEquals("2", edit.getStringExtra("roomtype"));
        JSONObject sent = new JSONObject(server.body("/api/group_add"));
        assertEquals("Hikers", sent.getString("name"));
        assertEquals("2", sent.getString("roomtype"));
        SIXmppGroupInfo stored = IMDataDB.getInstance().getGroupById("G9");
        assertEquals("Hikers", stored.name);
        assertTrue(stored.owners.contains("13900000000"));

        // the server refusing: nothing stored, the screen says so and stays
        server.answer("/api/group_add", "{\"status\":\"1\"}");
        CreateGroupActivity again = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.create_group_info_name)).setText("Climbers");
        again.groupTypeName = "Sport";
        again.findViewById(R.id.group_info_join_oper).performClick();
        for (int i = 0; i < 100 && !again.getString(R.string.create_group_fail).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(again.getString(R.string.create_group_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(1, IMDataDB.getInstance().group_queryAll().size());
    }
}
