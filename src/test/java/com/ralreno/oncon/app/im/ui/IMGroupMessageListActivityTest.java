package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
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
public class IMGroupMessageListActivityTest {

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

    static Intent open(String groupId) {
        // as the group list opens a group: its id in "data"
        Intent in = new Intent(RuntimeEnvironment.getApplication(), IMGroupMessageListActivity.class);
        in.putExtra("data", groupId);
        return in;
    }

    @Test
    public void groupChatShowsTheGroupAndKeepsAnUnsentTextAsFailed() throws Exception {
        // The account's database must be open before the group is inserted, so the screen finds
        // the group when it opens.
        IMDataDB.getInstance().open(RuntimeEnvironment.getApplication(), "13800000000");
        SIXmppGroupInfo g = new SIXmppGroupInfo();
        g.groupid = "g100";
        g.name = "Project team";
        IMDataDB.getInstance().group_insertGroup(g);
        // The manager is created before the screen starts, because sending goes through it.
        IMManager.getInstance();

        IMGroupMessageListActivity activity = Robolectric.buildActivity(IMGroupMessageListActivity.class, open("g100"))
                .setup().get();
        // A known group keeps the screen open.
        assertEquals(false, activity.isFinishing());
        ((EditText) activity.findViewById(R.id.im_input_edit)).setText("meeting at 3");
        activity.findViewById(R.id.im_input_send).performClick();

        ArrayList<SIXmppMessage> stored = null;
        // Poll for up to 20 s until the send has left draft status.
        for (int i = 0; i < 200; i++) {
            stored = IMDataDB.getInstance().queryAllMessageOfThread("g100", 10);
            if (stored.size() == 1 && stored.get(0).status != SIXmppMessage.SendStatus.STATUS_DRAFT) {
                break;
            }
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored.size());
        assertEquals("meeting at 3", stored.get(0).textContent);
        assertEquals(SIXmppThreadInfo.Type.GROUP, stored.get(0).chatType);
        // With no server the send fails, and the text is stored as an error, not dropped.
        assertEquals(SIXmppMessage.SendStatus.STATUS_ERROR, stored.get(0).status);
        assertEquals(SIXmppThreadInfo.Type.GROUP, IMDataDB.getInstance().queryThread("g100").type);
        ListView list = activity.findViewById(R.id.im_message__list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // A failed message shows its status icon on the row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.statusIcon).getVisibility());

        // a group this account does not have: the screen closes instead of chatting into nowhere
        IMGroupMessageListActivity unknown = Robolectric.buildActivity(IMGroupMessageListActivity.class, open("g404"))
                .create().get();
        // create() alone is enough: the unknown group is rejected while the screen is being
        // created.
        assertTrue(unknown.isFinishing());
    }
}
