package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MyAppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppCenterNewFragmentTest {

    private static PersonAppData app(String id, String name, String priority) {
        PersonAppData app = new PersonAppData();
        app.app_id = id;
        app.app_name = name;
        app.app_type = "web";
        app.priority = priority;
        app.app_load_url = "http://127.0.0.1:9/" + id + ".html";
        return app;
    }

    @Test
    public void theUsersAppsAreListedAndAWebAppOpensInTheWebScreen() {
        AccountData.getInstance().setUsername("appuser");
        MyApplication.getApplicationInstance().preferences.setDefaultEnterCode("E1");
        MyApplication.getApplicationInstance().preferences.setEmpId("M1");
        MyAppHelper helper = new MyAppHelper("appuser");
        helper.addApp("E1", "M1", app("A2", "Weather", "2"));
        helper.addApp("E1", "M1", app("A1", "Attendance", "1"));
        helper.addApp("E2", "M1", app("A3", "Other enterprise", "0"));

        AppCenterNewFragmentActivity screen = Robolectric.buildActivity(AppCenterNewFragmentActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.app_center_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Attendance", list.getAdapter().getItem(0));
        assertEquals("Weather", list.getAdapter().getItem(1));

        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").startsWith("http://127.0.0.1:9/A2.html"));
        assertEquals("A2", next.getStringExtra("app_id"));
    }
}
