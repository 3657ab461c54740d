package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralreno.oncon.AppStart;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.LocalXmpp;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.FileSelectActivity;
import com.ralreno.oncon.app.im.ui.FileShowActivity;
import com.ralreno.oncon.app.im.ui.IMADLinearLayout;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMSysMessageListActivity;
import com.ralreno.oncon.app.im.ui.audio.IlbcAmplitudeView;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.app.im.ui.common.IMMessageMoreBtnBar;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Json;
import backend.ImServer;
import unnamed.IMManager;
import unnamed.ImServiceHolder;

/** Messages between the seed accounts over prosody, each account logging in through the login screen in turn. */
@RunWith(RobolectricTestRunner.class)
public class InstantMessagingTest extends LocalBackend {
    static final String ALICE = "13800000001", BOB = "13800000002", CAROL = "13800000003";

    @BeforeClass
    public static void startXmpp() throws Exception {
        LocalXmpp.start();
    }

    @AfterClass
    public static void stopXmpp() throws Exception {
        LocalXmpp.stop();
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** What the app's logout does on the IM side, before the next account logs in. */
    @After
    public void logOut() {
        ImServiceHolder.release();
        if (IMManager.isInstanceCreated()) {
            IMManager.getInstance().release();
        }
        AccountData.getInstance().clearCurrAcc();
        AccountData.getInstance().clearLastAcc();
    }

    /** Logs in on the login screen; the main screen opens once the IM connection is up. */
    static Intent logIn(String mobile, String password) throws Exception {
        logOutQuietly();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens that the last account opened
        }
        BaseLoginActivity login = LoginActivityTest.typeAndLogin(mobile, password);
        Intent main = LoginActivityTest.waitForStart(login, false);
        assertNotNull(main);
        assertTrue(ConnectionManager.getInstance().isConnected());
        return main;
    }

    private static void logOutQuietly() {
        new InstantMessagingTest().logOut();
    }

    /** Hides LocalBackend's await, whose answer the waits below would leave unchecked; up to 40 s. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        assertTrue(LocalBackend.await(done) || LocalBackend.await(done));
        return true;
    }

    static List<SIXmppMessage> thread(String id) {
        return IMDataDB.getInstance().queryAllMessageOfThread(id, 20);
    }

    static boolean allSent(String thread, int count) {
        List<SIXmppMessage> messages = thread(thread);
        return messages.size() == count
                && messages.stream().allMatch(m -> m.status == SIXmppMessage.SendStatus.STATUS_SENT);
    }

    static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.im_input_edit)).setText(text);
        chat.findViewById(R.id.im_input_send).performClick();
    }

    /** The chat screen as the contact card opens it: the peer's account in "data". */
    static IMMessageListActivity openChat(String peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class).putExtra("data", peer);
        return Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();
    }

    static String texts(List<SIXmppMessage> messages) {
        StringBuilder s = new StringBuilder();
        messages.forEach(m -> s.append(m.from).append(": ").append(m.textContent).append('\n'));
        return s.toString();
    }

    /** The account logs in and sends Bob two texts from the chat screen (a blank one is not sent). */
    static void sendBobTwoTexts(String mobile, String password) throws Exception {
        logIn(mobile, password);
        IMMessageListActivity chat = openChat(BOB);
        type(chat, "   ");
        type(chat, "Hello Bob");
        await(() -> allSent(BOB, 1));
        type(chat, "Lunch at noon?");
        await(() -> allSent(BOB, 2));
    }

    @Test
    public void textsReachThePeerAtItsNextLoginAndTheAnswerComesBack() throws Exception {
        sendBobTwoTexts(ALICE, "alice123");

        Intent main = logIn(BOB, "bob12345");
        await(() -> thread(ALICE).size() == 2);
        // both wait offline and come with the same delay stamp (whole seconds), so either may list first
        assertEquals(new java.util.TreeSet<>(Arrays.asList(ALICE + ": Hello Bob", ALICE + ": Lunch at noon?")),
                new java.util.TreeSet<>(Arrays.asList(texts(thread(ALICE)).split("\n"))));
        // the recent conversations of the Organization tab list Alice's chat
        FragmentMainActivity screen = Robolectric.buildActivity(FragmentMainActivity.class, main).setup().get();
        OrganizationFragment2 org = (OrganizationFragment2) screen.getSupportFragmentManager().findFragmentByTag("org");
        assertTrue(org.items.stream().anyMatch(item -> item instanceof unnamed.ChatMessageType
                && ALICE.equals(((unnamed.ChatMessageType) item).getId())));
        IMMessageListActivity answer = openChat(ALICE);
        assertEquals(2, ((ListView) answer.findViewById(R.id.im_message__list)).getAdapter().getCount());
        type(answer, "Yes, see you");
        await(() -> allSent(ALICE, 3));

        logIn(ALICE, "alice123");
        await(() -> thread(BOB).size() == 3);
        assertEquals(BOB + ": Yes, see you\n", texts(thread(BOB).subList(2, 3)));
    }

    /** The rows of the Messages tab: name, last text and unread badge of each. */
    static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView badge = row.findViewById(R.id.im_thread_listitem_head_noti);
            s.append(((TextView) row.findViewById(R.id.im_thread_listitem_name)).getText()).append(": ")
                    .append(((TextView) row.findViewById(R.id.im_thread_listitem_msg)).getText())
                    .append(badge.getVisibility() == View.VISIBLE ? " (" + badge.getText() + ")" : "").append('\n');
        }
        return s.toString();
    }

    @Test
    public void theMessagesTabListsChatsAsTheyComeAndOpensThem() throws Exception {
        // from Carol: a chat screen that another test left open with Alice would take Alice's texts as read
        sendBobTwoTexts(CAROL, "carol123");

        FragmentMainActivity screen = Robolectric.buildActivity(FragmentMainActivity.class, logIn(BOB, "bob12345")).setup().get();
        screen.findViewById(R.id.main_tab_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ((IMADLinearLayout) screen.getSupportFragmentManager().findFragmentByTag("msg").getView()).listLayout;
        // a join request reaches Bob while the tab is shown
        assertTrue(ImServer.send("901", BOB, "Dan asks to join Team"));
        // Carol's texts wait offline with one delay stamp (whole seconds), so either may be the last;
        // her name comes from the organisation, which her login may or may not have synced to the device
        BooleanSupplier listed = () -> rows(list).matches("(?s).*: (Hello Bob|Lunch at noon\\?) \\(2\\)\n.*")
                && rows(list).contains(": Dan asks to join Team (1)\n");
        LocalBackend.await(listed);
        assertTrue(rows(list), listed.getAsBoolean());

        Intent chat = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(null, i, i);
            Intent opened = shadowOf(screen).getNextStartedActivity();
            boolean notices = "901".equals(opened.getStringExtra("data"));
            assertEquals((notices ? IMSysMessageListActivity.class : IMMessageListActivity.class).getName(), opened.getComponent().getClassName());
            chat = notices ? chat : opened;
        }
        // Carol's row opens her chat with both texts
        IMMessageListActivity carol = Robolectric.buildActivity(IMMessageListActivity.class, chat).setup().get();
        assertEquals(2, ((ListView) carol.findViewById(R.id.im_message__list)).getAdapter().getCount());
    }

    /** More → Location in a chat: the device's position is listed, sent, and opened by the peer. */
    @Test
    public void chatMoreLocationListsThePositionAndSendsItAndThePeerOpensIt() throws Exception {
        LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(device).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        logIn(ALICE, "alice123");
        IMMessageListActivity chat = openChat(BOB);
        Intent started = more(chat, R.drawable.btn_im_location);
        // with location off and no fix known, the screen says so instead of waiting
        ActivityController<LocInfoActivity> off = Robolectric.buildActivity(LocInfoActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(off.get().getString(R.string.no_location), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        off.pause().stop().destroy();

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        shadowOf(device).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(device).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        ActivityController<LocInfoActivity> controller = Robolectric.buildActivity(LocInfoActivity.class, started).setup();
        LocInfoActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView places = screen.findViewById(R.id.locInfo_addrs_list);
        assertEquals(1, places.getAdapter().getCount());
        screen.findViewById(R.id.common_title_TV_right).performClick();
        controller.pause().stop().destroy();
        shadowOf(chat).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        IMMessageListActivity answer = bobOpensAlicesChat();
        ListView messages = answer.findViewById(R.id.im_message__list);
        messages.getAdapter().getView(0, null, messages).findViewById(R.id.locationView).performClick();
        Intent shown = shadowOf(answer).getNextStartedActivity();
        assertEquals(LocationQueryActivity.class.getName(), shown.getComponent().getClassName());
        // the chat carries Baidu coordinates (bd09ll)
        assertEquals("39.91644", shown.getStringExtra("LATITUDE"));
        assertEquals("116.41012", shown.getStringExtra("LONGITUDE"));
        assertEquals("39.9087, 116.3975", shown.getStringExtra("ADDRESS"));
    }

    /** Once Alice's one message to Bob is sent, Bob logs in and opens his chat with her. */
    static IMMessageListActivity bobOpensAlicesChat() throws Exception {
        await(() -> allSent(BOB, 1));
        logIn(BOB, "bob12345");
        await(() -> thread(ALICE).size() == 1);
        return openChat(ALICE);
    }

    /** The button of the chat's More bar with this icon, tapped: the screen it starts. */
    static Intent more(IMMessageListActivity chat, int icon) {
        chat.findViewById(R.id.im_input_more).performClick();
        GridView buttons = (GridView) ((IMMessageMoreBtnBar) chat.findViewById(R.id.im_input_morebar)).pageViews.get(0);
        for (int i = 0; i < buttons.getCount(); i++) {
            if (buttons.getItemIdAtPosition(i) == icon) {
                buttons.performItemClick(null, i, icon);
            }
        }
        return shadowOf(chat).getNextStartedActivity();
    }

    /** A live's invite text shared to a contact picked for it reaches that contact's chat. */
    @Test
    public void aLiveTextSharedToAPickedContactIsSentToTheirChat() throws Exception {
        logIn(ALICE, "alice123");
        ContactMsgCenterActivity2 picker = Robolectric.buildActivity(ContactMsgCenterActivity2.class,
                new Intent().putExtra("launch", 27).putExtra("live_text", "Watch my live")).setup().get();
        MemberData bob = new MemberData();
        bob.mobile = BOB;
        picker.addSelected(bob);
        picker.onClick(picker.titleView.getRightView());
        bobOpensAlicesChat();
        assertEquals("Watch my live", thread(ALICE).get(0).textContent);
    }

    /** Hold to talk: under a second is too short; three seconds are sent with their length, and the peer plays them. */
    @Test
    @Config(shadows = {AppStart.Microphone.class, AppStart.Recordings.class})
    public void aVoiceHeldThreeSecondsIsSentWithItsLengthAndThePeerPlaysIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppStart.mediaPlays();
        logIn(ALICE, "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class).putExtra("data", BOB);
        IMMessageListActivity chat = Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().visible().get();
        chat.findViewById(R.id.im_input_voice).performClick();
        View talk = chat.findViewById(R.id.im_message__button_record);
        // the finger moving on the button keeps the send look; far above the bar it shows the cancel look
        View cancelLook = chat.findViewById(R.id.cancel_send_mic);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int[] at = new int[2];
        talk.getLocationInWindow(at);
        float x = at[0] + talk.getWidth() / 2f, y = at[1] + talk.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        int[][] steps = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_MOVE, 0},
                {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}};
        for (int[] step : steps) {
            if (step[0] == MotionEvent.ACTION_UP) {
                assertEquals(View.VISIBLE, cancelLook.getVisibility());
            }
            talk.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, step[0], x, step[1] == 0 ? y : 0, 0));
            if (step[0] == MotionEvent.ACTION_MOVE && step[1] == 0) {
                assertEquals(View.GONE, cancelLook.getVisibility());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.hold(talk, 500);
        assertEquals(chat.getString(R.string.record_time_short), ((IlbcAmplitudeView) chat.findViewById(R.id.im_message__mic)).titleText.getText().toString());
        AppStart.hold(talk, 3000);
        await(() -> allSent(BOB, 1));
        assertEquals(SIXmppMessage.ContentType.TYPE_AUDIO, thread(BOB).get(0).contentType);
        ListView sent = chat.findViewById(R.id.im_message__list);
        assertEquals("3\"", ((TextView) sent.getAdapter().getView(0, null, sent).findViewById(R.id.message_audio_time_s)).getText().toString());

        ListView messages = bobOpensAlicesChat().findViewById(R.id.im_message__list);
        // the recording comes from the file store: a row bound once it is there shows its length
        await(() -> "3\"".equals(((TextView) messages.getAdapter().getView(0, null, messages)
                .findViewById(R.id.message_audio_time_r)).getText().toString()));
        MiniIlbcPlayerView voice = messages.getAdapter().getView(0, null, messages).findViewById(R.id.audioPlayerView);
        voice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(voice.isPlaying());
    }

    /** Held past the longest voice message (a minute), the voice is sent at the limit, before the finger lifts. */
    @Test
    @Config(shadows = {AppStart.Microphone.class, AppStart.Recordings.class})
    public void aVoiceHeldPastTheLimitIsSentOnceAtTheLimit() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        logIn(ALICE, "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class).putExtra("data", BOB);
        IMMessageListActivity chat = Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().visible().get();
        chat.findViewById(R.id.im_input_voice).performClick();
        View talk = chat.findViewById(R.id.im_message__button_record);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int[] at = new int[2];
        talk.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                at[0] + talk.getWidth() / 2f, at[1] + talk.getHeight() / 2f, 0);
        talk.getRootView().dispatchTouchEvent(press);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(IlbcAmplitudeView.maxRecordSeconds + 1));
        await(() -> allSent(BOB, 1));
        press.setAction(MotionEvent.ACTION_UP);
        talk.getRootView().dispatchTouchEvent(press);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, thread(BOB).size());
    }

    /** More → File: a file of the device's storage is sent, and the peer's file screen downloads it from the file store. */
    @Test
    public void chatMoreFileSendsAFileOfTheDeviceAndThePeersFileScreenDownloadsIt() throws Exception {
        File download = new File(FileSelectActivity.rootPath, Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        Files.write(new File(download, "report.txt").toPath(), "Quarterly figures: 42\n".getBytes(StandardCharsets.UTF_8));
        logIn(ALICE, "alice123");
        IMMessageListActivity chat = openChat(BOB);
        Intent started = more(chat, R.drawable.btn_im_file);
        FileSelectActivity picker = Robolectric.buildActivity(FileSelectActivity.class, started).setup().get();
        for (String name : new String[]{Environment.DIRECTORY_DOWNLOADS, "report.txt"}) {
            for (int i = 0; i < picker.fileItems.size(); i++) {
                if (name.equals(picker.fileItems.get(i).get("name"))) {
                    picker.fileList.performItemClick(null, i, i);
                    shadowOf(Looper.getMainLooper()).idle();
                    break;
                }
            }
        }
        shadowOf(chat).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        IMMessageListActivity answer = bobOpensAlicesChat();
        ListView messages = answer.findViewById(R.id.im_message__list);
        TextView file = messages.getAdapter().getView(0, null, messages).findViewById(R.id.fileView);
        assertEquals("[" + answer.getString(R.string.msg_label_file) + "] report.txt", file.getText().toString());
        file.performClick();
        Intent opened = shadowOf(answer).getNextStartedActivity();
        assertEquals(FileShowActivity.class.getName(), opened.getComponent().getClassName());
        FileShowActivity shown = Robolectric.buildActivity(FileShowActivity.class, opened).setup().get();
        await(() -> shown.openText.contentEquals(shown.actionButton.getText()));
        assertEquals("Quarterly figures: 42\n", new String(Files.readAllBytes(new File(shown.filePath).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aGroupMessageReachesItsMembersOnlyAndNoticesComeFromTheSystemSenders() throws Exception {
        synchronized (LocalBackend.backend) {
            // groups as the backend stand-in keeps them; the app learns them from its group service
            LocalBackend.backend.state.obj("groups").add("g1", group("g1", ALICE, BOB, CAROL));
            LocalBackend.backend.state.obj("groups").add("g2", group("g2", BOB, CAROL));
        }
        logIn(ALICE, "alice123");
        SIXmppGroupInfo g1 = new SIXmppGroupInfo();
        g1.groupid = "g1";
        g1.name = "Team";
        IMDataDB.getInstance().group_insertGroup(g1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMGroupMessageListActivity.class).putExtra("data", "g1");
        type(Robolectric.buildActivity(IMGroupMessageListActivity.class, intent).setup().get(), "Hi team");
        // sent to a group Alice is not in: the server passes it to nobody
        OnconIMCore.getInstance().sendTextMessage("g2", "Not for you", SIXmppThreadInfo.Type.GROUP);
        await(() -> allSent("g1", 1) && allSent("g2", 1));
        assertTrue(ImServer.send("901", CAROL, "Dan asks to join Team"));
        assertTrue(ImServer.send("900", CAROL, "Welcome"));

        for (String member : new String[]{BOB, CAROL}) {
            logIn(member, member.equals(BOB) ? "bob12345" : "carol123");
            await(() -> thread("g1").size() == 1);
            assertEquals(ALICE + ": Hi team\n", texts(thread("g1")));
            assertEquals(SIXmppThreadInfo.Type.GROUP, IMDataDB.getInstance().queryThread("g1").type);
        }
        await(() -> thread("901").size() == 1 && thread("900").size() == 1);
        assertEquals("901: Dan asks to join Team\n", texts(thread("901")));
        assertEquals("900: Welcome\n", texts(thread("900")));
        assertNull(IMDataDB.getInstance().queryThread("g2"));
    }

    static JsonObject group(String id, String... members) {
        return Json.o("groupid", id, "name", "Team", "creator", members[0], "roomtype", "1",
                "members", Arrays.asList(members), "roles", new JsonObject());
    }
}
