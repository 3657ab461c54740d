/*
 * Decodes an image file with a power-of-two downsampling factor near a requested size, turns it
 * upright by its EXIF orientation tag, and can write the result as a compressed file.
 * compressToFile creates the destination's directories and calls loadScaledBitmap. That method
 * first reads only the image bounds, asks calculateInSampleSize for the factor, then decodes the
 * pixels and rotates them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapResizer
{
    public static File compressToFile(File imageFile, int reqWidth, int reqHeight,
                                      Bitmap.CompressFormat compressFormat, int compressQuality, String destinationPath)
            throws IOException {
        FileOutputStream fileOutputStream = null;
        // The parent of the destination is taken so every missing directory above the file is made
        // before the stream is opened.
        File file = new File(destinationPath).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            fileOutputStream = new FileOutputStream(destinationPath);
            loadScaledBitmap(imageFile, reqWidth, reqHeight).compress(compressFormat, compressQuality,
                    fileOutputStream);
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        }
        return new File(destinationPath);
    }

    public static Bitmap loadScaledBitmap(File imageFile, int reqWidth, int reqHeight)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode fills only outWidth and outHeight and
        // allocates no pixels, so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        Bitmap bitMap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
        // An absent tag reads as 0, which matches no branch and leaves the identity matrix, so the
        // bitmap is copied without rotation.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        Matrix matrix = new Matrix();
        if (orientation == 6) {
            matrix.postRotate(90);
        } else if (orientation == 3) {
            matrix.postRotate(180);
        } else if (orientation == 8) {
            matrix.postRotate(270);
        }
        // The whole decoded bitmap is redrawn through the matrix with filtering; for 90 and 270
        // degrees its width and height swap.
        bitMap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix,
                true);
        return bitMap;

    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 4000x3000 image with a 1000x1000 request gives halves of 2000 and 1500; at 1
        // both pass, so the factor becomes 2; at 2, 1500/2 = 750 fails, so 2 is returned and the
        // decode is 2000x1500, still at least the request. Images no larger than the request keep
        // 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
