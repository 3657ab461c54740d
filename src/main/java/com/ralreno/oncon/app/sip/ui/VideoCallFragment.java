// Stand-in for the video call surfaces of the SIP engine: no served package renders linphone video,
// so this shows the remote and preview areas and keeps the chosen camera; no frames are drawn.
package com.ralreno.oncon.app.sip.ui;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.ralreno.oncon.app.im.ui.VideoCallActivity;

/**
 * 视频通话画面：对方视频铺满，本地预览在右上角；可切换前后摄像头
 */
public class VideoCallFragment extends Fragment {

	public SurfaceView videoView;
	public TextureView textureView; // 本地预览
	public int cameraId = 0;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registers with whichever of the two hosts it is attached to. Other hosts get nothing.
		if (context instanceof IncallActivity) {
			((IncallActivity) context).setVideoCallFragment(this);
		} else if (context instanceof VideoCallActivity) {
			((VideoCallActivity) context).setVideoFragment(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(Color.BLACK);
		videoView = new SurfaceView(context);
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		textureView = new TextureView(context);
		int w = (int) (100 * context.getResources().getDisplayMetrics().density);
		// The preview is 100dp wide and 4:3 portrait. At density 2 that is 200 px wide by 266 px
		// tall, with 266.67 truncated.
		root.addView(textureView, new FrameLayout.LayoutParams(w, w * 4 / 3, Gravity.TOP | Gravity.RIGHT));
		// 点画面重新显示通话界面已隐藏的控制条
		root.setOnClickListener(v -> {
			// Only an IncallActivity host reveals controls. Taps under VideoCallActivity do
			// nothing.
			if (getActivity() instanceof IncallActivity) {
				((IncallActivity) getActivity()).revealControls();
			}
		});
		return root;
	}

	public void switchCamera() {
		int count = Camera.getNumberOfCameras();
		// Cycles through the cameras, so with 2 cameras it goes 0 to 1 to 0. With no cameras it
		// resets to 0. Only cameraId changes here.
		cameraId = count > 0 ? (cameraId + 1) % count : 0;
	}
}
