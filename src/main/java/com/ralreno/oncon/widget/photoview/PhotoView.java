package com.ralreno.oncon.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import unnamed.PhotoViewAttacher;
import unnamed.PhotoViewCallbacks;

/**
 * 可缩放的图片：双指缩放（1~4 倍）、放大后拖动、双击复原，单击时把点击处在图片内的相对位置
 * 交给点击监听。
 */
public class PhotoView extends ImageView {

    public Matrix base = new Matrix();
    public Matrix zoom = new Matrix();
    public float scale = 1f;
    public PhotoViewAttacher.OnPhotoTapListener tapListener;
    public PhotoViewCallbacks.OnPhotoTapCallback tapCallback;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // back at 1x the picture sits where it started, with no offset left from the pinch
                if (scale == 1f) {
                    zoom.reset();
                }
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scale = 1f;
                zoom.reset();
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = displayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    float x = (e.getX() - rect.left) / rect.width(), y = (e.getY() - rect.top) / rect.height();
                    if (tapListener != null) {
                        tapListener.onPhotoTap(PhotoView.this, x, y);
                    }
                    if (tapCallback != null) {
                        tapCallback.onPhotoTap(PhotoView.this, x, y);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        tapListener = listener;
    }

    public void setOnPhotoTapListener(PhotoViewCallbacks.OnPhotoTapCallback listener) {
        tapCallback = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom == null) {
            return; // ImageView's constructor sets android:src before the fields exist
        }
        scale = 1f;
        zoom.reset();
        fitCenter();
    }

    /** 图片居中完整显示 */
    public void fitCenter() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    public void apply() {
        Matrix m = new Matrix(base);
        m.postConcat(zoom);
        setImageMatrix(m);
    }

    public RectF displayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
