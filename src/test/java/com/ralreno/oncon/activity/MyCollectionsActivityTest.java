package com.ralreno.oncon.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionsActivityTest {

    /**
     * Matches text ending in a date and time: four-digit year, two-digit month and day, a space,
     * then hours and minutes.
     */
    private static final String DATE_TIME = ".*\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}";

    @Test
    public void collectedTextShowsItsCollectedDateAndTime() {
        // Sets the account the new collection is kept under.
        AccountData.getInstance().setUsername("13800000009");
        MyCollAddTextActivity add = Robolectric.buildActivity(MyCollAddTextActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.my_coll_add_text)).setText("a note");
        add.findViewById(R.id.my_coll_add_save).performClick();
        // Saving starts the collections list. Its intent is used to open that screen below.
        Intent list = shadowOf(add).getNextStartedActivity();

        MyCollectionsActivity collections = Robolectric.buildActivity(MyCollectionsActivity.class, list).setup().get();
        ListView listView = (ListView) collections.findViewById(R.id.mycoll_lv);
        View row = listView.getAdapter().getView(0, null, listView);
        // Child 3 of the row is the time text, so this depends on the row layout's child order.
        String time = ((TextView) ((ViewGroup) row).getChildAt(3)).getText().toString();
        assertTrue(time, time.matches(DATE_TIME));

        // Tapping the first row opens its detail screen, which shows the same date and time.
        listView.performItemClick(row, 0, 0);
        Intent detail = shadowOf(collections).getNextStartedActivity();
        MyCollTextActivity text = Robolectric.buildActivity(MyCollTextActivity.class, detail).setup().get();
        String source = ((TextView) text.findViewById(R.id.my_coll_source)).getText().toString();
        assertTrue(source, source.matches(DATE_TIME));
    }
}
