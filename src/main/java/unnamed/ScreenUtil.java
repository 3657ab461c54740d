package unnamed;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    /** 系统导航栏高度（像素），没有时为 0 */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // Looked up by name at runtime. Id 0 means the platform has no such dimen, which gives 0.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
