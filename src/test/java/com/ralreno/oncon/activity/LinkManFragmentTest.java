package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LinkManFriend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import backend.Json;
import unnamed.LinkManManager;

@RunWith(RobolectricTestRunner.class)
public class LinkManFragmentTest extends LocalBackend {

    /**
     * Renders each friend as "section:name", using the remark or the mobile when the remark is
     * empty. Entries are joined by spaces, e.g. "#:13700000000 A:Ann".
     */
    private static String shown(List<LinkManFriend> friends) {
        StringBuilder sb = new StringBuilder();
        for (LinkManFriend f : friends) {
            sb.append(f.getSection()).append(':').append(f.remark.isEmpty() ? f.mobile : f.remark).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Polls up to 400 times, 50 ms apart (about 20 s). The main looper is idled after each sleep
     * so posted callbacks run. It returns quietly on timeout, so callers assert afterwards.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static JsonObject friendsOf(String mobile) {
        synchronized (LocalBackend.backend) {
            return LocalBackend.backend.state.obj("friends").getAsJsonObject(mobile);
        }
    }

    private static LinkManFragment open() throws Exception {
        LinkManActivity screen = Robolectric.buildActivity(LinkManActivity.class).setup().visible().get();
        return (LinkManFragment) screen.getSupportFragmentManager().findFragmentById(R.id.link_man_content);
    }

    @Test
    public void aFriendAddedByMobileNumberIsKeptAndShownInTheFriendList() throws Exception {
        LocalBackend.session("13800000001");
        final LinkManFragment list = open();
        // Waits until the first friend-list fetch has reached the server and come back empty. Only
        // then is the friend added below the one shown.
        until(() -> LocalBackend.count("m1_linkman_list") > 0 && list.friends.isEmpty());

        SearchAddLinkmanActivity search = Robolectric.buildActivity(SearchAddLinkmanActivity.class).setup().get();
        // With the input empty, the tap only shows a "please enter" toast and starts nothing.
        search.findViewById(R.id.search_input_go).performClick();
        assertEquals(search.getString(R.string.please_enter) + search.getString(R.string.mobile), ShadowToast.getTextOfLatestToast());
        search.inputEdit.setText("13800000002");
        search.findViewById(R.id.search_input_go).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        final AddLinkmanActivity add = Robolectric.buildActivity(AddLinkmanActivity.class, next).setup().get();
        add.remarkEdit.setText("Bobby");
        add.addButton.performClick();
        until(add::isFinishing);
        assertTrue(add.isFinishing());
        // This account's only stored friend, which is the one just added.
        JsonObject kept = Json.values(friendsOf("13800000001")).get(0).getAsJsonObject();
        assertEquals("13800000002", Json.str(kept, "mobile"));
        assertEquals("Bobby", Json.str(kept, "remark"));
        assertEquals("B:Bobby", shown(list.friends));

        // the same number again: the server's message, and the screen stays
        final AddLinkmanActivity again = Robolectric.buildActivity(AddLinkmanActivity.class, next).setup().get();
        again.addButton.performClick();
        until(() -> ShadowToast.getTextOfLatestToast().contains("already"));
        assertEquals("13800000002 is already in your contacts", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // The refused add left the server's friend map at one entry.
        assertEquals(1, friendsOf("13800000001").size());
    }

    @Test
    public void friendsLoadSortedBySectionAndFollowRemarkChangesDeletionsAndSearch() throws Exception {
        LocalBackend.session("13800000003");
        LinkManManager manager = new LinkManManager(Robolectric.buildActivity(LinkManActivity.class).get());
        final boolean[] done = new boolean[5];
        manager.addFriend("13800000002", "Zhao", ok -> done[0] = ok);
        manager.addFriend("13800000001", "Ann", ok -> done[1] = ok);
        // An empty remark puts the friend under "#", shown by its number.
        manager.addFriend("13700000000", "", ok -> done[2] = ok);
        until(() -> done[0] && done[1] && done[2]);

        final LinkManFragment list = open();
        until(() -> list.friends.size() == 3);
        // "#" sorts ahead of the letter sections. A named friend's section is the first letter of
        // its remark.
        assertEquals("#:13700000000 A:Ann Z:Zhao", shown(list.friends));
        assertEquals("[#, A, Z]", list.linkManManager.getSections(list.friends).toString());
        assertEquals(3, list.recyclerView.getAdapter().getItemCount());

        String ann = manager.getFriendByMobile("13800000001").id;
        manager.updateRemark(ann, "Yan", ok -> done[3] = ok);
        until(() -> done[3]);
        // Renaming Ann to Yan moves the entry from section A to section Y and re-sorts the list.
        assertEquals("#:13700000000 Y:Yan Z:Zhao", shown(list.friends));
        assertEquals("Yan", Json.str(friendsOf("13800000003").getAsJsonObject(ann), "remark"));

        manager.deleteFriend(manager.getFriendByMobile("13800000002").id, ok -> done[4] = ok);
        until(() -> done[4]);
        assertEquals("#:13700000000 Y:Yan", shown(list.friends));
        assertEquals(2, manager.getAllFriends().size());
        assertEquals(2, friendsOf("13800000003").size());

        // search matches the remark or the number
        assertEquals("Y:Yan", shown(manager.searchFriends("Ya")));
        // "37" matches no remark, only the number 13700000000, so search also looks at mobiles.
        assertEquals("#:13700000000", shown(manager.searchFriends("37")));
    }
}
