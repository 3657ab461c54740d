package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.im.ui.ImageShowActivity;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageAdapterTest {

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

    static SIXmppMessage received(String id, long time, SIXmppMessage.ContentType type) {
        SIXmppMessage m = new SIXmppMessage();
        m.id = id;
        m.from = PEER;
        m.time = time;
        m.textContent = "text " + id;
        m.contentType = type;
        m.sourceType = SIXmppMessage.SourceType.RECEIVE_MESSAGE;
        m.status = SIXmppMessage.SendStatus.STATUS_SENT;
        m.newMsgFlag = "0";
        return m;
    }

    static void chooseMenuItem(View content, int label) {
        content.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        String wanted = RuntimeEnvironment.getApplication().getString(label);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (wanted.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + wanted);
    }

    @Test
    public void messageRowsOpenImagesAndTheirMenuDeletesOrStartsMultiSelect() {
        IMManager.getInstance();
        IMDataDB.getInstance().insertMessage(PEER, received("t1", 1000, SIXmppMessage.ContentType.TYPE_TEXT), "Peer",
                SIXmppThreadInfo.Type.P2P);
        SIXmppMessage image = received("i1", 2000, SIXmppMessage.ContentType.TYPE_IMAGE);
        image.imageFileId = "group1/M00/pic.jpg";
        IMDataDB.getInstance().insertMessage(PEER, image, "Peer", SIXmppThreadInfo.Type.P2P);
        IMDataDB.getInstance().insertMessage(PEER, received("t2", 3000, SIXmppMessage.ContentType.TYPE_TEXT), "Peer",
                SIXmppThreadInfo.Type.P2P);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtra("data", PEER);
        IMMessageListActivity activity = Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.im_message__list);
        assertEquals(3, list.getAdapter().getCount());

        list.getAdapter().getView(1, null, list).findViewById(R.id.imageView).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("group1/M00/pic.jpg", opened.getStringExtra("fileid"));

        // delete from the row menu: gone from the screen and from the history
        chooseMenuItem(list.getAdapter().getView(2, null, list).findViewById(R.id.textView), R.string.delete);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, IMDataDB.getInstance().queryMessageCount(PEER));
        assertEquals("i1", IMManager.getInstance().getThreadMap().get(PEER).getLatestMessage().id);

        // "more" switches the chat to multi-select with the forward/delete bar
        chooseMenuItem(list.getAdapter().getView(0, null, list).findViewById(R.id.textView), R.string.msg_menu_more);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.copymorelayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.im_message__input_layout).getVisibility());
    }
}
