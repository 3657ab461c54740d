/*
 * Draws a green crosshair in a square view: a rectangle outline inset 2 pixels from the edges,
 * plus a tick from the middle of each edge pointing inward. Each tick runs from 2 pixels in to
 * size/10 pixels from that edge. onMeasure fixes the view at size by size and works out the centre
 * and half-size that onDraw uses.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CrosshairView extends View {
    public Paint paint;

    public int centerX;
    public int centerY;
    public int halfSize;
    public int size;

    public CrosshairView(Context context) {
        super(context);
    }

    public CrosshairView(Context context, int size){
        this(context);
        this.size = size;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFF00CC00);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(centerX - halfSize,centerY - halfSize, centerX + halfSize, centerY + halfSize, paint);
        canvas.drawLine(2, getHeight() / 2, size / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() - 2, getHeight() / 2, getWidth() - size / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() / 2, 2, getWidth() / 2, size / 10, paint);
        canvas.drawLine(getWidth() / 2, getHeight() - 2, getWidth() / 2, getHeight() - size / 10, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = (int)(size / 2.0);
        centerY = (int)(size / 2.0);
        // Example: size 200 gives a centre of 100 and a halfSize of 98, so the rectangle spans 2
        // to 198 and the ticks end 20 pixels in from each edge.
        halfSize = (int)(size / 2.0) - 2;
        setMeasuredDimension(size, size);
    }
}
