/*
 * Builds per-app storage paths under external storage and writes bitmaps there as JPEG files.
 * getDirPath is the shared step: it maps a numeric type to a subdirectory, creates that directory
 * if absent, and returns a path ending in a separator. saveImage, saveThumbnail and getVideoPath
 * append a file name to that path. The save methods report failure by returning an empty string
 * instead of throwing. centerCrop stands apart and only produces a new bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaFileHelper {
    public static MediaFileHelper instance = null;
    /**
     * Resolved once when the class loads, and every path built here starts from it.
     */
    public static File storageDir;

    static {
        storageDir = Environment.getExternalStorageDirectory();

    }

    public MediaFileHelper(Context context) {}

    /**
     * Created lazily on the first call; later calls return the same object and ignore their
     * context.
     */
    public static MediaFileHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MediaFileHelper(context);
        }
        return instance;
    }

    public static String getVideoPath(Context context) {
        return getDirPath(context, 2) +
                "video" +
                System.currentTimeMillis() + ".jpg";
    }

    /**
     * Types 1, 2 and 3 append Image, Thumbnail or Video to the Cameras base. Type 4 swaps in a
     * Download base, and any other type keeps the Cameras base. For example, type 4 yields
     * <storage>/<package>/Files/Download/.
     */
    public static String getDirPath(Context context, int fileType) {
        String dir = storageDir.getAbsolutePath() + File.separator + context.getPackageName() + File.separator + "Files" + File.separator + "Cameras" + File.separator;

        switch (fileType) {
            case 1: // Image file
                dir += "Image" + File.separator;
                break;
            case 2: // Thumbnail
                dir += "Thumbnail" + File.separator;
                break;
            case 3: // video file
                dir += "Video" + File.separator;
                break;
            case 4: //Download file
                dir = storageDir.getAbsolutePath() + File.separator + context.getPackageName() + File.separator + "Files" + File.separator + "Download" + File.separator;
            default:
                break;
        }

        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }



    public static String saveImage(Context context, Bitmap bitmap) {
        String name = "picture_" + System.currentTimeMillis();
        String fullName = getDirPath(context, 1) + name + ".jpg";
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(fullName);
            BufferedOutputStream buffer = new BufferedOutputStream(fileOutputStream);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, buffer);
            buffer.flush();
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The empty string tells the caller that nothing was saved.
            fullName = "";
        }

        return fullName;
    }


    public static String saveThumbnail(Context context, String originName, Bitmap bitmap) {
        // Every occurrence of mp4 is replaced, so clip.mp4 becomes clip.jpg.
        String fullName = getDirPath(context, 2) + originName.replace("mp4", "jpg");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(fullName);
            BufferedOutputStream buffer = new BufferedOutputStream(fileOutputStream);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, buffer);
            buffer.flush();
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
            fullName = "";
        }
        return fullName;
    }


    public static Bitmap centerCrop(Bitmap src, int w, int h) {
        if (src == null) {
            return null;
        }

        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dst);
        Rect srcR = new Rect(0, 0, src.getWidth(), src.getHeight());
        Rect dstR = new Rect(0, 0, w, h);
        // Example: cropping a 400x300 source to 200x200 gives dx=100 and dy=50. The source window
        // (100,50)-(300,250) then fills the whole output. A smaller source gives negative offsets,
        // which inset the destination instead and centre the image.
        int dx = (srcR.width() - dstR.width()) / 2;//获取中心点偏移量
        int dy = (srcR.height() - dstR.height()) / 2;
        srcR.inset(Math.max(0, dx), Math.max(0, dy));
        dstR.inset(Math.max(0, -dx), Math.max(0, -dy));
        canvas.drawBitmap(src, srcR, dstR, null);
        return dst;

    }
}
