package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.ToggleButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ContactsServer;
import unnamed.IMManager;

@RunWith(RobolectricTestRunner.class)
public class IMGroupSettingActivityTest {

    private ContactsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void groupSettingsShowTheGroupAndTheirSwitchesAreStoredForIt() throws Exception {
        server = new ContactsServer();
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

        // the owner may rename it
        screen.findViewById(R.id.im_group_setting_Layout_changename).performClick();
        Intent rename = shadowOf(screen).getNextStartedActivity();
        assertEquals(IMGroupChangeNameActivity.class.getName(), rename.getComponent().getClassName());
        assertEquals("G7", rename.getStringExtra("data"));
    }
}
