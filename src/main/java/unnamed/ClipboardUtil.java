package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 复制文字到剪贴板
 */
public class ClipboardUtil {
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service, nothing is copied and no error is raised.
        if (clipboard != null) {
            // A null text is copied as an empty string. The clip label is null.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
        }
    }

    /**
     * Same as copy; kept as an alternative entry point.
     */
    public static void copyText(Context context, String text) {
        copy(context, text);
    }

    public static void copyToClipboard(Context context, String text) {
        copy(context, text);
    }
}
