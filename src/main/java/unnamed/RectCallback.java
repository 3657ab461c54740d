/*
 * Interface for receiving a single floating-point rectangle through a callback.
 */
package unnamed;

import android.graphics.RectF;

public interface RectCallback {

    void onRect(RectF rectF);
}
