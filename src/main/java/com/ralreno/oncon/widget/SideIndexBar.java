package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人侧边索引条：显示各分组字母，触摸时在浮层中显示字母并通知监听（字母和它的序号）。
 * The navigation bar height is kept out of the touchable area.
 */
public class SideIndexBar extends View {

    public interface OnIndexChangedListener {
        void onIndexChanged(String letter, int position);
    }

    public List<String> items = new ArrayList<String>();
    public int navigationBarHeight;
    public TextView overlayTextView;
    public OnIndexChangedListener listener;
    public int current = -1;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexItems(List<String> items) {
        this.items = items;
        invalidate();
    }

    public void setNavigationBarHeight(int height) {
        navigationBarHeight = height;
    }

    public SideIndexBar setOverlayTextView(TextView overlay) {
        overlayTextView = overlay;
        return this;
    }

    public SideIndexBar setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public float itemHeight() {
        return items.isEmpty() ? 0 : (float) (getHeight() - navigationBarHeight) / items.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        paint.setTextSize(Math.min(h * 0.8f, 13 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < items.size(); i++) {
            paint.setColor(i == current ? Color.BLUE : Color.DKGRAY);
            canvas.drawText(items.get(i), getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        int index = (int) (event.getY() / itemHeight());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            current = -1;
            if (overlayTextView != null) {
                overlayTextView.setVisibility(GONE);
            }
        } else if (index >= 0 && index < items.size() && index != current) {
            current = index;
            if (overlayTextView != null) {
                overlayTextView.setText(items.get(index));
                overlayTextView.setVisibility(VISIBLE);
            }
            if (listener != null) {
                listener.onIndexChanged(items.get(index), index);
            }
        }
        invalidate();
        return true;
    }
}
