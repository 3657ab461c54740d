package com.ralreno.oncon.app.live.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.ralreno.oncon.app.live.LiveController;

import net.midezo.yasea.SrsCameraView;

import unnamed.LiveInfo;

/**
 * 主播离开直播界面后的悬浮窗：显示摄像头预览，点击回到直播界面
 */
public class LiveCreatorDragFloatButton extends FrameLayout {

	public SrsCameraView cameraView;
	public LiveInfo liveInfo;
	public LiveController controller;

	public LiveCreatorDragFloatButton(Context context) {
		super(context);
		cameraView = new SrsCameraView(context);
		addView(cameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// setLiveController must be called before the view can be clicked, since the click
		// dereferences controller.
		setOnClickListener(v -> controller.resumeFloat());
	}

	public void setLiveData(LiveInfo liveInfo) {
		this.liveInfo = liveInfo;
	}

	public LiveInfo getLiveData() {
		return liveInfo;
	}

	public void setLiveController(LiveController controller) {
		this.controller = controller;
	}

	/**
	 * Only the camera is stopped; liveInfo and controller are kept.
	 */
	public void release() {
		cameraView.stopCamera();
	}
}
