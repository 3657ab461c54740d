package unnamed;

import android.graphics.Canvas;

/**
 * A shape on the drawing board that can be drawn, hit-tested, selected, resized and rotated.
 */
public interface Drawable2 {
    /**
     * Whether the shape can be selected and edited.
     */
    boolean isInteractive();

    void draw(Canvas canvas);

    void setRotation(float rotation);

    void drawBorder(Canvas canvas);

    void drawHandles(Canvas canvas);

    /**
     * Hit test used to pick a shape under a touch point.
     */
    boolean containsPoint(float x, float y);

    void setSelected(boolean selected);

    void setSize(float size);
}
