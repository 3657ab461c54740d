/*
 * Base for Glide bitmap transformations that resize. transform checks the requested size and
 * replaces Target.SIZE_ORIGINAL with the source bitmap's own width or height. It then passes the
 * bitmap, Glide's shared bitmap pool and the application context to the subclass's resizeBitmap.
 * The result is wrapped as a pooled resource unless it is the input bitmap itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public abstract class BitmapResizeTransform implements Transformation<Bitmap> {
    public abstract Bitmap resizeBitmap(Context context, BitmapPool pool, Bitmap toTransform, int width, int height);

    public void copyDensity(Bitmap toTransform, Bitmap inWorkingBitmap) { inWorkingBitmap.setDensity(toTransform.getDensity()); }

    @Override
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth
                    + " or height: " + outHeight
                    + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap toTransform = resource.get();

        // Each side is replaced on its own, so a 400x300 source asked for SIZE_ORIGINAL by 100 is
        // resized to 400x100.
        int targetWidth = (outWidth == Target.SIZE_ORIGINAL) ? toTransform.getWidth() : outWidth;
        int targetHeight = (outHeight == Target.SIZE_ORIGINAL) ? toTransform.getHeight() : outHeight;

        Bitmap result = resizeBitmap(context.getApplicationContext(), bitmapPool, toTransform, targetWidth, targetHeight);

        // When resizeBitmap hands back the input bitmap, the original resource is returned so the
        // same bitmap is not wrapped a second time.
        return toTransform.equals(result) ? resource : BitmapResource.obtain(result, bitmapPool);
    }
}
