/*
 * Maps a 2D offset to a rotation angle. When x has the larger magnitude, x above 4 gives 270 and x
 * below -4 gives 90. Otherwise, including ties, y below -7 gives 180. Every other case gives 0.
 */
package unnamed;

public class RotationHelper {
    public static int getRotationDegrees(float offsetX, float offsetY) {
        if (Math.abs(offsetX) > Math.abs(offsetY)) {
            if (offsetX > 4) {
                return 270;
            } else if (offsetX < -4) {
                return 90;
            } else {
                return 0;
            }
        } else {
            if (offsetY > 7) {
                return 0;
            } else if (offsetY < -7) {
                return 180;
            } else {
                return 0;
            }
        }
    }
}
