package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * 生成 Toast，可指定位置
 */
public class ToastHelper {

    public static Toast make(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, String text, int duration) {
        return make(context, text, duration);
    }

    public static Toast makeText(Context context, String text, int gravity, int xOffset, int yOffset, int duration) {
        Toast toast = make(context, text, duration);
        // Gravity and the pixel offsets override the default position; the toast comes back
        // unshown, so the caller must call show.
        toast.setGravity(gravity, xOffset, yOffset);
        return toast;
    }

    public static Toast makeToast(Context context, String text, int gravity, int xOffset, int yOffset, int duration) {
        return makeText(context, text, gravity, xOffset, yOffset, duration);
    }
}
