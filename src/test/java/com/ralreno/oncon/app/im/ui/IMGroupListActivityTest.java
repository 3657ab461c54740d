package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import unnamed.ContactsServer;
import unnamed.ImServiceHolder;

@RunWith(RobolectricTestRunner.class)
public class IMGroupListActivityTest {

    private ContactsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static ArrayList<String> names(ArrayList<SIXmppGroupInfo> groups) {
        ArrayList<String> list = new ArrayList<String>();
        for (SIXmppGroupInfo g : groups) {
            list.add(g.groupid + ":" + g.name);
        }
        return list;
    }

    private static SIXmppGroupInfo group(String id, String name) {
        SIXmppGroupInfo g = new SIXmppGroupInfo();
        g.groupid = id;
        g.name = name;
        return g;
    }

    @Test
    public void groupSyncAddsNewGroupsToTheOpenListDropsGoneOnesAndARowOpensItsChat() throws Exception {
        server = new ContactsServer();
        server.answer("/api/chatroom_query", "{\"status\":\"0\",\"chatrooms\":["
                + "{\"groupid\":\"G1\",\"name\":\"Team\"},{\"groupid\":\"G2\",\"name\":\"Project\"}]}");
        IMDataDB db = IMDataDB.getInstance();
        db.open(RuntimeEnvironment.getApplication(), "groupuser");
        db.insertOrUpdateGroupBaseInfo(group("G1", "Old name"));
        db.insertOrUpdateGroupBaseInfo(group("G3", "Gone"));

        IMGroupListActivity screen = Robolectric.buildActivity(IMGroupListActivity.class).setup().visible().get();
        assertEquals("[G1:Old name, G3:Gone]", names(screen.groupInfos).toString());

        ImServiceHolder.getService().getGroupManager().initGroupInfosFromServer(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("chatroom_query", new JSONObject(server.body("/api/chatroom_query")).getString("type"));
        assertEquals("G1", screen.groupInfos.get(0).groupid);
        assertEquals("G2:Project", names(screen.groupInfos).get(1));
        assertEquals(2, screen.groupInfos.size());
        assertEquals(2, screen.listView.getAdapter().getCount());
        // the renamed group is stored under its new name
        assertEquals("[G1:Team, G2:Project]", names(db.group_queryAll()).toString());

        shadowOf(screen.listView).performItemClick(1);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(IMGroupMessageListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("G2", chat.getStringExtra("data"));

        // a failed query leaves the local groups as they are
        server.answer("/api/chatroom_query", "{\"status\":\"1\"}");
        ImServiceHolder.getService().getGroupManager().initGroupInfosFromServer(false);
        assertTrue(names(db.group_queryAll()).contains("G1:Team"));
        assertEquals(2, db.group_queryAll().size());
    }
}
