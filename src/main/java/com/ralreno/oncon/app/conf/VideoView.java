package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoView;
import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

import unnamed.CallStatusInfo2;

/**
 * 会议成员画面：播放成员的直播流，无视频时显示头像占位，底部显示成员名称
 */
public class VideoView extends FrameLayout {

	/** 头像占位：背景和头像 */
	public class Placeholder {
		public View background;
		public HeadImageView headImage;
	}

	/** 名称标签 */
	public class InfoLayout {
		public TextView labelView;
	}

	public View backgroundView, overlayView;
	public PLVideoView player, playerView;
	public Placeholder placeholder = new Placeholder();
	public InfoLayout infoLayout = new InfoLayout();
	public TextView stateView;
	public String mobile = "", url = "", currentUrl = "", playingUrl = "";
	public boolean defaultHeadShown, scaleEnabled;

	public VideoView(Context context) {
		super(context);
		initViews();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Children are added back to front. Background, player, placeholder, head, state text, name
	 * label, then the overlay on top.
	 */
	public final void initViews() {
		LayoutParams full = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		backgroundView = new View(getContext());
		addView(backgroundView, full);
		player = playerView = new PLVideoView(getContext());
		addView(player, new LayoutParams(full));
		placeholder.background = new View(getContext());
		placeholder.background.setBackgroundColor(Color.DKGRAY);
		addView(placeholder.background, new LayoutParams(full));
		// The head is 64dp square in pixels, for example 192px at density 3.
		int head = (int) (64 * getResources().getDisplayMetrics().density);
		placeholder.headImage = new HeadImageView(getContext());
		addView(placeholder.headImage, new LayoutParams(head, head, Gravity.CENTER));
		stateView = new TextView(getContext());
		stateView.setTextColor(Color.WHITE);
		addView(stateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
		infoLayout.labelView = new TextView(getContext());
		infoLayout.labelView.setTextColor(Color.WHITE);
		addView(infoLayout.labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
		overlayView = new View(getContext());
		// Semi-transparent black (alpha 0x88, about 53%). It dims members not in the call.
		overlayView.setBackgroundColor(0x88000000);
		overlayView.setVisibility(View.GONE);
		addView(overlayView, new LayoutParams(full));
	}

	/**
	 * A null member leaves everything unchanged. Otherwise the flag is cleared because the head
	 * now comes from the member.
	 */
	public void setMobile(CallStatusInfo2 member) {
		if (member == null) {
			return;
		}
		mobile = member.mobile;
		placeholder.headImage.setMobile(member.mobile);
		infoLayout.labelView.setText(member.getDisplayName());
		defaultHeadShown = false;
	}

	public void setMobileDefaultHead(CallStatusInfo2 member) {
		// Order matters: setMobile clears defaultHeadShown and showDefaultHead sets it again, so
		// the flag ends true.
		setMobile(member);
		showDefaultHead();
	}

	/** 只显示头像占位，state 为状态文字（0 为无） */
	public final void showPlaceholderState(int state) {
		stopPlay();
		player.setVisibility(View.INVISIBLE);
		placeholder.background.setVisibility(View.VISIBLE);
		placeholder.headImage.setVisibility(View.VISIBLE);
		// state is a string resource id. With 0 no resource is looked up and the text is emptied.
		stateView.setText(state == 0 ? "" : getContext().getString(state));
	}

	public void showHead() {
		showPlaceholderState(0);
		defaultHeadShown = false;
	}

	public void showDefaultHead() {
		showPlaceholderState(0);
		placeholder.headImage.setImageResource(R.drawable.defaultpic);
		defaultHeadShown = true;
	}

	public void showPlaceholder() {
		showPlaceholderState(0);
	}

	public void showIdle() {
		showPlaceholderState(0);
	}

	public void showNoVideo() {
		showPlaceholderState(R.string.app_conf_no_video);
	}

	public void showVideoPaused() {
		showPlaceholderState(R.string.app_conf_video_paused);
	}

	public void showLocalSpeaking() {
		showPlaceholderState(R.string.app_conf_speaking);
	}

	/** 本地摄像头或屏幕共享的画面由面板放入，这里让出位置 */
	public void showCamera() {
		// The player is hidden and the placeholder removed, leaving the area for the camera view
		// placed by the panel.
		stopPlay();
		player.setVisibility(View.INVISIBLE);
		placeholder.background.setVisibility(View.GONE);
		placeholder.headImage.setVisibility(View.GONE);
		stateView.setText("");
	}

	public void showLocalCamera() {
		showCamera();
	}

	public void showLocalPreview() {
		showCamera();
	}

	public void showScreenShare() {
		showCamera();
	}

	/** 播放成员的直播流 */
	public void setCameraOpen(String url) {
		// url keeps the last stream after stopPlay, while currentUrl and playingUrl are emptied
		// there.
		this.url = currentUrl = playingUrl = url;
		placeholder.background.setVisibility(View.GONE);
		placeholder.headImage.setVisibility(View.GONE);
		stateView.setText("");
		player.setVisibility(View.VISIBLE);
		player.setVideoPath(url);
		player.start();
	}

	public void stopPlay() {
		player.stopPlayback();
		currentUrl = playingUrl = "";
	}

	public void stop() {
		stopPlay();
	}

	public void pause() {
		stopPlay();
	}

	public void setIsInCall(boolean inCall) {
		overlayView.setVisibility(inCall ? View.GONE : View.VISIBLE);
	}

	public void setIsMain(boolean main) {
		// The background shows only where no player or placeholder covers it, such as around a
		// local camera view.
		backgroundView.setBackgroundColor(main ? getResources().getColor(R.color.app_conf_mem_pannel_text_color) : Color.BLACK);
	}

	public void setIsInBigMode(boolean big) {
		// The label is 18sp in big mode and 12sp otherwise.
		infoLayout.labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, big ? 18 : 12);
	}

	/** 可缩放时铺满（2），否则按比例适应（1） */
	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
		player.setDisplayAspectRatio(enabled ? 2 : 1);
	}
}
