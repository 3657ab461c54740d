/*
 * Runnable that calls finish() on the activity given at construction each time it runs.
 */
package unnamed;

import android.app.Activity;

public final class FinishActivityRunnable implements Runnable {
    public final Activity activity;

    public FinishActivityRunnable(Activity activity) {
        super();
        this.activity = activity;
    }

    public final void run() {
        this.activity.finish();
    }

}
