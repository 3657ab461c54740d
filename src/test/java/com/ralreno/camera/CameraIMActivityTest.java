package com.ralreno.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.SelectedImages;

@RunWith(RobolectricTestRunner.class)
public class CameraIMActivityTest {

    @Test
    public void shutterSavesThePictureAndReturnsIt() {
        CameraIMActivity activity = Robolectric.buildActivity(CameraIMActivity.class).setup().visible().get();
        activity.cameraView.shutter.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // SelectedImages.paths is static and lasts for the whole process, so it must hold exactly
        // this one picture.
        assertEquals(1, SelectedImages.paths.size());
        File picture = new File(SelectedImages.paths.iterator().next());
        // The path is the failure message; an empty file fails.
        assertTrue(picture.getPath(), picture.length() > 0);
    }
}
