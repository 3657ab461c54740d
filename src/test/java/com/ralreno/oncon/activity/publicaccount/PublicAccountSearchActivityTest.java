package com.ralreno.oncon.activity.publicaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LoginActivityTest;
import com.ralreno.oncon.app.im.ui.ContactSearchActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.data.PublicAccountData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.PublicAccountManager;

@RunWith(RobolectricTestRunner.class)
public class PublicAccountSearchActivityTest extends LocalBackend {

    @Before
    public void logIn() throws Exception {
        LoginActivityTest.logIn("13800000001", "alice123");
    }

    /** Focusing the search box opens the sub-search screen, whose keyword comes back as result 1001. */
    private PublicAccountSearchActivity search(String keyword) {
        PublicAccountSearchActivity screen = Robolectric.buildActivity(PublicAccountSearchActivity.class).setup().get();
        assertTrue(screen.searchBar.searchEdit.requestFocus());
        assertFalse(screen.searchBar.searchEdit.hasFocus());
        Intent sub = shadowOf(screen).getNextStartedActivityForResult().intent;
        PublicAccountSubSearchActivity subScreen = Robolectric.buildActivity(PublicAccountSubSearchActivity.class, sub).setup().get();
        subScreen.searchBar.searchEdit.setText(keyword);
        subScreen.searchBar.searchButton.performClick();
        shadowOf(screen).receiveResult(sub, shadowOf(subScreen).getResultCode(), shadowOf(subScreen).getResultIntent());
        return screen;
    }

    @Test
    public void aFoundAccountIsFollowedAndThenListedAmongTheUsersAccounts() throws Exception {
        final PublicAccountSearchActivity screen = search("city");
        assertTrue(LocalBackend.await(() -> screen.searchResults != null));
        assertEquals(2, screen.adapter.getCount());
        assertEquals("City News", ((PublicAccountData) screen.adapter.getItem(0)).name);

        screen.resultListView.performItemClick(null, 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublicAccUnAttentionActivity.class.getName(), open.getComponent().getClassName());
        PublicAccUnAttentionActivity account = Robolectric.buildActivity(PublicAccUnAttentionActivity.class, open).setup().get();
        account.findViewById(R.id.public_acc_attend).performClick();
        assertTrue(LocalBackend.await(account::isFinishing));
        assertEquals(account.getString(R.string.attention_add_suc), ShadowToast.getTextOfLatestToast());
        Intent chat = shadowOf(account).getNextStartedActivity();
        assertEquals(IMMessageListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("gz1001", chat.getStringExtra("data"));
        synchronized (LocalBackend.backend) {
            assertEquals("[\"gz1001\"]", LocalBackend.backend.state.obj("public_follows").get("13800000001").toString());
        }

        // after the accounts sync, the followed account is found by the contact search
        PublicAccountManager.syncAccounts(false);
        final ContactSearchActivity contacts = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
        contacts.searchBar.searchInput.setText("City");
        assertTrue(LocalBackend.await(() -> !contacts.results.isEmpty()));
        assertEquals(1, contacts.results.size());
        PublicAccountData listed = (PublicAccountData) contacts.results.get(0);
        assertEquals("gz1001", listed.id);
        assertEquals("City News", listed.name);
        assertEquals(2, listed.menus.size());
    }

    @Test
    public void aSearchFindingNothingSaysSo() throws Exception {
        final PublicAccountSearchActivity screen = search("zzz");
        assertTrue(LocalBackend.await(() -> screen.searchResults != null));
        assertEquals(0, screen.adapter.getCount());
        assertEquals(screen.getString(R.string.search_no_public_account), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingTheLoadingRowUnderTheResultsOpensNothing() throws Exception {
        final PublicAccountSearchActivity screen = search("city");
        assertTrue(LocalBackend.await(() -> screen.searchResults != null));
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(screen).clearNextStartedActivities();
        float x = screen.footerView.getWidth() / 2f;
        float y = screen.footerView.getTop() + screen.footerView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.resultListView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.resultListView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void leavingThePageBeforeTheSubSearchOpensByItselfOpensNothing() throws Exception {
        final PublicAccountSearchActivity screen = Robolectric.buildActivity(PublicAccountSearchActivity.class).setup().get();
        shadowOf(screen).clearNextStartedActivities();
        assertTrue(LocalBackend.await(() -> screen.handler.hasMessages(1)));
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
