/*
 * Base for shapes that are drawn rotated about their centre and hit-tested in their own unrotated
 * frame. Subclasses supply `computeBounds` for the unscaled local rectangle and `drawContent` for
 * the painting. `layoutBounds` scales that rectangle about the centre offset into `bounds`. `draw`
 * moves the canvas to the origin and rotates it, while `containsPoint` undoes the rotation on the
 * tested point. The rotation and size setters recompute `bounds` so both stay consistent.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

public abstract class RotatableSprite extends BaseShape implements Drawable2 {
    /**
     * Relative to the origin and already scaled; rewritten by each `layoutBounds` call.
     */
    public Rect bounds = new Rect();
    public Rect hitArea = new Rect();
    /**
     * Reused as the output of `rotatePoint` and keeps the last tested point in local coordinates.
     */
    public PointF localPoint;
    public boolean selected;


    public RotatableSprite(ShapeContext shapeContext, int size, float x, float y) {
        this(shapeContext, null, size, x, y);
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    public RotatableSprite(ShapeContext shapeContext, ShapeAttributes shapeAttributes,
                           int size, float x, float y) {
        super(shapeContext, shapeAttributes);
        new Paint();
        localPoint = new PointF();
        selected = false;
        // Position and base size are set first because `layoutBounds` reads the centre, origin and
        // scale.
        setPosition(x, y);
        setBaseSize((float) size);
        layoutBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring to this count keeps the translate and rotate from affecting later
        // drawing.
        int layer = canvas.save();
        PointF p = getOrigin();
        canvas.translate(p.x, p.y);
        // The pivot is the centre relative to the origin, because the canvas has already been
        // translated.
        canvas.rotate(getRotation(), getCenterX() - getOrigin().x, getCenterY() - getOrigin().y);

        drawContent(canvas);

        canvas.restoreToCount(layer);
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        layoutBounds(bounds);
        refresh();
    }

    public abstract void drawContent(Canvas canvas);

    @Override
    public void drawBorder(Canvas canvas) {

    }

    @Override
    public void drawHandles(Canvas canvas) {

    }

    public abstract void computeBounds(Rect bounds);

    public Rect getBounds() {
        return bounds;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        layoutBounds(bounds);
        // rotate the point
        PointF refGlobalPoint = getOrigin();
        final float checkX = x - refGlobalPoint.x;
        final float checkY = y - refGlobalPoint.y;

        PointF pRotated = localPoint;
        // The negative angle maps the screen point into the unrotated frame; the int cast
        // truncates, so 30.7 degrees becomes -30.
        GeometryUtils.rotatePoint(pRotated, (int) -getRotation(),
                checkX, checkY,
                getCenterX() - getOrigin().x, getCenterY() - getOrigin().y);
        localPoint = pRotated;

        hitArea.set(bounds);
        // Adds a margin of three units on every side: a unit size of 2 gives 6, growing a 10x10
        // rect to 22x22.
        float inflate = getContext().getUnitSize() * 3;
        hitArea.left -= inflate;
        hitArea.top -= inflate;
        hitArea.right += inflate;
        hitArea.bottom += inflate;

        return hitArea.contains((int) localPoint.x, (int) localPoint.y);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        // Selecting unlocks the shape and deselecting locks it.
        setLocked(!selected);
        refresh();
    }

    public boolean isSelected() {
        return selected;
    }

    public void layoutBounds(Rect bounds) {
        computeBounds(bounds);
        float depx = getCenterX() - getOrigin().x;
        float depy = getCenterY() - getOrigin().y;

        GeometryUtils.scaleRect(bounds, getScale(), depx, depy);
    }

    @Override
    public void setSize(float size) {
        super.setSize(size);
        computeBounds(getBounds());
        // Keeps the centre fixed: with centre (100,100) and new bounds 40x20, the top-left moves
        // to (80,90).
        moveTo(getCenterX() - getBounds().width() / 2, getCenterY() - getBounds().height() / 2, false);
        layoutBounds(getBounds());
    }
}
