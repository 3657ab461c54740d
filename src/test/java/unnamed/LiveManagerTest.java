package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralreno.oncon.app.live.activity.LiveActivity;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveManagerTest {

    private LocalApiServer server;
    private final String oldUrl = OnconApiClient.appCredentialUrl;
    private final boolean oldEncryption = AppConfig.ENCRYPTION_ENABLED;

    @Before
    public void setUp() throws Exception {
        server = new LocalApiServer();
        // the manager is a singleton; one made by an earlier test holds that test's application
        LiveManager.releaseInstance();
    }

    @After
    public void tearDown() {
        server.stop();
        OnconApiClient.appCredentialUrl = oldUrl;
        AppConfig.ENCRYPTION_ENABLED = oldEncryption;
        LiveManager.listeners.clear();
    }

    @Test
    public void roomListRefreshKeepsRunningLivesAndAFailureKeepsTheOldRooms() throws Exception {
        server.answers.put("videolive_mylist", "{\"status\":\"0\",\"datas\":["
                + "{\"liveId\":\"L1\",\"liveCreator\":\"u1\",\"roomKey\":\"R1\",\"liveStatus\":\"1\"},"
                + "{\"liveId\":\"L2\",\"liveCreator\":\"u2\",\"roomKey\":\"R2\",\"liveStatus\":\"0\"},"
                + "{\"liveId\":\"L3\",\"liveCreator\":\"u3\",\"roomKey\":\"R3\",\"liveStatus\":\"1\",\"streamName\":\"s\"}]}");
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
        final LiveManager manager = new LiveManager();
        manager.refreshRooms();
        assertTrue(LocalApiServer.await(() -> refreshed[0] == 1));
        assertEquals(1, manager.rooms.size());
        assertEquals("L1", manager.rooms.get("R1").liveId);
        assertTrue(server.body("videolive_mylist").contains("onconUUID"));

        server.answers.put("videolive_mylist", "{\"status\":\"1\",\"desc\":\"busy\"}");
        manager.refreshRooms();
        assertTrue(LocalApiServer.await(() -> "busy".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, refreshed[0]);
        assertEquals(1, manager.rooms.size());
    }

    @Test
    public void creatorOpeningHisGroupsRunningLiveGetsTheLiveScreen() {
        AccountData.getInstance().setBindphonenumber("13800000009");
        LiveInfo running = new LiveInfo();
        running.groupId = "g1";
        running.roomId = "g1";
        running.creator = "13800000009";
        LiveManager.getInstance().rooms.put("g1", running);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

        LiveManager.getController(LiveManager.getInstance()).enterGroupLive(chat, running);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("g1", started.getStringExtra("groupId"));
        assertFalse(Robolectric.buildActivity(LiveActivity.class, started).setup().get().isFinishing());
        LiveManager.releaseInstance();
        AccountData.getInstance().setBindphonenumber("");
    }
}
