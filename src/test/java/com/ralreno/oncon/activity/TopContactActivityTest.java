package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.TopContactData;
import com.ralreno.oncon.data.db.TopContactHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.LinkManManager;

@RunWith(RobolectricTestRunner.class)
public class TopContactActivityTest extends LocalBackend {

    private static String names(ArrayList<TopContactData> list) {
        StringBuilder sb = new StringBuilder();
        for (TopContactData d : list) {
            sb.append(d.contact_name).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Polls up to 400 times with 50 ms sleeps, about 20 s, and idles the main looper each time so
     * posted callbacks run. A timeout returns silently and leaves the failure to the caller's
     * assertion.
     */
    private static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void topContactsComeFromTheServerNewestFirstAndAreThenReadFromTheLocalStore() throws Exception {
        // the contacts Alice added, one after another
        LocalBackend.session("13800000001");
        // Built without setup, so it only provides a context and loads nothing.
        final TopContactActivity first = Robolectric.buildActivity(TopContactActivity.class).get();
        LinkManManager friends = new LinkManManager(first);
        final int[] added = new int[1];
        for (String[] f : new String[][]{{"13700000001", "Old"}, {"13700000003", "Mid"}, {"13700000002", "New"}}) {
            friends.addFriend(f[0], f[1], ok -> added[0]++);
            final int before = added[0];
            until(() -> added[0] > before);
            // The 5 ms gap gives each add a distinct time, which fixes the newest-first order.
            Thread.sleep(5);
        }
        final TopContactActivity shown = Robolectric.buildActivity(TopContactActivity.class).setup().get();
        until(() -> shown.adapter != null);
        assertEquals("New Mid Old", names(shown.topContacts));
        // Header and footer rows are subtracted, so only contact rows are counted.
        assertEquals(3, shown.listView.getAdapter().getCount() - shown.listView.getHeaderViewsCount()
                - shown.listView.getFooterViewsCount());
        final TopContactHelper store = new TopContactHelper("13800000001");
        // The local store is filled in the background, so the test waits until it holds all three.
        until(() -> store.findDataByLimit(30, 1).size() == 3);

        // a fresh store is read back page by page in the same order, without asking the server
        int asked = LocalBackend.count("get_frequent_contact");
        final TopContactActivity second = Robolectric.buildActivity(TopContactActivity.class).setup().get();
        until(() -> second.adapter != null);
        assertEquals("New Mid Old", names(second.topContacts));
        // The arguments are page size and 1-based page. With three rows, page 2 of size 2 holds
        // only the oldest.
        assertEquals("Old", names(store.findDataByLimit(2, 2)));
        // An unchanged request count shows the second screen read the store and did not call the
        // server.
        assertEquals(asked, LocalBackend.count("get_frequent_contact"));

        // a refused refresh (the server does not know the number) keeps the list and says why
        AccountData.getInstance().setBindphonenumber("13900000000");
        second.findViewById(R.id.common_title_TV_right).performClick();
        until(() -> second.getString(R.string.req_param_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(second.getString(R.string.req_param_error), ShadowToast.getTextOfLatestToast());
        assertEquals("New Mid Old", names(second.topContacts));
    }
}
