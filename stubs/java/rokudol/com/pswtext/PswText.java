// Stand-in for rokudol's PswText: a row of six password boxes filled by the number keys; calls back once all are typed.
package rokudol.com.pswtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.BaseInputConnection;

public class PswText extends View {
    private static final int LENGTH = 6;

    /** Told the whole password once the last digit is typed. */
    public interface b {
        void a(String password);
    }

    private final StringBuilder password = new StringBuilder();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private b callBack;

    public PswText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.GRAY);
        boxPaint.setStrokeWidth(2);
        dotPaint.setColor(Color.BLACK);
    }

    public void setInputCallBack(b callBack) {
        this.callBack = callBack;
    }

    /** Clears the typed digits. */
    public void a() {
        password.setLength(0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width / LENGTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float box = getWidth() / (float) LENGTH;
        for (int i = 0; i < LENGTH; i++) {
            canvas.drawRect(i * box + 1, 1, (i + 1) * box - 1, getHeight() - 1, boxPaint);
            if (i < password.length()) {
                canvas.drawCircle(i * box + box / 2, getHeight() / 2f, box / 8, dotPaint);
            }
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return new BaseInputConnection(this, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && password.length() > 0) {
            password.deleteCharAt(password.length() - 1);
            invalidate();
            return true;
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 && password.length() < LENGTH) {
            password.append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
            invalidate();
            if (password.length() == LENGTH && callBack != null) {
                callBack.a(password.toString());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
