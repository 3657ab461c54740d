package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LinkManFriend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import unnamed.ContactsServer;
import unnamed.LinkManManager;

@RunWith(RobolectricTestRunner.class)
public class LinkManFragmentTest {

    private ContactsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static String shown(List<LinkManFriend> friends) {
        StringBuilder sb = new StringBuilder();
        for (LinkManFriend f : friends) {
            sb.append(f.getSection()).append(':').append(f.remark.isEmpty() ? f.mobile : f.remark).append(' ');
        }
        return sb.toString().trim();
    }

    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void friendsLoadSortedBySectionAndFollowRemarkChangesDeletionsAndSearch() throws Exception {
        server = new ContactsServer();
        server.answer("/api/m1_linkman_list", "{\"status\":\"0\",\"list\":["
                + "{\"primarykey\":\"1\",\"mobile\":\"138\",\"remark\":\"Zhao\"},"
                + "{\"primarykey\":\"2\",\"mobile\":\"139\",\"remark\":\"Ann\"},"
                + "{\"primarykey\":\"3\",\"mobile\":\"137\",\"remark\":\"\"}]}");
        server.answer("/api/m1_linkman_update", "{\"status\":\"0\"}");
        server.answer("/api/m1_linkman_delete", "{\"status\":\"0\"}");
        AccountData.getInstance().setUsername("linkmanuser");

        LinkManActivity screen = Robolectric.buildActivity(LinkManActivity.class).setup().visible().get();
        final LinkManFragment list = (LinkManFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.link_man_content);
        until(() -> list.friends.size() == 3);
        assertEquals("#:137 A:Ann Z:Zhao", shown(list.friends));
        assertEquals("[#, A, Z]", list.linkManManager.getSections(list.friends).toString());
        assertEquals(3, list.recyclerView.getAdapter().getItemCount());

        LinkManManager manager = new LinkManManager(screen);
        final boolean[] done = new boolean[2];
        manager.updateRemark("2", "Yan", ok -> done[0] = ok);
        until(() -> done[0]);
        assertEquals("#:137 Y:Yan Z:Zhao", shown(list.friends));

        manager.deleteFriend("1", ok -> done[1] = ok);
        until(() -> done[1]);
        assertEquals("#:137 Y:Yan", shown(list.friends));
        assertEquals(2, manager.getAllFriends().size());

        // search matches the remark or the number
        assertEquals("Y:Yan", shown(manager.searchFriends("Ya")));
        assertEquals("#:137", shown(manager.searchFriends("37")));
    }
}
