/*
 * Keeps one shared width and height, set together by setDimensions and zeroed by reset.
 */
package unnamed;

public class Dimensions {

    public static int width;
    public static int height;

    public static void setDimensions(int width, int height) {
	Dimensions.width = width;
	Dimensions.height = height;
    }

    public static void reset() {

	width = 0;
	height = 0;
    }
}
