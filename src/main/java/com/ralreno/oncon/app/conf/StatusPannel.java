package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 会议状态栏，由会议界面交给控制面板（ControlPannelBase.setStatusPannel）
 */
public class StatusPannel extends TextView {

	public StatusPannel(Context context) {
		super(context);
	}

	/**
	 * This is the constructor used when the panel is declared in an XML layout.
	 */
	public StatusPannel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
