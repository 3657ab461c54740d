package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.TopContactData;
import com.ralreno.oncon.data.db.TopContactHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.ContactsServer;

@RunWith(RobolectricTestRunner.class)
public class TopContactActivityTest {

    private ContactsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static String names(ArrayList<TopContactData> list) {
        StringBuilder sb = new StringBuilder();
        for (TopContactData d : list) {
            sb.append(d.contact_name).append(' ');
        }
        return sb.toString().trim();
    }

    private static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void topContactsComeFromTheServerNewestFirstAndAreThenReadFromTheLocalStore() throws Exception {
        server = new ContactsServer();
        server.answer("/api/get_frequent_contact", "{\"status\":\"0\",\"frequent_contact_list\":["
                + "{\"contact_name\":\"Old\",\"contact_mobile\":\"1\",\"update_time\":\"2020-01-01 10:00:00\"},"
                + "{\"contact_name\":\"New\",\"contact_mobile\":\"2\",\"update_time\":\"2024-05-01 09:00:00\"},"
                + "{\"contact_name\":\"Mid\",\"contact_mobile\":\"3\",\"update_time\":\"2022-03-01 08:00:00\"}]}");
        AccountData.getInstance().setUsername("topuser");
        AccountData.getInstance().setBindphonenumber("13900000000");
        final TopContactActivity first = Robolectric.buildActivity(TopContactActivity.class).setup().get();
        until(() -> first.adapter != null);
        assertEquals("New Mid Old", names(first.topContacts));
        assertEquals(3, first.listView.getAdapter().getCount() - first.listView.getHeaderViewsCount()
                - first.listView.getFooterViewsCount());
        assertEquals("13900000000", new JSONObject(server.body("/api/get_frequent_contact")).getString("mobile"));
        final TopContactHelper store = new TopContactHelper("topuser");
        until(() -> store.findDataByLimit(30, 1).size() == 3);

        // a fresh store is read back page by page in the same order, without asking the server
        server.answer("/api/get_frequent_contact", "{\"status\":\"2\"}");
        final TopContactActivity second = Robolectric.buildActivity(TopContactActivity.class).setup().get();
        until(() -> second.adapter != null);
        assertEquals("New Mid Old", names(second.topContacts));
        assertEquals("Old", names(store.findDataByLimit(2, 2)));

        // a refused refresh keeps the list and says why
        second.findViewById(R.id.common_title_TV_right).performClick();
        until(() -> second.getString(R.string.req_param_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(second.getString(R.string.req_param_error), ShadowToast.getTextOfLatestToast());
        assertEquals("New Mid Old", names(second.topContacts));
    }
}
