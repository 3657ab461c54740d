/*
 * Image filter that picks one colour channel for each pixel from a repeating pattern table, then
 * doubles that channel with clamping and leaves the other two as they are. The constructor picks
 * the table by mode. apply indexes the table with the pixel position taken modulo a width and a
 * height set for each mode.
 */
package unnamed;

public class OrderedDitherFilter implements ImageFilter {

    public static class Defaults {
        public static int value = 0;
    }

    public int mode;
    public int[] ditherTable = null;

    /**
     * Modes 0, 1 and 2 get their own table; any other value selects the last table.
     */
    public OrderedDitherFilter(int dither) {

        mode = dither;
        switch (mode) {
            case 0:
                ditherTable = new int[]{0, 1, 0, 2, 1, 2, 1, 0, 2, 0, 2, 1};
                break;

            case 1:
                ditherTable = new int[]{0, 1, 2};
                break;

            case 2:
                ditherTable = new int[]{0, 1, 2, 2, 0, 1, 1, 2, 0};
                break;

            default:
                ditherTable = new int[]{
                        0, 1, 2, 0, 0, 1, 1, 1, 2,
                        0, 0, 1, 2, 2, 2, 0, 0, 1,
                        2, 0, 0, 1, 1, 1, 2, 2, 0,
                        1, 2, 2, 0, 0, 0, 1, 2, 2,
                        0, 1, 1, 1, 2, 2, 0, 1, 2,
                        2, 0, 0, 0, 1, 1, 2, 0, 1,
                        1, 2, 2, 2, 0, 1, 1, 2, 0,
                        0, 0, 1, 1, 2, 0, 1, 1, 2,
                        2, 2, 0};
                break;
        }
    }

    @Override
    public BitmapWrapper apply(BitmapWrapper bitmapWrapper) {

        int[] scale = {2, 1, 3, 5};
        int[] sample = {6, 3, 3, 15};

        for (int x = 0; x < bitmapWrapper.getWidth(); x++) {
            for (int y = 0; y < bitmapWrapper.getHeight(); y++) {

                int r = bitmapWrapper.getRed(x, y);
                int g = bitmapWrapper.getGreen(x, y);
                int b = bitmapWrapper.getBlue(x, y);

                // Row within the pattern times the pattern width, plus the column within it.
                // Example: mode 2 has width 3 and height 3, so pixel (4, 5) gives 3 * (5 % 3) + 4
                // % 3 = 7. Width times height matches each table's length: 12, 3, 9 and 75.
                int index = scale[mode] * (y % sample[mode]) + (x % scale[mode]);
                int target = ditherTable[index];

                // Target 0, 1 or 2 selects red, green or blue, so exactly one channel changes per
                // pixel.
                if (target == 0) r = ImageFilter.ColorUtil.clamp(2 * r);
                if (target == 1) g = ImageFilter.ColorUtil.clamp(2 * g);
                if (target == 2) b = ImageFilter.ColorUtil.clamp(2 * b);

                bitmapWrapper.setPixelArgb(x, y, r, g, b);
            }
        }

        return bitmapWrapper;
    }
}
