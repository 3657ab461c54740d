package com.ralreno.oncon.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralreno.oncon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainActivityTest {

    @Test
    public void organizationTitleBarLeavesItsListInSight() {
        // Measures and lays out the window at a fixed 720x1280, so the views get real heights.
        View root = Robolectric.buildActivity(FragmentMainActivity.class).setup().visible().get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // The title must take less than a quarter of the screen, which here is under 320 px.
        assertTrue(root.findViewById(R.id.title).getHeight() < 1280 / 4);
    }
}
