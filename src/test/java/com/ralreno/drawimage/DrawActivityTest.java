package com.ralreno.drawimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.ralreno.oncon.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Native graphics, so the JPEG and the saved picture really hold pixels and sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawActivityTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void drawnStrokeIsSavedAsAPictureAndReturned() throws Exception {
        // The picture drawn on is shown behind the drawing; its path goes back with the drawing.
        File background = new File(dir.getRoot(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(background)) {
            // A 40 x 30 JPEG; only its size is checked later.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent open = new Intent().putExtra("BackgroundBitmapPath", background.getPath());
        DrawActivity activity = Robolectric.buildActivity(DrawActivity.class, open).setup().visible().get();
        // Idled so the view is laid out and has a size.
        shadowOf(Looper.getMainLooper()).idle();
        DrawView view = activity.drawView;
        // Wider than 100, so the stroke to x=100 stays inside the view.
        assertTrue(view.getWidth() > 100);
        assertEquals(40, view.background.getWidth());

        // Down, move and up along y=5 make one stroke, and so one path.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 5, 0));
        activity.findViewById(R.id.save_tv).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The original background path comes back under OBackgroundBitmapPath;
        // BackgroundBitmapPath names the saved drawing.
        assertEquals(background.getPath(), result.getStringExtra("OBackgroundBitmapPath"));
        assertEquals(1, view.paths.size());
        assertEquals(Color.LTGRAY, view.paints.get(0).getColor());
        byte[] png = Files.readAllBytes(new File(result.getStringExtra("BackgroundBitmapPath")).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Saved at the view's size, not at the background's 40 x 30.
        assertEquals(view.getWidth(), saved.getWidth());
        assertEquals(view.getHeight(), saved.getHeight());
    }
}
