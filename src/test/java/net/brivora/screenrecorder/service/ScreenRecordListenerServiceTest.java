package net.brivora.screenrecorder.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import unnamed.ForegroundWatcher;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordListenerServiceTest {

    @Test
    public void recordingWatchRunsWhileTheServiceRuns() {
        ServiceController<ScreenRecordListenerService> service = Robolectric.buildService(ScreenRecordListenerService.class).create();
        // Two starts but one destroy: the watch must still end afterwards, so a repeated start
        // must not leave a second watch behind.
        service.startCommand(0, 1);
        service.startCommand(0, 2);
        // Runs work the starts posted to the main looper before checking the watch.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ForegroundWatcher.isWatching());
        service.destroy();
        assertFalse(ForegroundWatcher.isWatching());
    }
}
