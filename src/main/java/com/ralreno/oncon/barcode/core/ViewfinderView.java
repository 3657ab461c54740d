package com.ralreno.oncon.barcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码取景框：暗色遮罩中间留出方框，并画出解码时找到的可能的码点。
 */
public class ViewfinderView extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public List<ResultPoint> possiblePoints = new ArrayList<ResultPoint>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the decode thread, and synchronized with onDraw. Only the latest 20 points are
     * kept, so the 21st drops the oldest. postInvalidate is used because this is not the UI
     * thread.
     */
    public synchronized void addPossibleResultPoint(ResultPoint point) {
        possiblePoints.add(point);
        if (possiblePoints.size() > 20) {
            possiblePoints.remove(0);
        }
        postInvalidate();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The square is two thirds of the shorter side and centred. For example, 1080x1920 gives
        // side 720, left 180 and top 600.
        int side = Math.min(w, h) * 2 / 3;
        int left = (w - side) / 2, top = (h - side) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // These four rectangles darken everything around the square and leave the square clear.
        canvas.drawRect(0, 0, w, top, paint);
        canvas.drawRect(0, top + side, w, h, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, w, top + side, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(left, top, left + side, top + side, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        for (ResultPoint p : possiblePoints) {
            canvas.drawCircle(p.getX(), p.getY(), 5, paint);
        }
    }
}
