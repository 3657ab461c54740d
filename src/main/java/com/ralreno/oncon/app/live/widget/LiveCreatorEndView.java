package com.ralreno.oncon.app.live.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.live.LiveController;

import unnamed.LiveInfo;

/**
 * 直播结束界面：名称、观看人数，关闭按钮
 */
public class LiveCreatorEndView extends LinearLayout {

	public TextView infoView;
	public LiveController controller;

	public LiveCreatorEndView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.BLACK);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		infoView = new TextView(context);
		infoView.setTextColor(Color.WHITE);
		infoView.setGravity(Gravity.CENTER);
		addView(infoView);
		Button closeButton = new Button(context);
		closeButton.setText(R.string.title_close);
		// Closing assumes the view was created with an Activity context; any other context fails
		// the cast.
		closeButton.setOnClickListener(v -> ((Activity) getContext()).finish());
		addView(closeButton);
	}

	public void setLiveData(LiveInfo liveInfo) {
		// Three lines: the ended text, the name, then the viewer count. A null viewers list shows
		// 0.
		infoView.setText(getContext().getString(R.string.app_live_ended) + "\n" + liveInfo.name + "\n"
				+ getContext().getString(R.string.app_live_viewer_count, liveInfo.viewers == null ? 0 : liveInfo.viewers.size()));
	}

	public void setLiveController(LiveController controller) {
		this.controller = controller;
	}
}
