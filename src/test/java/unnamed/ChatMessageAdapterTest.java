package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.im.ui.ImageBatchShowActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.music.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

    static void insert(SIXmppMessage message) {
        IMDataDB.getInstance().insertMessage(PEER, message, "Peer", SIXmppThreadInfo.Type.P2P);
    }

    /** The chat with the peer, as its contact card opens it. */
    static IMMessageListActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtra("data", PEER);
        return Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();
    }

    @Test
    public void messageRowMenuDeletesOrStartsMultiSelect() {
        IMManager.getInstance();
        insert(received("t1", 1000, SIXmppMessage.ContentType.TYPE_TEXT));
        insert(received("i1", 2000, SIXmppMessage.ContentType.TYPE_IMAGE));
        insert(received("t2", 3000, SIXmppMessage.ContentType.TYPE_TEXT));

        IMMessageListActivity activity = openChat();
        ListView list = activity.findViewById(R.id.im_message__list);
        assertEquals(3, list.getAdapter().getCount());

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

    @Test
    public void aPictureOpensThePagesOfTheChatsPictures() throws Exception {
        IMManager.getInstance();
        for (String id : new String[]{"i1", "i2"}) {
            SIXmppMessage image = received(id, id.equals("i1") ? 1000 : 2000, SIXmppMessage.ContentType.TYPE_IMAGE);
            image.imagePath = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".png").getPath();
            try (FileOutputStream out = new FileOutputStream(image.imagePath)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            insert(image);
        }
        IMMessageListActivity activity = openChat();
        ListView list = activity.findViewById(R.id.im_message__list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.imageView).performClick();

        ImageBatchShowActivity pictures = Robolectric.buildActivity(ImageBatchShowActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("2/2", pictures.titleView.getCenterValue());
        pictures.viewPager.setCurrentItem(0);
        assertEquals("1/2", pictures.titleView.getCenterValue());
    }

    @Test
    public void aMusicRowPlaysItsSongAndASecondTapStopsIt() {
        String song = "http://127.0.0.1/music/moon-river.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(180000, 0));
        System.setProperty("robolectric.bindRealServices", "true");
        // the device keeps the service that the app starts
        MusicService[] service = new MusicService[1];
        RuntimeEnvironment.getApplication().bindService(new Intent(RuntimeEnvironment.getApplication(), MusicService.class),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        service[0] = ((MusicService.LocalBinder) binder).getService();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        IMManager.getInstance();
        SIXmppMessage music = received("m1", 1000, SIXmppMessage.ContentType.TYPE_MUSIC);
        music.textContent = OnconIMMessage.EXT_HEAD + "|||type=music|||songid=7|||songname=Moon River|||songpath=" + song;
        insert(music);
        ListView list = openChat().findViewById(R.id.im_message__list);

        list.getAdapter().getView(0, null, list).findViewById(R.id.musicView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MusicService.PlaybackState.PLAYING, service[0].state);
        assertEquals("[Music] Moon River Playing", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.musicView)).getText().toString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.musicView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MusicService.PlaybackState.STOPED, service[0].state);
        assertEquals("[Music] Moon River", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.musicView)).getText().toString());
    }

    @Test
    public void aMusicRowWhoseSongCannotBeOpenedIsNotLeftPlaying() {
        String song = "http://127.0.0.1/music/missing.mp3";
        ShadowMediaPlayer.addException(DataSource.toDataSource(song), new IOException("not found"));
        System.setProperty("robolectric.bindRealServices", "true");
        MusicService[] service = new MusicService[1];
        RuntimeEnvironment.getApplication().bindService(new Intent(RuntimeEnvironment.getApplication(), MusicService.class),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        service[0] = ((MusicService.LocalBinder) binder).getService();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        IMManager.getInstance();
        SIXmppMessage music = received("m1", 1000, SIXmppMessage.ContentType.TYPE_MUSIC);
        music.textContent = OnconIMMessage.EXT_HEAD + "|||type=music|||songid=7|||songname=Moon River|||songpath=" + song;
        insert(music);
        ListView list = openChat().findViewById(R.id.im_message__list);

        list.getAdapter().getView(0, null, list).findViewById(R.id.musicView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MusicService.PlaybackState.STOPED, service[0].state);
        assertEquals("[Music] Moon River", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.musicView)).getText().toString());
    }
}
