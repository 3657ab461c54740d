package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ThreadListAdapterTest {

    @Before
    public void openAccount() {
        // The database is closed and the IMManager instance dropped so the thread map is rebuilt
        // from this account's database, not one left open by another test.
        IMDataDB.getInstance().close();
        IMManager.instance = null;
        // chat screens left open by other tests would take the messages as read
        ListenerManager.getInstance().getReceivedMessageListener().clear();
        // 13800000000 is the account the received messages are addressed to.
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

    static SIXmppMessage received(String from, String id, long time, String text) {
        SIXmppMessage m = new SIXmppMessage();
        m.id = id;
        m.from = from;
        m.to = "13800000000";
        // Uses the last digit of the sender, e.g. "13900000001" gives "Nick1".
        m.nickname = "Nick" + from.substring(from.length() - 1);
        m.time = time;
        m.textContent = text;
        m.contentType = SIXmppMessage.ContentType.TYPE_TEXT;
        m.sourceType = SIXmppMessage.SourceType.RECEIVE_MESSAGE;
        m.status = SIXmppMessage.SendStatus.STATUS_SENT;
        m.newMsgFlag = "1";
        return m;
    }

    static ArrayList<ChatMessageType> sortedThreads() {
        // A copy of the map's values; to see later messages, call this again and build a new
        // adapter.
        ArrayList<ChatMessageType> threads = new ArrayList<>(IMManager.getInstance().getThreadMap().values());
        Collections.sort(threads, new ConversationComparator());
        return threads;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void conversationListPutsTheNewestChatFirstWithItsLastTextAndUnreadBadge() throws Exception {
        IMDataDB.getInstance().open(RuntimeEnvironment.getApplication(), "13800000000");
        IMDataDB.getInstance().insertMessage("13900000001", received("13900000001", "a1", 1000, "older chat"),
                "Alice", SIXmppThreadInfo.Type.P2P);
        IMDataDB.getInstance().insertMessage("13900000002", received("13900000002", "b1", 2000, "newer chat"),
                "Bob", SIXmppThreadInfo.Type.P2P);
        IMManager manager = IMManager.getInstance();
        // Polls at most 400 × 50 ms = 20 s for e() of both threads; on timeout the loop just ends
        // and the asserts below fail.
        for (int i = 0; i < 400 && (manager.getThreadMap().get("13900000001").e() == null
                || manager.getThreadMap().get("13900000002").e() == null); i++) {
            Thread.sleep(50);
        }

        ArrayList<ChatMessageType> threads = sortedThreads();
        ThreadListAdapter adapter = new ThreadListAdapter(RuntimeEnvironment.getApplication(), threads);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, parent);
        assertEquals("Bob", text(first, R.id.im_thread_listitem_name));
        assertEquals("newer chat", text(first, R.id.im_thread_listitem_msg));
        assertEquals("1", text(first, R.id.im_thread_listitem_head_noti));

        // a new message in the older chat moves it to the top and raises its badge
        OnconIMCore.getInstance().receive("13900000001", received("13900000001", "a2", 3000, "just now"),
                SIXmppThreadInfo.Type.P2P);
        threads = sortedThreads();
        // threads is a new list, so the adapter is built again over it.
        adapter = new ThreadListAdapter(RuntimeEnvironment.getApplication(), threads);
        first = adapter.getView(0, null, parent);
        assertEquals("Alice", text(first, R.id.im_thread_listitem_name));
        assertEquals("just now", text(first, R.id.im_thread_listitem_msg));
        assertEquals("2", text(first, R.id.im_thread_listitem_head_noti));
        assertEquals(View.VISIBLE, first.findViewById(R.id.im_thread_listitem_head_noti).getVisibility());
        // 3 = two messages from Alice plus one from Bob.
        assertEquals(3, IMManager.getInstance().getAllThreadsMessageCount());

        // opening and leaving the chat marks it read
        ChatNotifier.getInstance().markSessionRead(threads.get(0));
        View read = new ThreadListAdapter(RuntimeEnvironment.getApplication(), sortedThreads()).getView(0, null, parent);
        assertEquals(View.GONE, read.findViewById(R.id.im_thread_listitem_head_noti).getVisibility());
        // Only Bob's one message is still unread.
        assertEquals(1, IMManager.getInstance().getAllThreadsMessageCount());
    }
}
