/*
 * Copies a bitmap's pixels into an int array with the red and blue bytes swapped, lets callers
 * read and write channels per pixel, and writes the array into a separate ARGB_8888 result bitmap.
 * Edits reach the result only when flushPixels is called.
 */
package unnamed;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * Holds the pixels of a bitmap with red and blue swapped, and a result bitmap they are copied into.
 */
public class PixelBitmap {
    public Bitmap source;
    public int[] pixels;
    public Bitmap result;
    public int width, height;

    public PixelBitmap(Bitmap source) {
        this.source = source;
        width = source.getWidth();
        height = source.getHeight();

        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        swapChannels();
    }

    /**
     * Also forces alpha to 255: 0x80112233 becomes 0xFF332211.
     */
    public final void swapChannels() {
        pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[width * y + x] =
                        (0xFF << 24) | //set alpha
                                ((pixels[width * y + x] & 0xFF) << 16) | // blue to red
                                ((pixels[width * y + x] >> 8) & 0xFF) << 8 | // green stays
                                ((pixels[width * y + x] >> 16) & 0xFF); // red to blue
            }
        }
    }

    /**
     * For example, -5 gives 0 and 300 gives 255; values from 0 through 255 pass unchanged.
     */
    public static int clamp(int val) {
        if (val < 0) return 0;
        else if (val > 255) return 255;
        return val;
    }

    public void setPixelArgb(int x, int y, int r, int g, int b) {
        // Subtracting 16777216 sets alpha to 255 for in-range channels: r=1, g=2, b=3 gives
        // 0xFF010203. Channels here are not swapped.
        pixels[y * source.getWidth() + x] =
                (r << 16) - 16777216 + (g << 8) + b;
    }

    public void setPixel(int x, int y, int color) {
        pixels[y * source.getWidth() + x] = color;
    }

    public int getRed(int x, int y) {
        int pixColor = getPixels()[y * width + x];
        return ((pixColor & 0x00FF0000) >>> 16);
    }

    public int getGreen(int x, int y) {
        int pixColor = getPixels()[y * width + x];
        return ((pixColor & 0x0000FF00) >>> 8);
    }

    public int getBlue(int x, int y) {
        int pixColor = getPixels()[y * width + x];
        return pixColor & 0x000000FF;
    }

    public void flushPixels() {
        // Copies the whole array into result; without this call, changes made through setPixel
        // stay in the array only.
        IntBuffer buffer = IntBuffer.wrap(pixels);
        result.copyPixelsFromBuffer(buffer);
        ((Buffer) buffer).clear();
    }

    public Bitmap getResult() {
        return result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getPixels() {
        return pixels;
    }

    @Override
    public PixelBitmap clone() {
        // Rebuilds from the original source, so pixel edits made on this instance are not carried
        // into the copy.
        return new PixelBitmap(source);
    }
}
