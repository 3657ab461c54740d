package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallStatusInfo2;
import unnamed.ConfListener;
import unnamed.ConfManager;
import unnamed.Conference;
import unnamed.ContactNameResolver;
import unnamed.GroupInfo;

/**
 * 群聊顶部的视频会议状态条：本群会议进行中时显示，点击进入会议
 */
public class IMMessageVideoConfStatusBar extends TextView implements ConfListener {

	public ContactNameResolver contactController;
	public GroupInfo info;
	/**
	 * Every update is posted to the main thread, so the conference callbacks can call update()
	 * from any thread.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());

	public IMMessageVideoConfStatusBar(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public IMMessageVideoConfStatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public void setContactController(ContactNameResolver controller) {
		this.contactController = controller;
	}

	public void setInfo(GroupInfo info) {
		this.info = info;
		// Tapping the bar opens the conference screen.
		setOnClickListener(v -> ConfManager.openConf(getContext()));
		ConfManager.addListener(this);
		update();
	}

	public void update() {
		handler.post(() -> {
			Conference conf = info == null ? null : ConfManager.getInstance().findConf(info.groupid);
			// The bar is shown only when this group has a conference whose state equals STATE_ON.
			// A null info hides it.
			if (conf == null || !Conference.STATE_ON.equals(conf.confState)) {
				setVisibility(View.GONE);
				return;
			}
			StringBuilder sb = new StringBuilder();
			// The creator's name comes first only when a resolver is set and the conference has a
			// creator mobile.
			if (contactController != null && conf.creatorMobile != null) {
				sb.append(contactController.getDisplayName(conf.creatorMobile)).append(' ');
			}
			sb.append(getContext().getString(R.string.sipcal_conf_ing));
			setText(sb.toString());
			setVisibility(View.VISIBLE);
		});
	}

	/**
	 * Every conference callback ignores its arguments and re-reads this group's state.
	 */
	@Override
	public void onConfListChanged(ArrayList<Conference> confList) {
		update();
	}

	@Override
	public void onConfEvent(String confno, String mobile) {
		update();
	}

	@Override
	public void onConfAction(String confno, String action, List<CallStatusInfo2> members) {
		update();
	}

	@Override
	public void onConfEnded(String confno) {
		update();
	}

	@Override
	public void onConfUpdated(Conference conf) {
		update();
	}

	@Override
	public void onConfRemoved(String confno) {
		update();
	}
}
