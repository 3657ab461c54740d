package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralreno.oncon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainActivityTest {

    @Test
    public void organizationTitleBarLeavesItsListInSight() {
        View root = Robolectric.buildActivity(FragmentMainActivity.class).setup().visible().get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        assertTrue(root.findViewById(R.id.title).getHeight() < 1280 / 4);
    }

    @Test
    public void theTabShownStaysTheOnlyOneShownWhenTheScreenIsRecreated() {
        ActivityController<FragmentMainActivity> controller = Robolectric.buildActivity(FragmentMainActivity.class).setup();
        controller.get().findViewById(R.id.main_tab_more).performClick();
        FragmentMainActivity recreated = controller.recreate().get();
        int shown = 0;
        for (Fragment fragment : recreated.getSupportFragmentManager().getFragments()) {
            shown += fragment.isHidden() ? 0 : 1;
        }
        assertEquals(1, shown);
        assertEquals(false, recreated.getSupportFragmentManager().findFragmentByTag("more").isHidden());
    }
}
