package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.CustomWebTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Extends LocalBackend, so session() and the screens below run against the backend these tests
 * use.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationFragment2Test extends LocalBackend {

    @Test
    public void titleBarNamesItsSyncAndAddAreasAndAddOpensTheAddMenu() {
        // The session is set before the activity is built, because setup() takes it through
        // onCreate to onResume in one call.
        LocalBackend.session("13800000001");
        FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        CustomWebTitleView title = main.findViewById(R.id.title);
        assertEquals(View.VISIBLE, title.leftView.getVisibility());
        assertEquals("Sync", title.leftView.getText().toString());
        assertEquals("Add", title.rightView.getText().toString());
        // The click goes to the right area's container view. getNextStartedActivity removes the
        // intent from the queue, so it can be read only once.
        main.findViewById(R.id.yxTitle_Right_LL_RLRight).performClick();
        assertEquals(AddContactActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the Meetings tab's title areas do nothing there, so they show nothing
        main.findViewById(R.id.main_tab_conf).performClick();
        // The tab switch posts work to the main looper. Idling it lets the Meetings title exist
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        CustomWebTitleView meetings = main.findViewById(R.id.conf_title);
        assertEquals(View.GONE, meetings.leftView.getVisibility());
        assertEquals("", meetings.rightView.getText().toString());
    }
}
