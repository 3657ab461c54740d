package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * 识别图片中的二维码；识别不到时返回 null
 */
public class QrDecoder {

    public Result decodeFile(String path) {
        return decode(path);
    }

    public Result decode(String path) {
        if (path == null) {
            return null;
        }
        // An unreadable or missing file decodes to a null bitmap and so gives null.
        return decode(BitmapFactory.decodeFile(path));
    }

    public Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Reads every pixel as an ARGB int, with the row stride equal to the width.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        // TRY_HARDER spends more time on each image for a better hit rate; text is decoded as
        // UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QrCodeReader().decodeWithHints(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (Exception e) {
            // Any failure, including no code found, gives null.
            return null;
        }
    }
}
