package com.ralreno.oncon.app.live.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoView;
import com.ralreno.oncon.app.live.LiveController;
import com.ralreno.oncon.app.live.activity.LiveViewerActivity;

import unnamed.LiveInfo;

/**
 * 群聊界面顶部的直播小窗：播放群内正在进行的直播，点击进入观看界面
 */
public class LiveViewerPopView extends LinearLayout {

	public PLVideoView videoView;
	public TextView nameView;
	public LiveInfo liveInfo;
	public LiveController controller;

	public LiveViewerPopView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.DKGRAY);
		// Video is 90dp tall and 4:3 wide. At density 2 that is 180 px tall and 240 px wide, and
		// the name gets 30 px left padding.
		int size = (int) (90 * getResources().getDisplayMetrics().density);
		videoView = new PLVideoView(context);
		addView(videoView, new LayoutParams(size * 4 / 3, size));
		nameView = new TextView(context);
		nameView.setTextColor(Color.WHITE);
		nameView.setPadding(size / 6, 0, 0, 0);
		addView(nameView);
		setOnClickListener(v -> getContext().startActivity(
				new Intent(getContext(), LiveViewerActivity.class).putExtra("groupId", liveInfo.groupId)));
	}

	public void setLiveData(LiveInfo liveInfo) {
		this.liveInfo = liveInfo;
		nameView.setText(liveInfo.name);
	}

	public LiveInfo getLiveData() {
		return liveInfo;
	}

	public void setLiveController(LiveController controller) {
		this.controller = controller;
		// The player is configured once, here. show() plays only after both controller and
		// liveInfo are set.
		controller.setupPlayer(videoView, null, null);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		if (controller != null && liveInfo != null) {
			controller.startPlay(videoView, liveInfo);
		}
	}

	public void hide() {
		// Playback is stopped before the view is hidden.
		LiveController.stopPlayer(videoView);
		setVisibility(View.GONE);
	}
}
