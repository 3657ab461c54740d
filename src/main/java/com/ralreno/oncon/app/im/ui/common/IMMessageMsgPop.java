package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 新消息提示，点击后由 IMMessageListView 滚动到底部
 */
public class IMMessageMsgPop extends TextView {

	public IMMessageMsgPop(Context context) {
		super(context);
		// The prompt stays hidden until show() is called. It shows the count through the
		// im_new_msg_count format string.
		setVisibility(View.GONE);
	}

	public IMMessageMsgPop(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public void show(int count) {
		setText(getContext().getString(R.string.im_new_msg_count, count));
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
