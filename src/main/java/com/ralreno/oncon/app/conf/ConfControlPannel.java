package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.ralreno.oncon.R;

import unnamed.LiveInfo;

/**
 * 会议界面底部的控制面板：静音、扬声器、摄像头、挂断、更多、视图模式、全员静音
 */
public class ConfControlPannel extends ControlPannelBase {

	public ConfControlPannel(Context context) {
		super(context);
	}

	public ConfControlPannel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void prepareViews() {
		// Orientation is set before inflating so the inflated rows stack top to bottom.
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.conf_control_pannel, this);
	}

	/** 推流用的摄像头画面 */
	@Override
	public void preparePublisher() {
		createCameraView();
	}

	/** 声音走 SIP 通话，推流不编码音频 */
	@Override
	public void configureAudio() {
	}

	@Override
	public void configureVideo() {
		publisher.setPreviewResolution(LiveInfo.SD_PREVIEW_WIDTH, LiveInfo.SD_PREVIEW_HEIGHT);
		// Output takes the short side first and the long side second, unlike the preview's width
		// and height.
		publisher.setOutputResolution(LiveInfo.SD_OUT_SHORT, LiveInfo.SD_OUT_LONG);
	}
}
