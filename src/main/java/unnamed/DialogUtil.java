package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * Thin entry point for confirmation dialogs.
 */
public class DialogUtil {
    /**
     * Passes every argument unchanged to DialogHelper and returns the dialog it builds.
     */
    public static Dialog showConfirmDialog(Context ctx, String message, int cancelText, int confirmText,
                                           boolean cancelable, DialogCallback callback) {
        return DialogHelper.showConfirmDialog(ctx, message, cancelText, confirmText, cancelable, callback);
    }
}
