package com.ralreno.oncon.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralreno.oncon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HeadImageViewTest {

    @Test
    public void aRowRecycledFromAContactToAGroupKeepsTheGroupHead() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        HeadImageView head = new HeadImageView(screen);
        screen.setContentView(head);
        head.setMobile("901");
        head.setGroupHead("G1", new ArrayList<String>());
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.drawable.groupren, shadowOf(head.getDrawable()).getCreatedFromResId());
    }
}
