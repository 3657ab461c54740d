package com.ralreno.oncon.widget.photoview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    @Test
    public void pinchedInAtOnePointAndOutAtAnotherThePictureIsBackWhereItStarted() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
        PhotoView photo = new PhotoView(screen);
        screen.setContentView(photo, new ViewGroup.LayoutParams(300, 300));
        photo.layout(0, 0, 300, 300);
        photo.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        RectF fitted = photo.displayRect();

        long down = SystemClock.uptimeMillis();
        // out around the middle to twice the size, back in around a point near the top left
        pinch(photo, down, new float[][]{{130, 150, 170, 150}, {50, 150, 250, 150}, {0, 150, 300, 150}, {-50, 150, 350, 150}});
        assertEquals(2f, photo.scale, 0f);
        pinch(photo, down + 1000, new float[][]{{-200, 50, 400, 50}, {-200, 50, 400, 50}, {-180, 50, 380, 50}, {-110, 50, 310, 50}, {-25, 50, 225, 50}});
        assertEquals(1f, photo.scale, 0f);
        assertEquals(fitted, photo.displayRect());
    }

    /** Two fingers down at the first positions, moved through the others, then lifted. */
    private static void pinch(PhotoView photo, long down, float[][] steps) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        for (int i = 0; i <= steps.length + 1; i++) {
            float[] at = steps[Math.min(Math.max(i - 1, 0), steps.length - 1)];
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = at[0];
            coords[0].y = at[1];
            coords[1].x = at[2];
            coords[1].y = at[3];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : i == steps.length + 1 ? MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
            photo.onTouchEvent(MotionEvent.obtain(down, down + i * 20, action, i == 0 ? 1 : 2, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
