package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class KeyboardUtil {
    // 未记录到键盘高度时使用的最小高度
    public static final int MIN_PHONE_KEYBOARD_HEIGHT_PX = 690;
    /**
     * Public and mutable. It holds the 690 px minimum until some code assigns a measured height.
     */
    public static int keyboardHeight = MIN_PHONE_KEYBOARD_HEIGHT_PX;

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view given, the focused view supplies the window token. If nothing has focus,
        // nothing is hidden.
        View target = view != null ? view : activity.getCurrentFocus();
        // getSystemService may return null. Both null cases return without acting.
        if (imm != null && target != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * @param delayed 为 true 时等界面布局完成后再弹出
     */
    public static void showSoftInput(Activity activity, final View view, boolean delayed) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || view == null) {
            return;
        }
        // Focus comes first, because the input method only shows for the focused view.
        view.requestFocus();
        if (delayed) {
            // The wait is a fixed 200 ms after this call. The captured imm and view are kept until
            // then.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // SHOW_IMPLICIT marks this as not an explicit user request, so the system may
                    // decline to show the keyboard.
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 200);
        } else {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(Activity activity, View view, boolean delayed) {
        showSoftInput(activity, view, delayed);
    }

    public static void hideKeyboard(Activity activity, View view) {
        hideSoftInput(activity, view);
    }
}
