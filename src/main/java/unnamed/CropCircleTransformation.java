/*
 * A Glide bitmap transformation that crops images to a circle. It delegates the pixel work to
 * TransformationUtils.circleCrop and identifies itself with one fixed string, so all instances
 * share cache entries.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CropCircleTransformation extends BitmapTransformation
{
    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // This fixed string is the only input to the disk cache key, so changing it invalidates
        // previously cached circle crops.
        messageDigest.update("jp.wasabeef.glide.transformations.CropCircleTransformation.1".getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances compare equal, matching the constant hashCode below, since the
        // transformation has no parameters.
        return o instanceof CropCircleTransformation;
    }

    @Override
    public int hashCode() {
        return "jp.wasabeef.glide.transformations.CropCircleTransformation.1".hashCode();
    }

    @Override
    public String toString() {
        return "CropCircleTransformation()";
    }
}
