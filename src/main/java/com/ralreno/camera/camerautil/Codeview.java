package com.ralreno.camera.camerautil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拍照取景框：在预览上方画一个居中的方框，提示把拍摄对象放进框内。
 */
public class Codeview extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Codeview(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // Stroke is 3dp, e.g. 9 px at density 3.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The frame is a centred square of 70% of the shorter side. For example, 1080x1920 gives
        // side 756 at left 162 and top 582.
        float side = Math.min(getWidth(), getHeight()) * 0.7f;
        float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
