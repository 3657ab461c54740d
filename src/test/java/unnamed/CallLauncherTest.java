package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.ralreno.oncon.AppStart;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.network.NetInterface;
import com.ralreno.oncon.app.conf.ConfActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.common.IMMessageMoreBtnBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.Json;

@RunWith(RobolectricTestRunner.class)
public class CallLauncherTest extends LocalBackend {

    @Test
    public void callToSomeoneWithoutTheAppOffersAnInvite_noNetworkSaysSo() throws Exception {
        LocalBackend.session("13800000001");
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        // The network is on at first, so the call gets as far as the registration check.
        AppStart.onWifi();
        final CallLauncher launcher = new CallLauncher(screen);
        // The callee does not have the app, so the launcher asks the backend for his IM
        // registration status and offers an invite.
        launcher.startSipCall("Li", "13800000009");
        // The dialog only appears after the backend answers, so it is awaited.
        assertTrue(LocalApiServer.await(() -> launcher.popupDialog != null && launcher.popupDialog.isShowing()));
        assertEquals(screen.getString(R.string.sip_not_reg_user_memo), launcher.popupDialog.messageView.getText().toString());
        synchronized (LocalBackend.backend) {
            // The status request must name exactly the callee in its user list.
            assertTrue(LocalBackend.backend.log.stream().anyMatch(line -> line.startsWith("m1_contact_imregstatus ")
                    && line.contains("\"userlist\":[\"13800000009\"]")));
        }
        launcher.popupDialog.dismiss();

        // With no active network the message is shown at once, without waiting on the backend.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launcher.startSipCall("Li", "13800000009");
        assertEquals(screen.getString(R.string.nonetwork), launcher.popupDialog.messageView.getText().toString());
    }

    /** More → Video meeting in a group chat: the owner enters the group's conference as 2*, a member as 3*. */
    @Test
    public void groupChatsVideoMeetingEntersTheGroupsConference() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppStart.onWifi();
        synchronized (LocalBackend.backend) {
            // Group 5001 has 13800000001 as owner and 13800000002 as member.
            LocalBackend.backend.state.obj("groups").add("5001", Json.o("groupid", "5001", "name", "Project Q",
                    "creator", "13800000001", "roomtype", "2", "members", Arrays.asList("13800000001", "13800000002"),
                    "roles", Json.o("13800000001", "owner", "13800000002", "member")));
        }
        // Each user with the conference username expected: "2*5001" for the owner, "3*5001" for
        // the member.
        String[][] users = {{"13800000001", "2*5001"}, {"13800000002", "3*5001"}};
        for (String[] user : users) {
            LocalBackend.session(user[0]);
            // Each pass uses its own session and IM database, so the second user sees nothing of
            // the first.
            IMDataDB.getInstance().open(RuntimeEnvironment.getApplication(), user[0]);
            // the group as the app keeps it after asking the group service for its members
            SIXmppGroupInfo group = new SIXmppGroupInfo();
            group.groupid = "5001";
            // The members fetched from the backend fill the group before it is stored, as the chat
            // screen reads it.
            new NetInterface().chatroom_members_query("5001", group);
            IMDataDB.getInstance().group_insertGroup(group);
            IMGroupMessageListActivity chat = Robolectric.buildActivity(IMGroupMessageListActivity.class,
                    new Intent().putExtra("data", "5001")).setup().get();
            chat.findViewById(R.id.im_input_more).performClick();
            // Buttons on the first page of the more bar carry their drawable id as item id, so the
            // video meeting button is found by id, not by position.
            GridView buttons = (GridView) ((IMMessageMoreBtnBar) chat.findViewById(R.id.im_input_morebar)).pageViews.get(0);
            for (int i = 0; i < buttons.getCount(); i++) {
                if (buttons.getItemIdAtPosition(i) == R.drawable.btn_im_video_conf) {
                    buttons.performItemClick(null, i, R.drawable.btn_im_video_conf);
                }
            }
            // the group's live mode is asked for, then the call to the group's conference opens its screen
            assertTrue(LocalApiServer.await(() -> shadowOf(chat).peekNextStartedActivity() != null));
            Intent started = shadowOf(chat).getNextStartedActivity();
            assertEquals(chat.getString(R.string.action_conf), started.getAction());
            assertEquals(user[1], CallManager.getCore().getCurrentCall().getRemoteAddress().getUsername());
            ConfActivity meeting = Robolectric.buildActivity(ConfActivity.class, started).setup().get();
            assertEquals("5001", meeting.conference.confId);
            synchronized (LocalBackend.backend) {
                assertTrue(LocalBackend.backend.state.obj("confrooms").getAsJsonObject("5001").getAsJsonObject("members").has(user[0]));
            }
            // Hanging up leaves no current call for the next user's check.
            CallManager.hangUpAll();
        }
    }
}
