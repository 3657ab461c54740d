package com.ralreno.oncon.app.busicard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BusiCardScanActivityTest {

    @Test
    public void thePhotoTakenWhileTheScreenWasRecreatedIsReturned() throws Exception {
        ActivityController<BusiCardScanActivity> scan = Robolectric.buildActivity(BusiCardScanActivity.class).setup();
        Intent camera = shadowOf(scan.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // turned while the camera is open: the screen comes back waiting for that same photo
        scan.recreate();
        assertNull(shadowOf(scan.get()).getNextStartedActivity());
        Files.write(scan.get().photoFile.toPath(), new byte[]{1, 2, 3});
        shadowOf(scan.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(scan.get().photoFile.getAbsolutePath(), shadowOf(scan.get()).getResultIntent().getStringExtra("path"));
    }
}
