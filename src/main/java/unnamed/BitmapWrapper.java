package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 按像素读写的图片, 供滤镜逐点处理
 */
public class BitmapWrapper {
    public final Bitmap bitmap;

    public BitmapWrapper(Bitmap bitmap) {
        // Immutable bitmaps are copied as mutable ARGB_8888 so setPixel works. Mutable ones are
        // edited in place and stay shared with the caller.
        this.bitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public int getRed(int x, int y) {
        return Color.red(bitmap.getPixel(x, y));
    }

    public int getGreen(int x, int y) {
        return Color.green(bitmap.getPixel(x, y));
    }

    public int getBlue(int x, int y) {
        return Color.blue(bitmap.getPixel(x, y));
    }

    /** 保留原透明度, 写入新的红绿蓝 */
    public void setPixelArgb(int x, int y, int r, int g, int b) {
        // Reads the pixel again only for its alpha. r, g and b should be 0..255.
        bitmap.setPixel(x, y, Color.argb(Color.alpha(bitmap.getPixel(x, y)), r, g, b));
    }
}
