package unnamed;

/**
 * A pixel filter applied to a bitmap in place.
 */
public interface ImageFilter {
    BitmapWrapper apply(BitmapWrapper bitmapWrapper);

    class ColorUtil {
        /** Keeps a channel value within 0..255. */
        public static int clamp(int value) {
            // For example, -5 gives 0, 300 gives 255, and 128 stays 128.
            return value < 0 ? 0 : Math.min(value, 255);
        }
    }
}
