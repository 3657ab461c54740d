/*
 * Holds size, format, quality and output-folder settings and hands them to BitmapResizer, either
 * to write a resized file or to return a scaled Bitmap. The setters return this so that calls can
 * be chained before compressing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

public class ImageCompressor {
    public String destinationPath;
    /**
     * The default bounds are 612 by 816 and the defaults are JPEG at quality 80; compressFormat
     * and quality have no setters and are changed through the public fields.
     */
    public int maxWidth = 612;
    public int maxHeight = 816;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public int quality = 80;

    public ImageCompressor(Context context) {
        File cacheDir = context.getCacheDir();
        // The default output folder is "images" inside the app's cache directory.
        destinationPath = cacheDir.getPath() + File.separator + "images";
    }

    public ImageCompressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public ImageCompressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public ImageCompressor setDestinationPath(String path) {
        this.destinationPath = path;
        return this;
    }

    public File compressToFile(File imageFile, String compressedFileName) throws IOException {
        // The output path is the destination folder joined with the given file name, so a name
        // such as "a.jpg" lands in cache/images/a.jpg by default.
        return BitmapResizer.compressToFile(
                imageFile,
                maxWidth,
                maxHeight,
                compressFormat,
                quality,
                destinationPath + File.separator + compressedFileName);
    }

    public Bitmap compressToBitmap(File imageFile) throws IOException {
        return BitmapResizer.loadScaledBitmap(
                imageFile,
                maxWidth,
                maxHeight);
    }
}
