package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Marker;

/**
 * 点中标记后的弹跳动画，结束时打开标记的信息窗
 */
public class MarkerAnimation implements Runnable {

    public final Marker marker;
    public final Timing timing;
    public final MarkerAnimationParams params;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int step;

    public MarkerAnimation(Marker marker, Timing timing, MarkerAnimationParams params) {
        this.marker = marker;
        this.timing = timing;
        this.params = params;
        // Constructing the animation starts it. Frames run on the main thread.
        handler.post(this);
    }

    @Override
    public void run() {
        // The anchor rises and falls once over the steps: a single bounce.
        float t = (float) step / timing.steps;
        // The y anchor goes 1 → 1.5 → 1 and peaks mid-way: with 10 steps it reaches 1.5 at step 5.
        // A value above 1 lifts the image above the point.
        marker.setAnchor(0.5f, 1f + 0.5f * (float) Math.sin(Math.PI * t));
        if (step < timing.steps) {
            step++;
            handler.postDelayed(this, timing.intervalMillis);
        } else {
            marker.setAnchor(0.5f, 1f);
            marker.showInfoWindow();
        }
    }

    /**
     * intervalMillis between frames, steps frames in all.
     */
    public static class Timing {
        /**
         * Total time is about steps × intervalMillis, e.g. 10 × 20 = 200 ms.
         */
        public final int intervalMillis;
        public final int steps;

        public Timing(int intervalMillis, int steps) {
            this.intervalMillis = intervalMillis;
            this.steps = steps;
        }
    }
}
