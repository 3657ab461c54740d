package com.ralreno.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ralreno.core.util.js.GetVideo;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.widget.WebViewUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        assertEquals(1, SelectedImages.paths.size());
        File picture = new File(SelectedImages.paths.iterator().next());
        assertTrue(picture.getPath(), picture.length() > 0);
    }

    @Test
    public void theRecordingTimerStopsWithTheScreen() throws Exception {
        ActivityController<CameraIMActivity> screen = Robolectric.buildActivity(CameraIMActivity.class).setup();
        screen.get().scheduleTimer();
        screen.pause().stop().destroy();
        Thread.sleep(1700);
        assertEquals(0, screen.get().timerCount);
    }

    @Test
    public void aVideoAPageAskedForThatFailsToUploadClosesTheScreenAndAnswersThePage() throws Exception {
        WebViewActivity pageScreen = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:9/app/index.html")).setup().get();
        WebViewUI page = pageScreen.webView.browser;
        GetVideo.getInstance(pageScreen, page).start("onVideo", true);
        CameraIMActivity activity = Robolectric.buildActivity(CameraIMActivity.class,
                shadowOf(pageScreen).getNextStartedActivity()).setup().get();
        // the camera hands over a recording whose video file is gone, so its upload fails
        activity.cameraView.mediaListener.onRecordSuccess(RuntimeEnvironment.getApplication().getCacheDir() + "/v1.mp4",
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 3000);

        assertTrue(LocalBackend.await(activity::isFinishing));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onVideo({\"status\":\"0\",\"url\":\"\"})", shadowOf(page.webView).getLastEvaluatedJavascript());
    }
}
