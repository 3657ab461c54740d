package com.ralreno.oncon.app.live.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.pili.pldroid.player.widget.PLVideoView;
import com.ralreno.oncon.app.live.LiveController;

import unnamed.LiveInfo;

/**
 * 观众离开观看界面后的悬浮播放窗，点击回到观看界面
 */
public class LiveViewerDragFloatButton extends FrameLayout {

	public PLVideoView videoView;
	public LiveInfo liveInfo;

	public LiveViewerDragFloatButton(Context context) {
		super(context);
		videoView = new PLVideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The click goes through the static closeFloatViewer(false); this view holds no
		// controller.
		setOnClickListener(v -> LiveController.closeFloatViewer(false));
	}

	public void setLiveData(LiveInfo liveInfo) {
		this.liveInfo = liveInfo;
	}

	public LiveInfo getLiveData() {
		return liveInfo;
	}

	/**
	 * Stops playback only; liveInfo is kept and getLiveData still returns it.
	 */
	public void release() {
		LiveController.stopPlayer(videoView);
	}
}
