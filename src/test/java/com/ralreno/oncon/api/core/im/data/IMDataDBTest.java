package com.ralreno.oncon.api.core.im.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMDataDBTest {

    IMDataDB db;

    @Before
    public void open() {
        // The database is a shared instance. It is closed first in case an earlier test left it
        // open, then opened for this account.
        db = IMDataDB.getInstance();
        db.close();
        db.open(RuntimeEnvironment.getApplication(), "13800000000");
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * A text message with sent status. Flag "1" is the one counted as unread by the tests below.
     */
    static SIXmppMessage msg(String id, long time, SIXmppMessage.SourceType source, String flag) {
        SIXmppMessage m = new SIXmppMessage();
        m.id = id;
        m.time = time;
        m.textContent = "text " + id;
        m.contentType = SIXmppMessage.ContentType.TYPE_TEXT;
        m.sourceType = source;
        m.status = SIXmppMessage.SendStatus.STATUS_SENT;
        m.newMsgFlag = flag;
        return m;
    }

    /**
     * A received message flagged as new.
     */
    static SIXmppMessage in(String id, long time) {
        return msg(id, time, SIXmppMessage.SourceType.RECEIVE_MESSAGE, "1");
    }

    /**
     * Ids joined by single spaces in list order, or "" for an empty list.
     */
    static String ids(ArrayList<SIXmppMessage> list) {
        StringBuilder sb = new StringBuilder();
        for (SIXmppMessage m : list) {
            sb.append(m.id).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void threadHistoryIsKeptPerThreadInTimeOrder() {
        // Inserted out of time order, to show that reads sort by time.
        db.insertMessage("a", in("a3", 3000), "A", SIXmppThreadInfo.Type.P2P);
        db.insertMessage("a", in("a1", 1000), "A", SIXmppThreadInfo.Type.P2P);
        db.insertMessage("a", in("a2", 2000), "A", SIXmppThreadInfo.Type.P2P);
        db.insertMessage("b", in("b1", 1500), "B", SIXmppThreadInfo.Type.P2P);

        // the chat screen: the newest messages, shown oldest first
        assertEquals("a1 a2 a3", ids(db.queryAllMessageOfThread("a", 10)));
        // A limit keeps the newest messages, still shown oldest first: 2 of a1..a3 gives "a2 a3".
        assertEquals("a2 a3", ids(db.queryAllMessageOfThread("a", 2)));
        // paging as the system message list asks for it
        assertEquals("a3 a2", ids(db.queryMessagesByLimit("a", 0, 2, "desc")));
        // Offset 2 in descending order leaves only the third-newest, a1.
        assertEquals("a1", ids(db.queryMessagesByLimit("a", 2, 2, "desc")));
        assertEquals("a1 a2", ids(db.queryMessagesByLimit("a", 0, 2, "asc")));
        assertEquals(3, db.queryMessageCount("a"));
        assertEquals("text b1", db.queryMessageOfThreadById("b", "b1").textContent);
        // The lookup is scoped by thread: a1 exists, but only in thread "a".
        assertNull(db.queryMessageOfThreadById("b", "a1"));

        // the same message arriving twice is stored once
        db.insertMessage("a", in("a2", 2000), "A", SIXmppThreadInfo.Type.P2P);
        assertEquals(3, db.queryMessageCount("a"));
    }

    @Test
    public void unreadCountGrowsOnlyWithNewReceivedMessages() {
        db.insertMessage("a", in("a1", 1000), "A", SIXmppThreadInfo.Type.P2P);
        // A null nickname leaves the stored nickname "A" in place.
        db.insertMessage("a", in("a2", 2000), null, SIXmppThreadInfo.Type.P2P);
        db.insertMessage("a", msg("a3", 3000, SIXmppMessage.SourceType.RECEIVE_MESSAGE, "0"), "A",
                SIXmppThreadInfo.Type.P2P);
        db.insertMessage("a", msg("a4", 4000, SIXmppMessage.SourceType.SEND_MESSAGE, "0"), "A",
                SIXmppThreadInfo.Type.P2P);
        db.insertMessage("g", in("g1", 1000), null, SIXmppThreadInfo.Type.GROUP);
        SIXmppThreadInfo a = db.queryThread("a");
        // Two unread: a1 and a2 are received with flag "1". a3 has flag "0" and a4 was sent.
        assertEquals(2, a.newmsgcount);
        assertEquals("A", a.nickname);
        assertEquals(SIXmppThreadInfo.Type.GROUP, db.queryThread("g").type);
        // The total across threads is a's 2 plus g's 1.
        assertEquals(3, db.queryAllThreadsMessageCount());

        db.updateThreadColumn("a", "newmsgcount", 0);
        assertEquals(1, db.queryAllThreadsMessageCount());
        // "mark as unread" gives a read thread one unread, but never lowers a higher count
        db.updateMessageStatusUnReaded("a", null, SIXmppThreadInfo.Type.P2P);
        db.insertMessage("g", in("g2", 2000), null, SIXmppThreadInfo.Type.GROUP);
        db.updateMessageStatusUnReaded("g", null, SIXmppThreadInfo.Type.GROUP);
        assertEquals(1, db.queryThread("a").newmsgcount);
        assertEquals(2, db.queryThread("g").newmsgcount);
    }

    @Test
    public void deletingMessagesThreadsAndOldHistory() {
        db.insertMessage("a", in("a1", 1000), "A", SIXmppThreadInfo.Type.P2P);
        db.insertMessage("a", in("a2", 5000), "A", SIXmppThreadInfo.Type.P2P);
        db.insertMessage("b", in("b1", 1000), "B", SIXmppThreadInfo.Type.P2P);
        db.insertMessage("c", in("c1", 2000), "C", SIXmppThreadInfo.Type.P2P);

        db.deleteMessage("a", "a2");
        assertEquals("a1", ids(db.queryAllMessageOfThread("a", 10)));

        // clearing a chat keeps or drops the thread as asked
        db.deleteMessagesOfThread("c", false);
        assertEquals(0, db.queryMessageCount("c"));
        assertEquals("C", db.queryThread("c").nickname);
        db.deleteMessagesOfThread("c", true);
        assertNull(db.queryThread("c"));

        // deleting history before a time drops the threads left empty, and only those
        db.insertMessage("a", in("a3", 9000), "A", SIXmppThreadInfo.Type.P2P);
        // Before 3000 removes a1 and b1, both at 1000. Thread "a" keeps a3 at 9000, so only "b" is
        // left empty, dropped and returned. "c" was already gone.
        assertEquals(Arrays.asList("b"), db.deleteMessagesBefore(3000));
        assertEquals("a3", ids(db.queryAllMessageOfThread("a", 10)));
        assertNull(db.queryThread("b"));
        // Only thread "a" remains.
        assertEquals(1, db.queryAllThreads().size());

        db.deleteAllMessages();
        assertEquals(0, db.queryAllThreads().size());
        assertEquals(0, db.queryMessageCount("a"));
    }

    @Test
    public void messagesLeftSendingAreMarkedFailed() {
        SIXmppMessage draft = msg("s1", 1000, SIXmppMessage.SourceType.SEND_MESSAGE, "0");
        draft.status = SIXmppMessage.SendStatus.STATUS_DRAFT;
        db.insertMessage("a", draft, "A", SIXmppThreadInfo.Type.P2P);
        SIXmppMessage sent = msg("s2", 2000, SIXmppMessage.SourceType.SEND_MESSAGE, "0");
        db.insertMessage("a", sent, "A", SIXmppThreadInfo.Type.P2P);

        // A draft counts as still sending and becomes an error. An already-sent message keeps its
        // status.
        db.clearSendingMsg();
        assertEquals(SIXmppMessage.SendStatus.STATUS_ERROR, db.queryMessageOfThreadById("a", "s1").status);
        assertEquals(SIXmppMessage.SendStatus.STATUS_SENT, db.queryMessageOfThreadById("a", "s2").status);
    }
}
