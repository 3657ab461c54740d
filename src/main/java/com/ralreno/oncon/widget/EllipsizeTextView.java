/*
 * A TextView that ellipsizes multi-line text itself. Every text change made from outside stores
 * the full string and marks it for ellipsizing. The next onDraw cuts the text to maxLines, trims
 * back to word boundaries, and appends "...". Line fitting uses a StaticLayout with the view's
 * current width and stored line spacing. Listeners are told only when the truncated state flips,
 * and setEllipsize is disabled so the platform's own ellipsizing is not applied.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class EllipsizeTextView extends TextView {
	
	public interface EllipsizeListener {
		void onEllipsizeChanged(boolean isEllipsized);
	}
	
	/**
	 * The untruncated text. ellipsize always starts from it, so raising maxLines can bring back
	 * words cut earlier.
	 */
	public String fullText;
	public boolean needsEllipsize;
	/**
	 * True during ellipsize's own setText, so onTextChanged does not replace fullText with the
	 * shortened text.
	 */
	public boolean settingText;
	public boolean ellipsized;
	/**
	 * -1 means no line limit, and ellipsize then leaves the text whole.
	 */
	public int maxLines = -1;
	public float spacingMult = 1.0f;
	public float spacingAdd = 0.0f;
	public final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
	
	public EllipsizeTextView(Context context) {
		super(context);
		syncFromSuper();
	}
	
	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		syncFromSuper();
	}
	
	public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		syncFromSuper();
	}
	
	/**
	 * Copies values the superclass constructor may have set from XML, since getMaxLines and
	 * buildLayout read the local copies.
	 */
	private void syncFromSuper() {
		maxLines = super.getMaxLines();
		spacingAdd = getLineSpacingExtra();
		spacingMult = getLineSpacingMultiplier();
	}
	
	public final void ellipsize() {
		int maxLines = getMaxLines();
		boolean changed = false;
		String text = fullText;
		if (maxLines != -1) {
			Layout layout = buildLayout(text);
			if (layout.getLineCount() > maxLines) {
				text = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
				while (buildLayout(text + "...").getLineCount() > maxLines) {
					int lastSpace = text.lastIndexOf(' ');
					if (lastSpace == -1) break;
					text = text.substring(0, lastSpace);
				}
				text = text + "...";
				changed = true;
			}
		}
		// setText runs only when the text actually differs, so a redraw does not schedule another
		// layout pass.
		if (!text.equals(getText())) {
			settingText = true;
			try {
				setText(text);
			} finally {
				settingText = false;
			}
		}
		needsEllipsize = false;
		// Listeners fire only on a change between truncated and full, not on every pass.
		if (changed != ellipsized) {
			ellipsized = changed;
			for (EllipsizeListener listener : listeners) {
				listener.onEllipsizeChanged(changed);
			}
		}
	}
	
	@Override public int getMaxLines() {
		return maxLines;
	}
	
	@Override public void onDraw(Canvas canvas) {
		// Truncation waits until drawing because buildLayout needs the view's real width.
		if (needsEllipsize) {
			// Goes to the superclass directly because this class's own setEllipsize does nothing.
			super.setEllipsize(null);
			ellipsize();
		}
		super.onDraw(canvas);
	}
	
	@Override public void onTextChanged(CharSequence text, int start,
										   int before, int after) {
		super.onTextChanged(text, start, before, after);
		// Only outside changes update fullText; the flag filters out ellipsize's own setText.
		if (!settingText) {
			fullText = text.toString();
			needsEllipsize = true;
		}
	}
	
	@Override public void setEllipsize(TextUtils.TruncateAt where) {
	}
	
	@Override public void setLineSpacing(float add, float mult) {
		spacingAdd = add;
		spacingMult = mult;
		super.setLineSpacing(add, mult);
	}
	
	/**
	 * Stores the value for getMaxLines and marks the text dirty, so the next draw re-cuts it.
	 */
	@Override public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
		needsEllipsize = true;
	}
	
	/**
	 * The layout width is the view width minus the horizontal padding, so a view with no width yet
	 * gives a non-positive width.
	 */
	public final Layout buildLayout(String text) {
		return new StaticLayout(text, getPaint(),
				getWidth() - getPaddingLeft() - getPaddingRight(),
				Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false);
	}
}
