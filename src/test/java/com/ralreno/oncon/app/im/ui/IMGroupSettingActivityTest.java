package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LoginActivityTest;
import com.ralreno.oncon.activity.MgroupDataFragment;
import com.ralreno.oncon.activity.MyGroupActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.GroupManager;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.Json;

import unnamed.ConfirmDialog;
import unnamed.IMManager;

@RunWith(RobolectricTestRunner.class)
public class IMGroupSettingActivityTest extends LocalBackend {

    private static JsonObject serverGroup(String id) {
        synchronized (LocalBackend.backend) {
            JsonObject groups = LocalBackend.backend.state.obj("groups");
            return groups.has(id) ? groups.getAsJsonObject(id).deepCopy() : null;
        }
    }

    private static String text(IMGroupSettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theOwnerRenamesTheGroupRemovesAMemberAndDissolvesIt() throws Exception {
        LoginActivityTest.logIn("13800000001", "alice123");
        // created as the create screen does, with Bob and Carol invited as its contact picker does
        SIXmppGroupInfo created = new SIXmppGroupInfo();
        created.name = "Hikers";
        created.roomtype = "3";
        created.creator = AccountData.getInstance().getBindphonenumber();
        String id = created.group_add();
        assertEquals("0", IMManager.getInstance().getGroupInfo(id)
                .inviteMembers(new ArrayList<String>(Arrays.asList("13800000002", "13800000003"))).getStatus());
        ActivityController<MyGroupActivity> mine = Robolectric.buildActivity(MyGroupActivity.class).setup();

        IMGroupSettingActivity screen = Robolectric.buildActivity(IMGroupSettingActivity.class,
                new Intent().putExtra("onconid", id)).setup().get();
        // the members come from the server and are kept
        assertTrue(LocalBackend.await(() -> text(screen, R.id.member_count).equals(screen.getString(R.string.mem_number, "3"))));
        assertEquals(3, IMDataDB.getInstance().getGroupById(id).getAllMembers().size());
        assertEquals(screen.getString(R.string.one_key_quit), text(screen, R.id.settingExitBtn));

        screen.findViewById(R.id.im_group_setting_Layout_changename).performClick();
        Intent rename = shadowOf(screen).getNextStartedActivity();
        IMGroupChangeNameActivity nameScreen = Robolectric.buildActivity(IMGroupChangeNameActivity.class, rename).setup().get();
        ((EditText) nameScreen.findViewById(R.id.name)).setText("Mountain hikers");
        nameScreen.onClick(nameScreen.findViewById(R.id.common_title_TV_right));
        shadowOf(screen).receiveResult(rename, shadowOf(nameScreen).getResultCode(), shadowOf(nameScreen).getResultIntent());
        assertTrue(LocalBackend.await(() -> screen.getString(R.string.im_upd_grouname_success).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Mountain hikers", serverGroup(id).get("name").getAsString());
        assertEquals("Mountain hikers", text(screen, R.id.im_group_setting_TextView_changename));

        // the grid's remove entry opens the list to pick members from
        GridView grid = screen.findViewById(R.id.im_group_setting_GridView_list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("remove".equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        IMGroupMemDelActivity remove = Robolectric.buildActivity(IMGroupMemDelActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertFalse(remove.members.contains("13800000001"));
        remove.listView.setItemChecked(remove.members.indexOf("13800000002"), true);
        remove.onClick(remove.findViewById(R.id.app_list_button));
        assertTrue(LocalBackend.await(remove::isFinishing));
        assertEquals("[\"13800000001\",\"13800000003\"]", serverGroup(id).get("members").toString());
        assertTrue(LocalBackend.await(() -> text(screen, R.id.member_count).equals(screen.getString(R.string.mem_number, "2"))));

        mine.pause();
        screen.findViewById(R.id.settingExitBtn).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertTrue(LocalBackend.await(() -> screen.getString(R.string.im_exit_success).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(serverGroup(id));
        assertNull(IMDataDB.getInstance().getGroupById(id));
        assertTrue(screen.isFinishing());
        // back on My groups, the group is gone
        mine.resume();
        MgroupDataFragment list = (MgroupDataFragment) mine.get().getSupportFragmentManager().findFragmentById(R.id.fg_content);
        for (SIXmppGroupInfo g : list.groups) {
            assertFalse(id.equals(g.groupid));
        }
    }

    @Test
    public void groupSettingsShowTheGroupAndTheirSwitchesAreStoredForIt() throws Exception {
        AccountData.getInstance().setIMUsername("settinguser");
        AccountData.getInstance().setBindphonenumber("13900000000");
        IMDataDB db = IMDataDB.getInstance();
        db.open(RuntimeEnvironment.getApplication(), "settinguser");
        SIXmppGroupInfo group = new SIXmppGroupInfo();
        group.groupid = "G7";
        group.name = "Ops";
        group.addOwner("13900000000");
        group.addMember("13811112222");
        db.group_insertGroup(group);
        IMManager.getInstance().release2();

        IMGroupSettingActivity screen = Robolectric.buildActivity(IMGroupSettingActivity.class,
                new Intent().putExtra("onconid", "G7")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ToggleButton alerts = screen.findViewById(R.id.im_group_setting_Image_newMsgNoti);
        ToggleButton sound = screen.findViewById(R.id.im_group_setting_Image_msgNotiSound);
        ToggleButton top = screen.findViewById(R.id.im_group_setting_Image_setTopChat);
        assertEquals("Ops", ((TextView) screen.findViewById(R.id.im_group_setting_TextView_changename)).getText().toString());
        assertEquals(screen.getString(R.string.mem_number, "2"), ((TextView) screen.findViewById(R.id.member_count)).getText().toString());
        assertTrue(alerts.isChecked());

        // message alerts off: stored, and the sound switch follows
        alerts.performClick();
        assertEquals("0", db.getGroupById("G7").push);
        assertFalse(sound.isEnabled());
        // kept in the address book or not
        screen.findViewById(R.id.save).performClick();
        assertEquals("0", db.getGroupById("G7").save);
        assertEquals(screen.getString(R.string.unsave), ((TextView) screen.findViewById(R.id.saveResult)).getText().toString());
        // pinned, then unpinned
        top.performClick();
        assertEquals("1", db.getGroupById("G7").top);
        top.performClick();
        assertEquals("0", db.getGroupById("G7").top);
        assertFalse(top.isChecked());

        // full interaction on, then off: the image follows what the server took
        ImageView interact = screen.findViewById(R.id.im_group_setting_Image_full_interact);
        interact.performClick();
        assertTrue(LocalBackend.await(() -> shadowOf(interact.getDrawable()).getCreatedFromResId() == R.drawable.btn_check_on_normal));
        interact.performClick();
        assertTrue(LocalBackend.await(() -> shadowOf(interact.getDrawable()).getCreatedFromResId() == R.drawable.btn_check_off_normal));

        // syncing all messages, refused by the server with a status of its own, says so
        LocalBackend.backend.type("m1_message_zip", r -> Json.o("status", "2", "desc", "Sync is busy"));
        screen.findViewById(R.id.im_group_setting_RL_syncSevenDayMsg).performClick();
        ArrayList<View> all = new ArrayList<View>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(all, screen.getString(R.string.sync_msg_for_all), View.FIND_VIEWS_WITH_TEXT);
        ((View) all.get(0).getParent()).performClick();
        assertTrue(LocalBackend.await(() -> "Sync is busy".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.progressDialog.isShowing());

        // the owner may rename it
        screen.findViewById(R.id.im_group_setting_Layout_changename).performClick();
        Intent rename = shadowOf(screen).getNextStartedActivity();
        assertEquals(IMGroupChangeNameActivity.class.getName(), rename.getComponent().getClassName());
        assertEquals("G7", rename.getStringExtra("data"));

        // a group not stored here yet still opens its settings
        IMGroupSettingActivity unknown = Robolectric.buildActivity(IMGroupSettingActivity.class,
                new Intent().putExtra("onconid", "G404")).setup().get();
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void theRenameScreenKeepsItsNameWhenAnotherGroupIsRenamed() throws Exception {
        AccountData.getInstance().setIMUsername("renameuser");
        AccountData.getInstance().setBindphonenumber("13900000001");
        IMDataDB db = IMDataDB.getInstance();
        db.open(RuntimeEnvironment.getApplication(), "renameuser");
        SIXmppGroupInfo group = new SIXmppGroupInfo();
        group.groupid = "G8";
        group.name = "Ops";
        group.addOwner("13900000001");
        db.group_insertGroup(group);
        IMManager.getInstance().release2();

        IMGroupChangeNameActivity nameScreen = Robolectric.buildActivity(IMGroupChangeNameActivity.class,
                new Intent().putExtra("data", "G8")).setup().get();
        EditText name = nameScreen.findViewById(R.id.name);
        assertEquals("Ops", name.getText().toString());
        name.setText("Ops team");
        // the server renames some other group
        GroupManager.notifyUpdGroupName("G9", "Sales");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ops team", name.getText().toString());
    }
}
