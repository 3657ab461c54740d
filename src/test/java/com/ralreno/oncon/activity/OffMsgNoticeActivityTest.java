package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.activity.connections.PrivateConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class OffMsgNoticeActivityTest extends LocalBackend {

    /** Waits until the screen has shown what the server answered (its switches then send changes). */
    static boolean shown(BaseActivity screen) throws Exception {
        // A dialog that exists and is no longer showing means the server's answer was handled.
        // Returns false if that does not happen before await gives up.
        return LocalApiServer.await(() -> screen.progressDialog != null && !screen.progressDialog.isShowing());
    }

    @Test
    public void noticeAndPrivacySwitchesAreKeptOnTheServerAndShownNextTime() throws Exception {
        LocalBackend.session("13800000002");
        OffMsgNoticeActivity notices = Robolectric.buildActivity(OffMsgNoticeActivity.class).setup().get();
        assertTrue(shown(notices));
        assertFalse(notices.smsBox.isChecked());
        // One tap sends one change. A count of exactly 1 means nothing else in this test sent one.
        notices.smsBox.performClick();
        assertTrue(LocalApiServer.await(() -> LocalBackend.count("set_offlinemsg_notify") == 1));
        PrivateConfigActivity privacy = Robolectric.buildActivity(PrivateConfigActivity.class).setup().get();
        assertTrue(shown(privacy));
        privacy.friendBox.performClick();
        assertTrue(LocalApiServer.await(() -> LocalBackend.count("account_secret_set") == 1));

        // Next time (another device, say) both screens show what the server kept.
        notices = Robolectric.buildActivity(OffMsgNoticeActivity.class).setup().get();
        privacy = Robolectric.buildActivity(PrivateConfigActivity.class).setup().get();
        // These are final copies for the lambda, because notices and privacy were reassigned.
        OffMsgNoticeActivity shownNotices = notices;
        PrivateConfigActivity shownPrivacy = privacy;
        assertTrue(LocalApiServer.await(() -> shownNotices.smsBox.isChecked() && shownPrivacy.friendBox.isChecked()));
        assertFalse(notices.emailBox.isChecked());
        assertFalse(privacy.pinfoBox.isChecked());
        // The server keeps the SMS switch as the string "1".
        assertEquals("1", LocalBackend.backend.state.obj("offlinenotify").getAsJsonObject("13800000002").get("sms").getAsString());
    }
}
