package com.ralreno.oncon.app.live.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoView;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.live.LiveController;

import unnamed.LiveInfo;
import unnamed.LiveManager;

/**
 * 观看群内直播（"groupId"），或观看传入的直播（"liveData"）
 */
public class LiveViewerActivity extends BaseActivity {

	public PLVideoView videoView;
	public LiveInfo liveInfo;
	public LiveController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_viewer_activity);
		// "liveData" wins when both extras are present. A null result from either source ends the
		// activity just below.
		liveInfo = getIntent().hasExtra("liveData") ? (LiveInfo) getIntent().getSerializableExtra("liveData")
				: LiveManager.getInstance().getRoom(getIntent().getStringExtra("groupId"));
		if (liveInfo == null) {
			toastToMessage(R.string.app_live_state_invalid);
			finish();
			return;
		}
		// Nothing past the early return runs when liveInfo is null, so controller and videoView
		// stay unset on that path.
		controller = new LiveController(this);
		videoView = (PLVideoView) findViewById(R.id.live_viewer_video);
		((TextView) findViewById(R.id.live_viewer_name)).setText(liveInfo.name);
		findViewById(R.id.live_viewer_close).setOnClickListener(this);
		controller.setupPlayer(videoView, null, findViewById(R.id.live_viewer_buffering));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Guards the early-finish path in onCreate, where the player was never set up.
		if (liveInfo != null) {
			controller.startPlay(videoView, liveInfo);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback stops whenever the screen leaves the foreground and starts again from onResume.
		LiveController.stopPlayer(videoView);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.live_viewer_close) {
			finish();
		}
	}
}
