package com.ralreno.oncon.activity.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.BlogItem;
import unnamed.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class FriendCircleSendTxtActivityTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        AccountData.getInstance().setBindphonenumber("13900000009");
        server = new LocalApiServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FriendCircleSendTxtActivity send(String text) {
        FriendCircleSendTxtActivity screen = Robolectric.buildActivity(FriendCircleSendTxtActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.friendcircle_sendimgtxt_content)).setText(text);
        screen.findViewById(R.id.common_title_TV_right).performClick();
        return screen;
    }

    @Test
    public void postedTextGoesToTheServerAndBackToTheCaller() throws Exception {
        server.answers.put("circle_put_user_blog", "{\"status\":\"0\",\"feedId\":\"F9\"}");
        final FriendCircleSendTxtActivity screen = send("  My first post ");
        assertTrue(LocalApiServer.await(screen::isFinishing));
        String body = server.body("circle_put_user_blog");
        assertTrue(body, body.contains("\"content\":\"My first post\"") && body.contains("\"phone\":\"13900000009\""));
        assertEquals(17, shadowOf(screen).getResultCode());
        BlogItem posted = (BlogItem) shadowOf(screen).getResultIntent().getSerializableExtra("source_Dynamic");
        assertEquals("My first post", posted.content);
    }

    @Test
    public void blankTextIsNotSentAndARefusalStaysOnTheScreen() throws Exception {
        FriendCircleSendTxtActivity blank = send("   ");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.body("circle_put_user_blog"));
        assertEquals(blank.getString(R.string.fc_imgtxt_content_cannotnull), ShadowToast.getTextOfLatestToast());
        assertFalse(blank.isFinishing());

        server.answers.put("circle_put_user_blog", "{\"status\":\"5\"}");
        final FriendCircleSendTxtActivity refused = send("Hello");
        assertTrue(LocalApiServer.await(() -> server.body("circle_put_user_blog") != null
                && refused.getString(R.string.fc_imgtxt_send_fails).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(refused.isFinishing());
    }
}
