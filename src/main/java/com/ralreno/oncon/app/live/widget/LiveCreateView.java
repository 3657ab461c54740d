package com.ralreno.oncon.app.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.live.LiveController;

import unnamed.ActionCallback;
import unnamed.LiveInfo;

/**
 * 开播前的界面：填写直播名称，点击开始后进入倒计时（countDownCallback），
 * 倒计时结束后 LiveActivity 创建直播，结果交给 startCallback
 */
public class LiveCreateView extends LinearLayout {

	public EditText nameEdit;
	public LiveInfo liveInfo;
	public LiveController controller;
	public ActionCallback countDownCallback, startCallback;

	/**
	 * setLiveData must be called before the start button is pressed, because the click writes into
	 * liveInfo.
	 */
	public LiveCreateView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		nameEdit = new EditText(context);
		nameEdit.setHint(R.string.app_live_creator_change_name_hint);
		nameEdit.setTextColor(Color.WHITE);
		addView(nameEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Button startButton = new Button(context);
		startButton.setText(R.string.app_live_start);
		startButton.setOnClickListener(v -> {
			String name = nameEdit.getText().toString().trim();
			// A blank or whitespace-only name blocks the start, and the hint is shown again as a
			// toast.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(getContext(), R.string.app_live_creator_change_name_hint, Toast.LENGTH_SHORT).show();
				return;
			}
			// the name shown, and the one the start request sends
			liveInfo.name = name;
			liveInfo.liveName = name;
			// This view only triggers the countdown; startCallback is never invoked from here.
			if (countDownCallback != null) {
				countDownCallback.onComplete(true);
			}
		});
		addView(startButton);
	}

	public void setLiveData(LiveInfo liveInfo) {
		this.liveInfo = liveInfo;
		// Pre-fills the editor with the current name. liveInfo must not be null.
		nameEdit.setText(liveInfo.name);
	}

	public void setLiveController(LiveController controller) {
		this.controller = controller;
	}
}
