package com.ralreno.oncon.app.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ralreno.oncon.AppStart;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AddContactActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.TimeZoneActivity;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import unnamed.CallManager;
import unnamed.ConfManager;
import unnamed.ConfMenuController;
import unnamed.Conference;
import unnamed.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class ConfEnterFragmentTest extends LocalBackend {

    static ConfEnterFragment openTab(String mobile) throws Exception {
        LocalBackend.session(mobile);
        AccountData.getInstance().setConfId("");
        FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class,
                new Intent().putExtra("selectedBar", "conf")).setup().get();
        ConfEnterFragment tab = (ConfEnterFragment) main.getSupportFragmentManager().findFragmentByTag("conf");
        assertTrue(LocalApiServer.await(() -> !AccountData.getInstance().getConfId().isEmpty()));
        return tab;
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void arrangedMeetingIsListedOpenedAndDeleted() throws Exception {
        ConfEnterFragment tab = openTab("13800000001");
        JsonObject room = LocalBackend.backend.state.obj("confrooms").getAsJsonObject(AccountData.getInstance().getConfId());
        // The header shows the personal room's number as the server gave it.
        assertEquals("800 001 000", tab.confIdText.getText().toString());
        assertEquals("800001000", room.get("confPass").getAsString());

        tab.arrangeConfLayout.performClick();
        ArrangeMeetingActivity arrange = next(tab.getActivity(), ArrangeMeetingActivity.class);
        ArrangeMeetingActivity.confNameEdit.setText("Weekly sync");
        arrange.onClick(arrange.findViewById(R.id.common_title_TV_right));
        assertTrue(LocalApiServer.await(() -> arrange.isFinishing() && tab.confList.size() == 1));
        assertEquals("Weekly sync", tab.confList.get(0).name);

        tab.listView.performItemClick(null, 1, 1);
        ConfInfoActivity info = next(tab.getActivity(), ConfInfoActivity.class);
        assertTrue(LocalApiServer.await(() -> info.infoView.getText().toString().contains("Weekly sync")));
        assertTrue(info.infoView.getText().toString().contains("800001000"));

        info.listView.performItemClick(null, 1, 1);
        assertTrue(LocalApiServer.await(() -> info.isFinishing() && tab.confList.isEmpty()));
        assertEquals(0, LocalBackend.backend.state.obj("confreservations").size());
    }

    @Test
    public void aMeetingArrangedOnTheHourStartsAtTheNextFullHourAndItsStartCanBePicked() throws Exception {
        LocalBackend.session("13800000001");
        ArrangeMeetingActivity arrange = Robolectric.buildActivity(ArrangeMeetingActivity.class).setup().get();
        arrange.calendar.set(Calendar.HOUR_OF_DAY, 14);
        arrange.calendar.set(Calendar.MINUTE, 0);
        arrange.fillDefaults();
        assertEquals("15:00", ArrangeMeetingActivity.startTimeText.getText().toString());
        assertEquals("16:00", ArrangeMeetingActivity.endTimeText.getText().toString());
        arrange.findViewById(R.id.arrange_conf_start).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // late in the evening the hour would run past midnight: it is held tomorrow instead
        arrange.calendar.set(2026, Calendar.DECEMBER, 31, 22, 7);
        arrange.fillDefaults();
        assertEquals("2027-1-1 0:15 1:15", ArrangeMeetingActivity.dateText.getText() + " "
                + ArrangeMeetingActivity.startTimeText.getText() + " " + ArrangeMeetingActivity.endTimeText.getText());

        // a zone picked is named as it stands now: China keeps standard time all year
        arrange.findViewById(R.id.arrange_conf_timezone).performClick();
        Intent pick = shadowOf(arrange).getNextStartedActivity();
        TimeZoneActivity zones = Robolectric.buildActivity(TimeZoneActivity.class, pick).setup().get();
        int at = java.util.Arrays.asList(zones.ids).indexOf("Asia/Shanghai");
        ((android.widget.ListView) zones.findViewById(R.id.time_zone_list)).performItemClick(null, at, at);
        shadowOf(arrange).receiveResult(pick, shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        assertEquals("CST", ArrangeMeetingActivity.timezoneText.getText().toString());
    }

    @Test
    public void meetingJoinedByItsNumberIsEndedOnlyByItsHost() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ConfEnterFragment tab = openTab("13800000001");
        String confId = AccountData.getInstance().getConfId();
        java.util.function.Supplier<JsonObject> members = () ->
                LocalBackend.backend.state.obj("confrooms").getAsJsonObject(confId).getAsJsonObject("members");
        tab.confInput.setText("800 001 000");
        tab.enterButton.performClick();
        // The number is looked up and the room's live mode asked for before the call (SIP stand-in).
        assertTrue(LocalApiServer.await(() -> members.get().has("13800000001")));

        LocalBackend.session("13800000002");
        ConfActivity meeting = Robolectric.buildActivity(ConfActivity.class,
                new Intent().putExtra("ROOMID", confId)).setup().get();
        Boolean[] ended = {null, null};
        meeting.controller.queryConfStatus((key, success) -> ended[0] = success);
        assertTrue(LocalApiServer.await(() -> ended[0] != null));
        assertFalse(ended[0]);
        assertEquals(1, members.get().size());

        LocalBackend.session("13800000001");
        Conference conference = ConfManager.getInstance().getOrCreateConf(confId);
        ConfMenuController host = new ConfMenuController(meeting);
        host.setConference(conference);
        host.queryConfStatus((key, success) -> ended[1] = success);
        assertTrue(LocalApiServer.await(() -> ended[1] != null));
        assertTrue(ended[1]);
        assertEquals(0, members.get().size());
    }

    @Test
    public void meetingStartedOpensItsConferenceScreenWhereInviteAndAMemberOfferTheirMenus() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppStart.onWifi();
        ConfEnterFragment tab = openTab("13800000001");
        String room = AccountData.getInstance().getConfId();
        tab.startConfLayout.performClick();
        // the room's live mode is asked for, then the call to the room opens its conference screen
        assertTrue(LocalApiServer.await(() -> shadowOf(tab.getActivity()).peekNextStartedActivity() != null));
        Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(tab.getString(R.string.action_conf), started.getAction());
        ConfActivity meeting = Robolectric.buildActivity(ConfActivity.class, started).setup().get();
        assertEquals(room, meeting.conference.confId);

        meeting.findViewById(R.id.conf_invite).performClick();
        assertTrue(meeting.controller.inviteDialog.isShowing());
        assertEquals(1, meeting.controller.inviteDialog.items.getChildCount());
        meeting.controller.inviteDialog.dismiss();

        // the server lists Alice as still being called (not in the call): her tile offers to call her in
        assertTrue(LocalApiServer.await(() -> meeting.conference.findMember("13800000001") != null));
        meeting.videoPannel.clickListener.onVideoClick("13800000001");
        assertEquals(3, meeting.controller.menuDialog.items.getChildCount());
        CallManager.hangUpAll();
    }

    /** Add → Start conference before the Meetings tab was ever opened: the room number is fetched, then the meeting starts. */
    @Test
    public void startConferenceFromTheAddMenuFetchesTheRoomNumberFirst() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppStart.onWifi();
        LocalBackend.session("13800000001");
        AccountData.getInstance().setConfId("");
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        add.findViewById(R.id.add_conf).performClick();
        assertTrue(LocalApiServer.await(() -> shadowOf(add).peekNextStartedActivity() != null));
        ConfActivity meeting = Robolectric.buildActivity(ConfActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        assertEquals(AccountData.getInstance().getConfId(), meeting.conference.confId);
        assertEquals("13800000001", LocalBackend.backend.state.obj("confrooms").getAsJsonObject(meeting.conference.confId).get("personal").getAsString());
        CallManager.hangUpAll();
    }
}
