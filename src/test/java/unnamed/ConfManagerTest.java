package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.conf.ConfActivity;
import com.ralreno.oncon.app.conf.ConfSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfManagerTest {

    @Test
    public void conferenceAndItsSettingsScreensOpenByTheirActions() {
        Application app = RuntimeEnvironment.getApplication();
        // openConf only starts the screen; open() takes that intent from the started queue and
        // checks which activity it resolves to.
        ConfManager.openConf(app);
        // With no conference running the screen closes itself; with a room it shows that room.
        assertTrue(open(app, ConfActivity.class).isFinishing());
        ConfActivity room = Robolectric.buildActivity(ConfActivity.class,
                new Intent(app, ConfActivity.class).putExtra("ROOMID", "8001")).setup().get();
        assertFalse(room.isFinishing());
        assertEquals("8001", room.conference.confId);
        // The controls show their state from the start; the speaker button switches the route.
        assertEquals(app.getString(R.string.app_conf_receiver), room.controlPannel.speakerTextView.getText().toString());
        room.findViewById(R.id.speaker).performClick();
        assertEquals(app.getString(R.string.app_conf_speaker), room.controlPannel.speakerTextView.getText().toString());

        ConfManager.openConfSettings(app, true);
        // peek leaves the intent in the queue, so open() below can still take it.
        Intent settings = shadowOf(app).peekNextStartedActivity();
        assertTrue(settings.getBooleanExtra("fromConf", false));
        assertFalse(open(app, ConfSettingActivity.class).isFinishing());
    }

    @Test
    public void expiryRuleCountsOnlyParsedPastTimes() {
        // Times are in "yyyy-MM-dd HH:mm:ss" form; only a parsed time in the past counts as
        // expired.
        assertTrue(ConfManager.isExpired("2001-01-01 08:00:00"));
        assertFalse(ConfManager.isExpired("2999-01-01 08:00:00"));
        // Empty or unparseable text is never expired.
        assertFalse(ConfManager.isExpired(""));
        assertFalse(ConfManager.isExpired("soon"));
    }

    /**
     * Takes the next started intent and asserts it resolves to the given screen class. The intent
     * is matched as the package manager resolves it, so the action must be registered. Then builds
     * that screen from the intent.
     */
    private static <T extends Activity> T open(Application app, Class<T> screen) {
        Intent started = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(started, 0);
        assertEquals(screen.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(screen, started).setup().get();
    }
}
