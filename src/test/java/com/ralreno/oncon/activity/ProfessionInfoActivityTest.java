package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.ralreno.oncon.data.ProfessionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfessionInfoActivityTest {

    @Test
    public void pickingAProfessionThenADirectionReturnsBoth() {
        ProfessionInfoActivity screen = Robolectric.buildActivity(ProfessionInfoActivity.class).setup().get();
        ListView list = screen.listView;
        assertTrue(list.getAdapter().getCount() > 0);

        ProfessionData profession = (ProfessionData) list.getAdapter().getItem(0);
        // The first click fills the same list with that profession's directions, so item 0 is read
        // again from the new adapter.
        list.performItemClick(null, 0, 0);
        ProfessionData direction = (ProfessionData) list.getAdapter().getItem(0);
        assertEquals(profession.professionID, direction.professionID);

        // The second click ends the screen. Its result joins the two ids with a comma, e.g.
        // "3,12".
        list.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals(10003, shadowOf(screen).getResultCode());
        assertEquals(profession.professionID + "," + direction.directionID,
                shadowOf(screen).getResultIntent().getStringExtra("ID"));
    }
}
