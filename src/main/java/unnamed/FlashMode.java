/*
 * Flash modes, with a lookup from a stored mode name.
 */
package unnamed;

import android.content.SharedPreferences;

public enum FlashMode {
    ON,
    AUTO,
    OFF;

    public static FlashMode fromName(String name) {
        // Null maps to OFF; a name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        return name == null ? FlashMode.OFF : valueOf(name);
    }

    public static FlashMode fromPreferences(SharedPreferences preferences) {
        String defaultFlashMode = OFF.toString();
        String flashMode = defaultFlashMode;
        return fromName(flashMode);
    }

}
