package com.ralreno.oncon.app.im.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.live.activity.LiveActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MsgMoreFuncHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.IMManager;
import unnamed.LiveManager;
import unnamed.MoreFuncHelper;

@RunWith(RobolectricTestRunner.class)
public class IMMessageMoreBtnBarTest extends LocalBackend {

    static final String ALICE = "13800000001";

    /** Alice with her Business group 1000 (room type 2), and the function list loaded as at her login. */
    @Before
    public void signIn() throws Exception {
        // Reset the database and both manager singletons so Alice's session starts fresh.
        IMDataDB.getInstance().close();
        IMManager.instance = null;
        LiveManager.releaseInstance();
        session(ALICE);
        AccountData.getInstance().setIMUsername(ALICE);
        // The database must be open before the group is inserted locally.
        IMDataDB.getInstance().open(RuntimeEnvironment.getApplication(), ALICE);
        SIXmppGroupInfo g = new SIXmppGroupInfo();
        g.groupid = "1000";
        g.name = "Project Q";
        // Room type 2 is the business kind, which gives the bar the server's function list.
        g.roomtype = SIXmppGroupInfo.roomType_2;
        IMDataDB.getInstance().group_insertGroup(g);
        // The server must also know the group, since the live is started against it.
        synchronized (backend) {
            backend.state.obj("groups").add("1000", com.google.gson.JsonParser.parseString("{\"groupid\":\"1000\","
                    + "\"name\":\"Project Q\",\"creator\":\"" + ALICE + "\",\"roomtype\":\"2\",\"members\":[\"" + ALICE
                    + "\",\"13800000002\"],\"roles\":{}}"));
        }
        IMManager.getInstance();
        // Wait until all ten functions are stored; the labels test expects exactly these ten.
        MoreFuncHelper.refresh(true);
        assertTrue(await(() -> new MsgMoreFuncHelper(ALICE).findAllByBizCode("200").size() == 10));
    }

    @After
    public void signOut() {
        IMDataDB.getInstance().close();
        IMManager.instance = null;
        AccountData.getInstance().clearCurrAcc();
        AccountData.getInstance().clearLastAcc();
    }

    /**
     * Opens group 1000's chat and returns the more bar of its input bar.
     */
    static IMMessageMoreBtnBar groupBar() {
        return Robolectric.buildActivity(IMGroupMessageListActivity.class, new Intent().putExtra("data", "1000"))
                .setup().get().inputBar.moreBar;
    }

    /** The button texts of the bar's pages, in order. */
    static List<String> labels(IMMessageMoreBtnBar bar) {
        List<String> labels = new ArrayList<>();
        for (Object page : bar.pageViews) {
            GridView grid = (GridView) page;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Each button's text is its second child.
                LinearLayout button = (LinearLayout) grid.getAdapter().getView(i, null, grid);
                labels.add(((TextView) button.getChildAt(1)).getText().toString());
            }
        }
        return labels;
    }

    @Test
    public void businessGroupGetsTheServersFunctionsInTheirOrderAndAOneToOneChatTheDefaults() {
        IMMessageMoreBtnBar bar = groupBar();
        assertTrue(bar.isBizMode);
        assertEquals(Arrays.asList("Photo", "Camera", "Live", "Intercom", "Space", "Task board", "File", "Video meeting",
                "Location", "Lucky packet"), labels(bar));
        // The ten buttons fill two pages.
        assertEquals(2, bar.pageViews.size());

        IMMessageMoreBtnBar oneToOne = Robolectric.buildActivity(IMMessageListActivity.class,
                new Intent().putExtra("data", "13800000002")).setup().get().inputBar.moreBar;
        // A one-to-one chat gets the default buttons, with no Live.
        assertFalse(oneToOne.isBizMode);
        assertEquals("Photo", labels(oneToOne).get(0));
        assertFalse(labels(oneToOne).contains("Live"));
    }

    @Test
    public void liveOfTheGroupsMoreBarStartsTheGroupsLiveOnTheServerAndEndsIt() throws Exception {
        // Granted up front so that starting the live does not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        GridView firstPage = (GridView) groupBar().pageViews.get(0);
        // Position 2 is Live, as in the order checked above.
        firstPage.performItemClick(null, 2, 2);
        // The live screen may start asynchronously, so wait for it.
        assertTrue(await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());

        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        screen.createView.nameEdit.setText("Q review");
        // The create view's second child starts the live.
        screen.createView.getChildAt(1).performClick();
        // the countdown 3, 2, 1, then the start request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The room exists once the server has accepted the start.
        assertTrue(await(() -> LiveManager.getInstance().getRoom("1000") != null));
        // Gson returns the stored object itself, so the later status change can be read from this
        // same reference.
        JsonObject live = backend.state.obj("lives").getAsJsonObject(LiveManager.getInstance().getRoom("1000").liveId);
        assertEquals("1000", live.get("groupId").getAsString());
        assertEquals("Q review", live.get("liveName").getAsString());
        // "1" while the live is running.
        assertEquals("1", live.get("liveStatus").getAsString());

        // End live, confirmed
        ((LinearLayout) screen.liveView.getChildAt(2)).getChildAt(1).performClick();
        // Confirm ending the live.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server marks the live as ended with "0".
        assertTrue(await(() -> "0".equals(live.get("liveStatus").getAsString())));
    }
}
