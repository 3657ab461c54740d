package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 涂鸦图形的旋转与缩放计算
 */
public class GeometryUtils {

    /** 把点 (x, y) 绕 (px, py) 旋转 degrees 度，结果写入 out */
    public static void rotatePoint(PointF out, int degrees, float x, float y, float px, float py) {
        double radians = Math.toRadians(degrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        float dx = x - px;
        float dy = y - py;
        out.x = (float) (dx * cos - dy * sin) + px;
        out.y = (float) (dx * sin + dy * cos) + py;
    }

    /** 以 (px, py) 为中心按 scale 缩放矩形 */
    public static void scaleRect(Rect rect, float scale, float px, float py) {
        rect.left = (int) (px + (rect.left - px) * scale);
        rect.top = (int) (py + (rect.top - py) * scale);
        rect.right = (int) (px + (rect.right - px) * scale);
        rect.bottom = (int) (py + (rect.bottom - py) * scale);
    }
}
