package com.ralreno.drawimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.DrawConfig;
import unnamed.ImageUtil;

/**
 * 画板：按比例居中显示背景图，手指划过处用 DrawConfig.paint 当时的颜色和粗细画线；saveImage 把画面存成 PNG。
 */
public class DrawView extends View {

    public Bitmap background;
    /**
     * paths and paints are parallel lists: index i of each is one stroke, so they are always added
     * and cleared together.
     */
    public ArrayList<Path> paths = new ArrayList<Path>();
    public ArrayList<Paint> paints = new ArrayList<Paint>();
    /**
     * The stroke being drawn. It is null between gestures, so moves after an up or cancel are
     * ignored.
     */
    public Path current;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With keepLines false, all strokes are dropped; with true, they stay over the new background.
     */
    public void loadBitmap(Bitmap bitmap, boolean keepLines) {
        background = bitmap;
        if (!keepLines) {
            paths.clear();
            paints.clear();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(x, y);
                // The shared paint is copied, so later changes to DrawConfig.paint don't restyle
                // strokes already drawn.
                Paint paint = new Paint(DrawConfig.paint);
                paint.setStyle(Paint.Style.STROKE);
                paths.add(current);
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(x, y);
                }
                break;
            // UP, CANCEL and every other action end the stroke.
            default:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (background != null && !background.isRecycled()) {
            // Fits the whole image, e.g. a 1080x1920 view and a 540x540 image give scale min(2,
            // 3.56) = 2, so a 1080x1080 image at top (1920-1080)/2 = 420.
            float scale = Math.min(getWidth() * 1f / background.getWidth(), getHeight() * 1f / background.getHeight());
            float w = background.getWidth() * scale, h = background.getHeight() * scale;
            float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
            canvas.drawBitmap(background, null, new RectF(left, top, left + w, top + h), null);
        }
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    /** 保存当前画面，返回文件路径，失败返回空串。 */
    public String saveImage() {
        // Before layout the view has no size, and a zero-size bitmap can't be created.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the white fill, the background and the strokes, as onDraw does.
        draw(new Canvas(bitmap));
        File file = new File(ImageUtil.imageDir, "draw_" + System.currentTimeMillis() + ".png");
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.error(e);
            return "";
        } finally {
            // Recycled on success and on failure; only the file keeps the picture.
            bitmap.recycle();
        }
    }

    public void release() {
        paths.clear();
        paints.clear();
        background = null;
    }
}
