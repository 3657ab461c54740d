/*
 * Custom view that draws a single cancel-send icon centred in its own bounds, with the bitmap
 * decoded once during construction from the cancel_send_audio drawable.
 */
package com.ralreno.oncon.app.im.ui.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ralreno.oncon.R;

/**
 * 显示取消发送语音的的图标
 */

public class CancelSendAudioView extends View {
	public Context context;

	public Paint paint;

	public Bitmap bitmap;

	public CancelSendAudioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public CancelSendAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CancelSendAudioView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * 初始化
	 */
	public final void init() {
		// The paint only supplies drawing settings for drawBitmap.
		paint = new Paint();
		paint.setTextSize(14);
		paint.setTypeface(Typeface.MONOSPACE);
		try {
			// Decode failures, including Errors such as running out of memory, are swallowed here,
			// leaving bitmap null.
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.cancel_send_audio);
		} catch (Exception e) {
		} catch (Error e) {
		}

		try {
			BitmapFactory.decodeResource(context.getResources(),
					R.drawable.cancel_send_audio);
		} catch (Exception e) {
		} catch (Error e) {
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = this.getWidth();
		int height = this.getHeight();
		// Drawing is skipped until the view has a real size; the offsets centre the bitmap, so a
		// 100x80 view with a 40x40 icon draws it at (30, 20).
		if (width > 0 && height > 0) {
			canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2,
					(height - bitmap.getHeight()) / 2, paint);
		}
	};
}
