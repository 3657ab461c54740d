package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.FriendCircleData;
import unnamed.FriendCircleSender;
import unnamed.IMManager;

@RunWith(RobolectricTestRunner.class)
public class IMMessageListActivityTest {

    static final String PEER = "13900000001";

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

    static SIXmppMessage received(String id, long time, String text) {
        SIXmppMessage m = new SIXmppMessage();
        m.id = id;
        m.from = PEER;
        m.to = "13800000000";
        m.time = time;
        m.textContent = text;
        m.contentType = SIXmppMessage.ContentType.TYPE_TEXT;
        m.sourceType = SIXmppMessage.SourceType.RECEIVE_MESSAGE;
        m.status = SIXmppMessage.SendStatus.STATUS_SENT;
        m.newMsgFlag = "1";
        return m;
    }

    @Test
    public void openingAChatShowsItsHistoryAndSendingWithoutServerKeepsTheTextAsFailed() throws Exception {
        IMManager.getInstance();
        IMDataDB.getInstance().insertMessage(PEER, received("h1", 1000, "hello from history"), "Peer",
                SIXmppThreadInfo.Type.P2P);

        // the way the contact card opens a chat: the peer's account in "data"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtra("data", PEER);
        IMMessageListActivity activity = Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.im_message__list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("hello from history", ((SIXmppMessage) list.getAdapter().getItem(0)).textContent);
        TextView shown = list.getAdapter().getView(0, null, list).findViewById(R.id.textView);
        assertEquals("hello from history", shown.getText().toString());

        ((EditText) activity.findViewById(R.id.im_input_edit)).setText("are you there?");
        activity.findViewById(R.id.im_input_send).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.im_input_edit)).getText().toString());

        ArrayList<SIXmppMessage> stored = null;
        for (int i = 0; i < 200; i++) {
            stored = IMDataDB.getInstance().queryAllMessageOfThread(PEER, 10);
            if (stored.size() == 2 && stored.get(1).status != SIXmppMessage.SendStatus.STATUS_DRAFT) {
                break;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, stored.size());
        SIXmppMessage sent = stored.get(1);
        assertEquals("are you there?", sent.textContent);
        assertEquals(SIXmppMessage.SourceType.SEND_MESSAGE, sent.sourceType);
        assertEquals(SIXmppMessage.SendStatus.STATUS_ERROR, sent.status);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.statusIcon).getVisibility());
    }

    @Test
    public void aMessageArrivingInTheOpenChatIsShownInTimeOrderAndCountsAsRead() throws Exception {
        IMManager.getInstance();
        for (int i = 1; i <= 5; i++) {
            IMDataDB.getInstance().insertMessage(PEER, received("h" + i, i * 1000, "history " + i), "Peer",
                    SIXmppThreadInfo.Type.P2P);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtra("data", PEER);
        IMMessageListActivity activity = Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();

        OnconIMCore.getInstance().receive(PEER, received("n1", 9000, "new one"), SIXmppThreadInfo.Type.P2P);
        // the screen merges arrivals at most once per REFRESH_INTERVAL of wall-clock time
        Thread.sleep(IMMessageListActivity.REFRESH_INTERVAL + 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ListView list = activity.findViewById(R.id.im_message__list);
        assertEquals(6, list.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals("history " + (i + 1), ((SIXmppMessage) list.getAdapter().getItem(i)).textContent);
        }
        assertEquals("new one", ((SIXmppMessage) list.getAdapter().getItem(5)).textContent);
        assertEquals(0, IMDataDB.getInstance().queryThread(PEER).newmsgcount);
    }

    @Test
    public void aVideoPickedForTheChatIsSentWithTheVideoAsItsFile() throws Exception {
        IMManager.getInstance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtra("data", PEER);
        IMMessageListActivity activity = Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();

        // the files are not on the device, so the send fails at once without reaching a server
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        FriendCircleData video = new FriendCircleData();
        video.thumbPath = new File(dir, "Thumbnail/clip.jpg").getPath();
        video.mediaPath = new File(dir, "Video/clip.mp4").getPath();
        FriendCircleSender.selectedItems.add(video);
        activity.onActivityResult(20010, Activity.RESULT_OK, null);

        ArrayList<SIXmppMessage> stored = null;
        for (int i = 0; i < 200; i++) {
            stored = IMDataDB.getInstance().queryAllMessageOfThread(PEER, 10);
            if (stored.size() == 1 && stored.get(0).status != SIXmppMessage.SendStatus.STATUS_DRAFT) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals(1, stored.size());
        assertEquals(SIXmppMessage.ContentType.TYPE_VIDEO, stored.get(0).contentType);
        assertEquals(video.mediaPath, stored.get(0).imagePath);
    }
}
