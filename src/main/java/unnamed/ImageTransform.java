package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Blurs a cover picture (scaled down to an eighth and back up with filtering) for use as a
 * background.
 */
public class ImageTransform extends BitmapTransformation {
    private static final String ID = "unnamed.ImageTransform";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Max(1, ...) keeps sides under 8px from becoming 0, which createScaledBitmap rejects. For
        // example, 800x600 shrinks to 100x75.
        int w = Math.max(1, toTransform.getWidth() / 8);
        int h = Math.max(1, toTransform.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        // Scaled back to the source size, not to outWidth/outHeight.
        Bitmap result = Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
        // createScaledBitmap may return its input unchanged, so only a separate intermediate
        // bitmap is recycled.
        if (small != result && small != toTransform) {
            small.recycle();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // All instances are equal, matching hashCode and the disk cache key, so Glide can reuse
        // cached results.
        return o instanceof ImageTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Changing the blur without changing ID keeps serving the old cached results.
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}
