package unnamed;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Image callback.
 */
public interface ImageCallback {

    /**
     * The image success callback.
     *
     * @param uri    The image Uri.
     * @param width  The image width.
     * @param height The image height.
     */
    void onSize(@NonNull Uri uri, int width, int height);

    /**
     * The image error callback.
     *
     * @param throwable The error.
     */
    void onError(@NonNull Throwable throwable);

}
