package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class AppToast {
    /**
     * Only builds the toast, so the caller must call show().
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
