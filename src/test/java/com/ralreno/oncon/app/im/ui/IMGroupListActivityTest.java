package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LoginActivityTest;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.GroupManager;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import unnamed.ChatCleaner;

@RunWith(RobolectricTestRunner.class)
public class IMGroupListActivityTest extends LocalBackend {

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

    /** A group of the server's state that Alice is in. */
    private static void serverGroup(String id, String name) {
        synchronized (LocalBackend.backend) {
            LocalBackend.backend.state.obj("groups").add(id, JsonParser.parseString("{\"groupid\":\"" + id + "\",\"name\":\""
                    + name + "\",\"creator\":\"13800000002\",\"roomtype\":\"1\",\"members\":[\"13800000002\",\"13800000001\"],"
                    + "\"roles\":{\"13800000002\":\"owner\",\"13800000001\":\"member\"}}").getAsJsonObject());
        }
    }

    @Test
    public void groupSyncAddsNewGroupsToTheOpenListDropsGoneOnesAndARowOpensItsChat() throws Exception {
        LoginActivityTest.logIn("13800000001", "alice123");
        GroupManager.getInstance().initThread.join(10000);
        IMDataDB db = IMDataDB.getInstance();
        db.insertOrUpdateGroupBaseInfo(group("G1", "Old name"));
        db.insertOrUpdateGroupBaseInfo(group("G3", "Gone"));
        serverGroup("G1", "Team");
        serverGroup("G2", "Project");

        ActivityController<IMGroupListActivity> opened = Robolectric.buildActivity(IMGroupListActivity.class).setup().visible();
        IMGroupListActivity screen = opened.get();
        assertEquals("[G1:Old name, G3:Gone]", names(screen.groupInfos).toString());

        int sent = LocalBackend.count("chatroom_query");
        GroupManager.getInstance().initGroupInfosFromServer(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent + 1, LocalBackend.count("chatroom_query"));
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

        // a query the server refuses (an IM account it does not know) leaves the local groups as they are
        AccountData.getInstance().setIMUsername("13899999999");
        ChatCleaner.getInstance().reloadAccount();
        GroupManager.getInstance().initGroupInfosFromServer(false);
        assertEquals(sent + 2, LocalBackend.count("chatroom_query"));
        assertTrue(names(db.group_queryAll()).contains("G1:Team"));
        assertEquals(2, db.group_queryAll().size());

        // a group joined on the connection's thread reaches the shown list on the main thread
        Thread join = new Thread(() -> screen.joinNewGroup(group("G4", "Joined")));
        join.start();
        join.join();
        assertEquals(2, screen.groupInfos.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("G4:Joined", names(screen.groupInfos).get(2));
        opened.pause().stop().destroy();
    }

    @Test
    public void finishingAPageChoiceWithNoGroupAndNoWaitingPageJustCloses() {
        IMGroupListActivity.jsListener = null;
        IMGroupListActivity screen = Robolectric.buildActivity(IMGroupListActivity.class,
                new Intent().putExtra("FromJS", true)).setup().get();
        screen.onClick(screen.findViewById(R.id.common_title_TV_right));
        assertTrue(screen.isFinishing());
    }
}
