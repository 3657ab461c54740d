package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralreno.oncon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void aLinkSharedToWeComHandsOnItsTitleAndAddress() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.shareTo(new ShareManager(page), page.getString(R.string.share_wework),
                "http://example.com/a", "Spring trip", "Photos of the trip", "");
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Spring trip http://example.com/a", text.getStringExtra(Intent.EXTRA_TEXT));
    }
}
