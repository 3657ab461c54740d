package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关，画成圆角滑轨加圆形滑块（开为绿色，关为灰色），并通知监听。
 */
public class ToggleButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ToggleButton toggleButton, boolean checked);
    }

    public interface OnToggleChangedListener {
        void onToggleChanged(ToggleButton toggleButton, boolean checked);
    }

    public boolean checked;
    public OnCheckedChangeListener checkedListener;
    public OnToggleChangedListener toggleListener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF track = new RectF();

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> setChecked(!checked, true));
    }

    public boolean isChecked() {
        return checked;
    }

    /** 代码设置状态，不通知监听 */
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean notify) {
        this.checked = checked;
        invalidate();
        if (notify && checkedListener != null) {
            checkedListener.onCheckedChanged(this, checked);
        }
        if (notify && toggleListener != null) {
            toggleListener.onToggleChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    public void setOnCheckedChangeListener(OnToggleChangedListener listener) {
        toggleListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(!isEnabled() ? 0xFFE0E0E0 : checked ? 0xFF4CD964 : 0xFFBDBDBD);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        float cx = checked ? getWidth() - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, h / 2 - 3, paint);
    }
}
