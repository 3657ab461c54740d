package unnamed;

import android.graphics.Paint;

/**
 * 画板共用的设置：屏幕尺寸和画笔
 */
public class DrawConfig {
    /**
     * Shared by every board; set these before anything uses them.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * One Paint for all shapes; changing its colour or stroke affects whatever draws next.
     */
    public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
}
