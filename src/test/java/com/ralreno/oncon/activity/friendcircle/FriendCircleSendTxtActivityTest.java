package com.ralreno.oncon.activity.friendcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.BlogItem;

@RunWith(RobolectricTestRunner.class)
public class FriendCircleSendTxtActivityTest extends LocalBackend {

    /**
     * Binds the account, types the text and taps the title bar's right button to send. Returns at
     * once without waiting for the reply.
     */
    private static FriendCircleSendTxtActivity send(String mobile, String text) {
        AccountData.getInstance().setBindphonenumber(mobile);
        FriendCircleSendTxtActivity screen = Robolectric.buildActivity(FriendCircleSendTxtActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.friendcircle_sendimgtxt_content)).setText(text);
        screen.findViewById(R.id.common_title_TV_right).performClick();
        return screen;
    }

    @Test
    public void postedTextIsKeptByTheServerAndGoesBackToTheCaller() throws Exception {
        final FriendCircleSendTxtActivity screen = send("13800000002", "  My first post ");
        assertTrue(LocalBackend.await(screen::isFinishing));
        // Takes the first stored post, which holds only while this test has made exactly one post.
        JsonObject post = LocalBackend.backend.state.obj("posts").entrySet().iterator().next().getValue().getAsJsonObject();
        // Leading and trailing spaces are trimmed before sending.
        assertEquals("My first post", post.get("title").getAsString());
        assertEquals("13800000002", post.get("mobile").getAsString());
        assertEquals(17, shadowOf(screen).getResultCode());
        BlogItem posted = (BlogItem) shadowOf(screen).getResultIntent().getSerializableExtra("source_Dynamic");
        assertEquals("My first post", posted.content);
    }

    @Test
    public void blankTextIsNotSentAndARefusalStaysOnTheScreen() throws Exception {
        // Baseline of send requests, to show below which attempts reached the server.
        int sent = LocalBackend.count("circle_put_user_blog");
        FriendCircleSendTxtActivity blank = send("13800000002", "   ");
        // Drains the main looper so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(blank.getString(R.string.fc_imgtxt_content_cannotnull), ShadowToast.getTextOfLatestToast());
        assertFalse(blank.isFinishing());
        // Whitespace-only text never produces a request.
        assertEquals(sent, LocalBackend.count("circle_put_user_blog"));

        // A number the server has no account for is refused.
        final FriendCircleSendTxtActivity refused = send("13900000009", "Hello");
        assertTrue(LocalBackend.await(() -> refused.getString(R.string.fc_imgtxt_send_fails).equals(ShadowToast.getTextOfLatestToast())));
        // The refused post did reach the server once. The failure comes from the reply, and the
        // screen stays open for another try.
        assertEquals(sent + 1, LocalBackend.count("circle_put_user_blog"));
        assertFalse(refused.isFinishing());
    }
}
