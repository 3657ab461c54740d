package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：竖排 # A-Z，按下或滑动到某个字母时通知监听。
 */
public class MyLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public OnTouchingLetterChangedListener listener;
    public int chosen = -1;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal share of the height, e.g. 540px / 27 = 20px per row.
        float itemHeight = (float) getHeight() / LETTERS.length;
        // Text is 80% of a row, capped at 14dp so a tall bar does not draw huge letters.
        paint.setTextSize(Math.min(itemHeight * 0.8f, 14 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.BLUE : Color.DKGRAY);
            // The baseline sits a fifth of a row above that row's bottom edge.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches above or below the bar give an out-of-range index and are ignored. Staying on
        // the same letter is not reported again.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release clears the highlight without notifying the listener.
            chosen = -1;
        } else if (index >= 0 && index < LETTERS.length && index != chosen) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        invalidate();
        return true;
    }
}
