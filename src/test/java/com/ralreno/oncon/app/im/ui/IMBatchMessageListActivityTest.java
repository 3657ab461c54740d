package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import unnamed.IMManager;

@RunWith(RobolectricTestRunner.class)
public class IMBatchMessageListActivityTest {

    @Before
    public void openAccount() {
        // Close the database and drop the IMManager singleton so this test starts without state
        // from an earlier one.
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

    @Test
    public void batchChatSendsOneStoredMessageToTheCommaSeparatedThread() throws Exception {
        // The manager is created before the screen starts, because sending goes through it.
        IMManager.getInstance();
        // the message centre opens a batch chat with the receivers joined by commas
        Intent in = new Intent(RuntimeEnvironment.getApplication(), IMBatchMessageListActivity.class);
        in.putExtra("data", "13900000001,13900000002");
        IMBatchMessageListActivity activity = Robolectric.buildActivity(IMBatchMessageListActivity.class, in)
                .setup().get();

        ((EditText) activity.findViewById(R.id.im_input_edit)).setText("notice to all");
        activity.findViewById(R.id.im_input_send).performClick();
        ArrayList<SIXmppMessage> stored = null;
        // Sending finishes off the main thread, so poll for up to 200 × 100 ms = 20 s until the
        // message leaves draft status.
        for (int i = 0; i < 200; i++) {
            stored = IMDataDB.getInstance().queryAllMessageOfThread("13900000001,13900000002", 10);
            if (stored.size() == 1 && stored.get(0).status != SIXmppMessage.SendStatus.STATUS_DRAFT) {
                break;
            }
            Thread.sleep(100);
        }
        // Run the main-looper work the send posted, so the list shows the stored message before
        // rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored.size());
        assertEquals("notice to all", stored.get(0).textContent);
        // No server is reachable here, so the send ends as an error and the text is kept.
        assertEquals(SIXmppMessage.SendStatus.STATUS_ERROR, stored.get(0).status);
        // The thread is stored under the whole comma-joined receiver string, as a batch thread.
        assertEquals(SIXmppThreadInfo.Type.BATCH, IMDataDB.getInstance().queryThread("13900000001,13900000002").type);
        ListView list = activity.findViewById(R.id.im_message__list);
        assertEquals(1, list.getAdapter().getCount());
    }
}
