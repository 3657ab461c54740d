package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸缩小采样解码图片, 避免占用过多内存
 */
public class BitmapUtils {
    public static Bitmap decodeSampled(String path, int reqHeight, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Note the height-before-width parameter order. 4000x3000 with a 1000x1000 request stops
        // at sample 4 (1000x750). A request of zero or less keeps sample 1.
        while (reqWidth > 0 && reqHeight > 0
                && (options.outWidth / (sample * 2) >= reqWidth || options.outHeight / (sample * 2) >= reqHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
