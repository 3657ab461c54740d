package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.IMManager;

@RunWith(RobolectricTestRunner.class)
public class MyGroupActivityTest {

    private static String names(MgroupDataFragment list) {
        StringBuilder sb = new StringBuilder();
        for (SIXmppGroupInfo g : list.groups) {
            sb.append(g.name).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void myGroupsAreListedSearchedByNameAndBackFirstEndsTheSearch() {
        AccountData.getInstance().setIMUsername("mygroupuser");
        IMDataDB db = IMDataDB.getInstance();
        // The database is opened under the same IM username set above, so the screen finds the
        // seeded groups.
        db.open(RuntimeEnvironment.getApplication(), "mygroupuser");
        String[][] groups = {{"G1", "Hiking club"}, {"G2", "Book club"}, {"G3", "Family"}};
        for (String[] g : groups) {
            SIXmppGroupInfo info = new SIXmppGroupInfo();
            info.groupid = g[0];
            info.name = g[1];
            db.insertOrUpdateGroupBaseInfo(info);
        }
        IMManager.getInstance().release2();

        MyGroupActivity screen = Robolectric.buildActivity(MyGroupActivity.class).setup().visible().get();
        MgroupDataFragment list = (MgroupDataFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fg_content);
        assertEquals(3, list.groups.size());

        // Upper-case "CLUB" still finds both lower-case "club" names, so the search ignores case.
        // "Family" is left out.
        list.searchBar.editText.setText("CLUB");
        list.searchBar.searchButton.performClick();
        assertTrue(list.searching);
        assertTrue(names(list).contains("Hiking club"));
        assertTrue(names(list).contains("Book club"));
        assertEquals(2, list.groups.size());

        RecyclerView rv = screen.findViewById(R.id.groupdata_recyclerview);
        // A RecyclerView creates no view holders until it is measured and laid out. Without this,
        // the lookup below returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(IMGroupMessageListActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the first filtered group's id under "data".
        assertEquals(list.groups.get(0).groupid, chat.getStringExtra("data"));

        // The first back press only ends the search and brings back all three groups. The second
        // one finishes the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertFalse(list.searching);
        assertEquals(3, list.groups.size());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
