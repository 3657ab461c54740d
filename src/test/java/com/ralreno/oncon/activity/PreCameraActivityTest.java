package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

/**
 * NATIVE graphics gives real Bitmap encode and decode, so the saved file has a size and dimensions
 * that can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreCameraActivityTest {

    @Test
    public void shutterSavesTheNextPreviewFrameAndOpensItsPreview() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // A front camera at id 1 with a 270-degree mount. The cameraId assertion below depends on
        // the activity choosing this camera.
        ShadowCamera.addCameraInfo(1, front);
        PreCameraActivity activity = Robolectric.buildActivity(PreCameraActivity.class).setup().get();
        assertNotNull(activity.cameraController);
        assertEquals(Integer.valueOf(1), activity.cameraId);
        int w = activity.previewSize.width, h = activity.previewSize.height;

        // w * h * 3 / 2 bytes is one YUV 4:2:0 frame, e.g. 640 x 480 gives 460800. A frame that
        // arrives before the shutter must start nothing.
        activity.previewCallback.onPreview(new byte[w * h * 3 / 2], null);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // kacha only arms the capture. The frame that arrives after it is the one that gets saved.
        activity.kacha(null);
        activity.previewCallback.onPreview(new byte[w * h * 3 / 2], null);

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowImgActivity.class.getName(), preview.getComponent().getClassName());
        File photo = new File(preview.getBundleExtra("bundle").getString("path"));
        assertTrue(photo.length() > 0);
        // The frame is turned upright for the front camera's 270 degrees.
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // A quarter turn swaps the sides, so a w x h frame is saved as h x w.
        assertEquals(h, saved.getWidth());
        assertEquals(w, saved.getHeight());
    }
}
