package com.ralreno.oncon.activity.publicaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PublicAccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class PublicAccountSearchActivityTest {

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

    /** Tapping the search box hands over to the sub-search screen, whose keyword comes back as result 1001. */
    private PublicAccountSearchActivity search(String keyword) {
        PublicAccountSearchActivity screen = Robolectric.buildActivity(PublicAccountSearchActivity.class).setup().get();
        assertTrue(screen.searchBar.searchEdit.requestFocus());
        assertFalse(screen.searchBar.searchEdit.hasFocus());
        Intent sub = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PublicAccountSubSearchActivity.class.getName(), sub.getComponent().getClassName());
        shadowOf(screen).receiveResult(sub, 1001, new Intent().putExtra("keywords", keyword));
        return screen;
    }

    @Test
    public void foundAccountsAreListedAndOpenTheirPage() throws Exception {
        server.answers.put("public_account_search", "{\"status\":\"0\",\"list\":["
                + "{\"id\":\"P1\",\"name\":\"City news\",\"is_attend\":\"1\"},{\"id\":\"P2\",\"name\":\"City bus\",\"is_attend\":\"0\"}]}");
        final PublicAccountSearchActivity screen = search("city");
        assertTrue(LocalApiServer.await(() -> screen.searchResults != null));
        assertTrue(server.body("public_account_search").contains("\"keyword\":\"city\""));
        assertEquals(2, screen.adapter.getCount());
        assertEquals("City bus", ((PublicAccountData) screen.adapter.getItem(1)).name);

        screen.resultListView.performItemClick(null, 0, 0);
        Intent followed = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublicAccAttentionActivity.class.getName(), followed.getComponent().getClassName());
        assertEquals("P1", ((PublicAccountData) followed.getSerializableExtra("publicAccountData")).id);
        screen.resultListView.performItemClick(null, 1, 1);
        assertEquals(PublicAccUnAttentionActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyAnswerSaysNothingWasFound() throws Exception {
        server.answers.put("public_account_search", "{\"status\":\"0\",\"list\":[]}");
        final PublicAccountSearchActivity screen = search("zzz");
        assertTrue(LocalApiServer.await(() -> screen.searchResults != null));
        assertEquals(0, screen.adapter.getCount());
        assertEquals(screen.getString(R.string.search_no_public_account), ShadowToast.getTextOfLatestToast());
    }
}
