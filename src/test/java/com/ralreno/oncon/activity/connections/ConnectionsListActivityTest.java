package com.ralreno.oncon.activity.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ConnectionsInfo;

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

    /** The one connection the list of this kind (from) shows to Alice. */
    private static ConnectionsInfo only(int from) throws Exception {
        AccountData.getInstance().setBindphonenumber("13800000001");
        final ConnectionsListActivity screen = Robolectric.buildActivity(ConnectionsListActivity.class,
                new Intent().putExtra("from", from)).setup().get();
        assertTrue(LocalBackend.await(() -> screen.connections != null && !screen.connections.isEmpty()));
        assertEquals(1, screen.connections.size());
        return screen.connections.get(0);
    }

    @Test
    public void firstDegreeConnectionsAreTheFriendsOneKeeps() throws Exception {
        ConnectionsInfo bob = only(1);
        assertEquals("Bob", bob.name);
        assertEquals("Example Trading Co. Sales lead", bob.workinfo);
    }

    @Test
    public void secondDegreeConnectionsComeThroughAFriend() throws Exception {
        ConnectionsInfo carol = only(2);
        assertEquals("Carol", carol.name);
        assertEquals("13800000002", carol.intermobile);
    }

    @Test
    public void aListTheServerRefusesSaysSoInsteadOfLoadingOn() throws Exception {
        LocalBackend.backend.type("rm_person_friends_list", r -> Json.fail("Try later"));
        AccountData.getInstance().setBindphonenumber("13800000001");
        final ConnectionsListActivity screen = Robolectric.buildActivity(ConnectionsListActivity.class,
                new Intent().putExtra("from", 3).putExtra("rmid", "13800000002")).setup().get();
        String refused = screen.getString(R.string.network_error_empty_list);
        assertTrue(LocalBackend.await(() -> refused.equals(screen.emptyTextView.getText().toString())));
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }
}
