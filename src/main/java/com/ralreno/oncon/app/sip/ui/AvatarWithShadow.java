package com.ralreno.oncon.app.sip.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralreno.oncon.widget.HeadImageView;

/**
 * 通话界面的头像：带阴影边框的 HeadImageView，接通后边框变色
 */
public class AvatarWithShadow extends FrameLayout {

	public HeadImageView headView;

	public AvatarWithShadow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4dp padding lets the gray background show as a border. At density 3 that is 12 px on
		// each side.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setBackgroundColor(Color.LTGRAY);
		headView = new HeadImageView(context);
		addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public HeadImageView getView() {
		return headView;
	}

	public void onCallConnected() {
		// Once connected the border stays green; nothing here resets it.
		setBackgroundColor(Color.GREEN);
	}
}
