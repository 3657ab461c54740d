package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.app.live.LiveController;
import com.ralreno.oncon.app.live.activity.LiveActivity;
import com.ralreno.oncon.app.live.activity.LiveListActivity;
import com.ralreno.oncon.data.AccountData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalBackend.start();
        // Group g1 holds both accounts the tests sign in as, with 13800000001 as its creator; the
        // first test expects that creator to get the live screen.
        backend().obj("groups").add("g1", com.google.gson.JsonParser.parseString(
                "{\"groupid\":\"g1\",\"name\":\"Team\",\"creator\":\"13800000001\",\"roomtype\":\"0\","
                        + "\"members\":[\"13800000001\",\"13800000002\"],\"roles\":{}}"));
    }

    @AfterClass
    public static void stopServer() {
        LocalBackend.stop();
    }

    static backend.State backend() {
        return LocalBackend.backend.state;
    }

    /** The outcome an ActionCallback is given, null until then. */
    static class Outcome implements ActionCallback {
        Boolean ok;

        @Override
        public void onComplete(boolean success) {
            ok = success;
        }

        boolean await() throws Exception {
            // False both on timeout and on a failure answer; the && skips unboxing a null ok.
            return LocalApiServer.await(() -> ok != null) && ok;
        }
    }

    @Before
    public void setUp() {
        // the manager is a singleton; one made by an earlier test holds that test's application
        LiveManager.releaseInstance();
        // Every live is set back to status 0: all tests use g1, and a group with a running live
        // refuses a second one.
        synchronized (LocalBackend.backend) {
            backend().obj("lives").entrySet().forEach(e -> e.getValue().getAsJsonObject().addProperty("liveStatus", "0"));
        }
    }

    /** The signed-in account starts a live in group g1 as the create screen does, once its countdown ends. */
    static LiveInfo startLive(String mobile, String name) throws Exception {
        LocalBackend.session(mobile);
        LiveInfo live = new LiveInfo();
        live.groupId = "g1";
        live.liveName = name;
        Outcome started = new Outcome();
        new LiveController(RuntimeEnvironment.getApplication()).addLive(live, started);
        assertTrue(started.await());
        return live;
    }

    static void refresh(LiveManager manager) throws Exception {
        int sent = LocalBackend.count("videolive_mylist");
        manager.refreshRooms();
        // A higher count only shows that the request reached the server, not that its answer was
        // handled.
        assertTrue(LocalApiServer.await(() -> LocalBackend.count("videolive_mylist") > sent));
        // The condition never holds, so this runs the looper for the full 10 s and lets the answer
        // land before the rooms are read; the false result is ignored.
        LocalApiServer.await(() -> false);
    }

    @Test
    public void liveStartedInAGroupIsListedForItsMembersAndItsCreatorGetsTheLiveScreen() throws Exception {
        LiveInfo live = startLive("13800000001", "Launch");
        assertEquals("1", backend().obj("lives").getAsJsonObject(live.liveId).get("liveStatus").getAsString());
        // A second live in the same group is refused while the first runs.
        LiveInfo second = new LiveInfo();
        second.groupId = "g1";
        Outcome again = new Outcome();
        new LiveController(RuntimeEnvironment.getApplication()).addLive(second, again);
        assertFalse(again.await());
        // Unboxing ok throws if no answer came, so this line tells a refusal apart from a timeout.
        assertFalse(again.ok);
        assertEquals("A live is already running in this group", ShadowToast.getTextOfLatestToast());

        LocalBackend.session("13800000002");
        // The manager is made again under the new session, so its rooms come from this account's
        // refresh.
        LiveManager.releaseInstance();
        refresh(LiveManager.getInstance());
        assertEquals("Launch", LiveManager.getInstance().getRoom("g1").liveName);

        LocalBackend.session("13800000001");
        LiveManager.releaseInstance();
        refresh(LiveManager.getInstance());
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        LiveManager.getController(LiveManager.getInstance()).enterGroupLive(chat, LiveManager.getInstance().getRoom("g1"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(LiveActivity.class, started).setup().get().isFinishing());
    }

    @Test
    public void renamedLiveEndsAndIsInTheGroupsPlaybackList() throws Exception {
        LiveInfo live = startLive("13800000001", "Demo");
        LiveController controller = new LiveController(RuntimeEnvironment.getApplication());
        live.liveName = "Demo day";
        Outcome renamed = new Outcome();
        controller.updateLive(live, renamed);
        assertTrue(renamed.await());

        controller.endLive(live, null);
        assertTrue(LocalApiServer.await(() -> "0".equals(backend().obj("lives").getAsJsonObject(live.liveId).get("liveStatus").getAsString())));
        // Ending the live also empties the manager's rooms, with no refresh in between.
        assertTrue(LiveManager.getInstance().rooms.isEmpty());

        LocalBackend.session("13800000002");
        LiveListActivity history = Robolectric.buildActivity(LiveListActivity.class,
                new Intent().putExtra("groupId", "g1")).setup().get();
        assertTrue(LocalApiServer.await(() -> !history.lives.isEmpty()));
        assertEquals("Demo day", history.lives.get(0).liveName);
        // Status "0" shows the live is listed as ended, not running.
        assertEquals("0", history.lives.get(0).liveStatus);
    }

    @Test
    public void roomListRefreshThatFailsKeepsTheOldRoomsAndSaysWhy() throws Exception {
        startLive("13800000001", "Kept");
        LiveManager manager = LiveManager.getInstance();
        // An array, so the anonymous listener can count into it.
        final int[] refreshed = {0};
        LiveManager.listeners.add(new LiveManager.LiveRoomListener() {
            @Override
            public void onRoomRemoved(String roomNumber, String roomId) {
            }

            @Override
            public void onRoomAdded(String roomNumber, String roomId) {
            }

            @Override
            public void onRefresh() {
                refreshed[0]++;
            }
        });
        try {
            // An id the backend does not know makes the refresh fail with "unknown account".
            AccountData.getInstance().setOnconUuid("no-such-account");
            refresh(manager);
            assertEquals("unknown account", ShadowToast.getTextOfLatestToast());
            // A failed refresh must not notify listeners.
            assertEquals(0, refreshed[0]);
            assertEquals("Kept", manager.getRoom("g1").liveName);
        } finally {
            // listeners is static; clearing it keeps this listener from counting refreshes in
            // later tests.
            LiveManager.listeners.clear();
        }
    }
}
