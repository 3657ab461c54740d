package unnamed;

import android.graphics.PointF;
import android.view.View;

/**
 * 画板上的图形: 位置 (左上角)、旋转中心、旋转角度、大小和缩放, 以及是否锁定
 */
public abstract class BaseShape {
    private final ShapeContext context;
    public ShapeAttributes attributes;
    /**
     * getOrigin returns this live object. Changing it directly skips the center shift and the
     * redraw.
     */
    private final PointF origin = new PointF();
    private float centerX;
    private float centerY;
    private float rotation;
    private float size;
    private float scale = 1f;
    private boolean locked;

    public BaseShape(ShapeContext shapeContext, ShapeAttributes shapeAttributes) {
        this.context = shapeContext;
        this.attributes = shapeAttributes;
    }

    public ShapeContext getContext() {
        return context;
    }

    public PointF getOrigin() {
        return origin;
    }

    /** 放到 (x, y), 旋转中心随之移动 */
    public void setPosition(float x, float y) {
        moveTo(x, y, true);
    }

    /** 移到 (x, y); moveCenter 为 false 时旋转中心不动 */
    public void moveTo(float x, float y, boolean moveCenter) {
        // The center moves by the same offset. Origin (10,10) with center (30,30), moved to
        // (15,20), gives center (35,40).
        if (moveCenter) {
            centerX += x - origin.x;
            centerY += y - origin.y;
        }
        origin.set(x, y);
        refresh();
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        // Does not redraw, unlike setSize.
        this.rotation = rotation;
    }

    public void setBaseSize(float size) {
        // Sets the size without redrawing, while setSize also calls refresh.
        this.size = size;
    }

    public void setSize(float size) {
        this.size = size;
        refresh();
    }

    public float getScale() {
        return scale;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** 画板重画 */
    public void refresh() {
        // Redraws only when the context is a View; otherwise nothing happens.
        if (context instanceof View) {
            ((View) context).invalidate();
        }
    }
}
