package com.ralreno.oncon.activity.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.data.AccountData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Json;

/** Connections from the friends lists the server keeps: Alice keeps Bob, Bob keeps Carol. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsListActivityTest extends LocalBackend {

    @BeforeClass
    public static void seed() throws Exception {
        keeps("13800000001", "13800000002");
        keeps("13800000002", "13800000003");
    }

    private static void keeps(String owner, String friend) {
        JsonObject friends = new JsonObject();
        friends.add("k" + friend, Json.o("primarykey", "k" + friend, "mobile", friend, "remark", "", "groupid", ""));
        LocalBackend.backend.state.obj("friends").add(owner, friends);
    }

    private static ConnectionsListActivity open(int from) throws Exception {
        AccountData.getInstance().setBindphonenumber("13800000001");
        final ConnectionsListActivity screen = Robolectric.buildActivity(ConnectionsListActivity.class,
                new Intent().putExtra("from", from)).setup().get();
        assertTrue(LocalBackend.await(() -> screen.connections != null && !screen.connections.isEmpty()));
        return screen;
    }

    @Test
    public void firstDegreeConnectionsAreTheFriendsOneKeeps() throws Exception {
        ConnectionsListActivity screen = open(1);
        assertEquals(1, screen.connections.size());
        assertEquals("Bob", screen.connections.get(0).name);
        assertEquals("Example Trading Co. Sales lead", screen.connections.get(0).workinfo);
    }

    @Test
    public void secondDegreeConnectionsComeThroughAFriend() throws Exception {
        ConnectionsListActivity screen = open(2);
        assertEquals(1, screen.connections.size());
        assertEquals("Carol", screen.connections.get(0).name);
        assertEquals("13800000002", screen.connections.get(0).intermobile);
    }
}
