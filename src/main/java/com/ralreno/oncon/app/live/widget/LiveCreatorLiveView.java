package com.ralreno.oncon.app.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.live.LiveController;

import unnamed.ActionCallback;
import unnamed.LiveInfo;

/**
 * 直播中的主播界面：名称、观看人数、切换摄像头、结束直播（确认后 endCallback）
 */
public class LiveCreatorLiveView extends LinearLayout {

	public TextView nameView, viewersView;
	public LiveInfo liveInfo;
	public LiveController controller;
	public ActionCallback endCallback;

	public LiveCreatorLiveView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		nameView = new TextView(context);
		nameView.setTextColor(Color.WHITE);
		viewersView = new TextView(context);
		viewersView.setTextColor(Color.WHITE);
		addView(nameView);
		addView(viewersView);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		Button switchButton = new Button(context);
		switchButton.setText(R.string.app_live_switch_camera);
		switchButton.setOnClickListener(v -> controller.switchCamera());
		Button endButton = new Button(context);
		endButton.setText(R.string.app_live_end);
		// liveInfo and endCallback are read at click time, so both may be set after construction.
		endButton.setOnClickListener(v -> controller.confirmExit(liveInfo, endCallback));
		buttons.addView(switchButton);
		buttons.addView(endButton);
		// Zero height with weight 1 lets the button row take the remaining space, and its gravity
		// puts the buttons bottom-right.
		addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setLiveData(LiveInfo liveInfo) {
		this.liveInfo = liveInfo;
		nameView.setText(liveInfo.name);
		// A null viewers list counts as 0. Calling this again refreshes both lines.
		viewersView.setText(getContext().getString(R.string.app_live_viewer_count, liveInfo.viewers == null ? 0 : liveInfo.viewers.size()));
	}

	public void setLiveController(LiveController controller) {
		this.controller = controller;
	}

	public void release() {
		// After release, a later end confirmation receives a null callback.
		endCallback = null;
	}
}
