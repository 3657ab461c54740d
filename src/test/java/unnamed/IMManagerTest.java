package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.app.im.ui.IMSysMessageListActivity;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMManagerTest {

    @Before
    public void openAccount() {
        IMDataDB.getInstance().close();
        IMManager.instance = null;
        AccountData.getInstance().setIMUsername("13800000000");
        AccountData.getInstance().setUsername("13800000000");
        AccountData.getInstance().setBindphonenumber("13800000000");
    }

    @After
    public void closeAccount() {
        IMDataDB.getInstance().close();
        IMManager.instance = null;
        AccountData.getInstance().clearCurrAcc();
        AccountData.getInstance().clearLastAcc();
    }

    static SIXmppMessage msg(String id, long time, SIXmppMessage.SourceType source, SIXmppMessage.SendStatus status) {
        SIXmppMessage m = new SIXmppMessage();
        m.id = id;
        m.time = time;
        m.textContent = "text " + id;
        m.contentType = SIXmppMessage.ContentType.TYPE_TEXT;
        m.sourceType = source;
        m.status = status;
        m.newMsgFlag = source == SIXmppMessage.SourceType.RECEIVE_MESSAGE ? "1" : "0";
        return m;
    }

    static void store(String thread, SIXmppMessage m) {
        IMDataDB.getInstance().insertMessage(thread, m, "N" + thread, SIXmppThreadInfo.Type.P2P);
    }

    @Test
    public void threadsLoadWithTheirStateAndHistoryCleanupKeepsMemoryAndStoreInStep() throws Exception {
        IMDataDB.getInstance().open(RuntimeEnvironment.getApplication(), "13800000000");
        store("a", msg("a1", 1000, SIXmppMessage.SourceType.RECEIVE_MESSAGE, SIXmppMessage.SendStatus.STATUS_SENT));
        // the app was closed while this one was still being sent
        store("a", msg("a2", 2000, SIXmppMessage.SourceType.SEND_MESSAGE, SIXmppMessage.SendStatus.STATUS_DRAFT));
        store("b", msg("b1", 1000, SIXmppMessage.SourceType.RECEIVE_MESSAGE, SIXmppMessage.SendStatus.STATUS_SENT));
        store("c", msg("c1", 9000, SIXmppMessage.SourceType.RECEIVE_MESSAGE, SIXmppMessage.SendStatus.STATUS_SENT));
        IMDataDB.getInstance().updateThreadColumn("b", "at_status", 1);

        IMManager manager = IMManager.getInstance();
        ChatMessageType a = manager.getThreadMap().get("a");
        for (int i = 0; i < 400 && (a.getLatestMessage() == null || manager.getThreadMap().get("c").getLatestMessage() == null); i++) {
            Thread.sleep(50);
        }
        assertEquals(3, manager.getThreadMap().size());
        assertEquals("Na", a.getName());
        assertEquals(1, a.unreadCount.get());
        assertTrue(manager.getThreadMap().get("b").atMention.get());
        assertEquals(SIXmppMessage.SendStatus.STATUS_ERROR, a.getLatestMessage().status);
        assertEquals(SIXmppMessage.SendStatus.STATUS_ERROR, manager.getMessageById("a", "a2").status);

        // clearing a chat empties it but keeps it listed
        manager.clearThreadMessages("b");
        assertEquals(0, manager.getMsgCount("b"));
        assertTrue(manager.getThreadMap().get("b").getMessages().isEmpty());

        // history before 5000 ms: "a" is left empty and leaves the list, "c" stays
        manager.deleteThreadsByTime("5000");
        assertFalse(manager.getThreadMap().containsKey("a"));
        assertEquals(0, manager.getMsgCount("a"));
        assertEquals("c1", manager.getLatestMessage("c").id);

        manager.deleteThread("c");
        assertFalse(manager.getThreadMap().containsKey("c"));
        assertNull(IMDataDB.getInstance().queryThread("c"));
        assertEquals(0, manager.getMsgCount("c"));
    }

    @Test
    public void aRecallForAChatNotListedIsIgnored() {
        IMDataDB.getInstance().open(RuntimeEnvironment.getApplication(), "13800000000");
        IMManager manager = IMManager.getInstance();
        // the chat was deleted here before the sender recalled the message
        manager.revokeMessage("13900000009", "m1");
        assertFalse(manager.getThreadMap().containsKey("13900000009"));
    }

    @Test
    public void aNoticeComingOnTheConnectionsThreadJoinsTheOpenNoticeListOnTheMainThread() throws Exception {
        IMDataDB.getInstance().open(RuntimeEnvironment.getApplication(), "13800000000");
        IMSysMessageListActivity screen = Robolectric.buildActivity(IMSysMessageListActivity.class,
                new Intent().putExtra("data", "901")).setup().get();
        Thread received = new Thread(() -> screen.receiveMessage("901",
                msg("n1", 1000, SIXmppMessage.SourceType.RECEIVE_MESSAGE, SIXmppMessage.SendStatus.STATUS_SENT)));
        received.start();
        received.join();
        assertTrue(screen.messages.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.messages.size());
        assertEquals(1, screen.messageListView.getAdapter().getCount());
    }
}
