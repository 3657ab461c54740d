package com.ralreno.oncon.app.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import unnamed.ActionCallback;

/**
 * 开播倒计时 3、2、1，结束后回调
 */
public class LiveCreateCountDownView extends TextView {

	public int count;

	public LiveCreateCountDownView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 64);
	}

	/**
	 * Shows 3, then 2 and 1 one second apart. The callback runs one second after 1 is shown, about
	 * 3 seconds after start.
	 */
	public void start(final ActionCallback callback) {
		count = 3;
		setText(String.valueOf(count));
		postDelayed(new Runnable() {
			@Override
			public void run() {
				count--;
				if (count > 0) {
					setText(String.valueOf(count));
					postDelayed(this, 1000);
				} else if (callback != null) {
					callback.onComplete(true);
				}
			}
		}, 1000);
	}
}
