package com.ralreno.oncon.app.conf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import org.linphone.core.Call;
import org.linphone.core.Core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CallManager;
import unnamed.CallStatusInfo2;
import unnamed.ConfListener;
import unnamed.ConfManager;
import unnamed.ConfMenuController;
import unnamed.Conference;

/**
 * 会议界面（action CONF）：当前会议通话的成员画面和控制面板。
 * "ROOMID" 指定会议号，否则取当前通话的会议号（2*会议号 / 3*会议号）；
 * "launch" 为 24 时邀请 "members" 中的成员；"WILLTRANSMIT" 为 true 时开始发送视频。
 * 右上角"邀请"弹出邀请菜单，点成员画面弹出成员菜单
 */
public class ConfActivity extends BaseActivity implements ConfListener {

	public Conference conference;
	public ConfMenuController controller;
	public ConfControlPannel controlPannel;
	public VideoPannel3 videoPannel;
	public TextView titleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An explicit "ROOMID" wins over the conference number of the current call.
		String roomId = getIntent().hasExtra("ROOMID") ? getIntent().getStringExtra("ROOMID") : currentConfNo();
		if (roomId == null) {
			// Finishing before setContentView leaves every view field null, which is why onStop
			// and onDestroy check videoPannel.
			finish();
			return;
		}
		setContentView(R.layout.conf_activity);
		titleText = (TextView) findViewById(R.id.conf_title);
		controlPannel = (ConfControlPannel) findViewById(R.id.conf_control_pannel);
		videoPannel = (VideoPannel3) findViewById(R.id.conf_video_pannel);
		conference = ConfManager.getInstance().getOrCreateConf(roomId);
		controller = new ConfMenuController(this);
		controller.setConference(conference);
		controlPannel.setControler(controller);
		controlPannel.stopListener = this::finish;
		controller.setScreenStopListener(controlPannel::stopShare);
		controlPannel.setCameraView((ImageView) findViewById(R.id.conf_camera_switch));
		controlPannel.setShareBtn(findViewById(R.id.conf_share));
		videoPannel.controlPannel = controlPannel;
		videoPannel.clickListener = this::showMemberMenu;
		findViewById(R.id.conf_invite).setOnClickListener(v -> controller.showInviteMenu());
		showConf();
		// Registered only after the views and controller are wired, since callbacks use them. The
		// listener is removed in onDestroy.
		ConfManager.addListener(this);
		controller.refreshMembers();
		handleLaunch(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() in step with the intent that brought the activity back.
		setIntent(intent);
		handleLaunch(intent);
	}

	/** 录屏授权（及悬浮窗权限）的结果交给会议菜单 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	public final void handleLaunch(Intent intent) {
		// Members are added only when launch is 24 and a "members" map is present.
		if (intent.getIntExtra("launch", 0) == 24 && intent.hasExtra("members")) {
			controller.addMembers((HashMap<String, Object>) intent.getSerializableExtra("members"));
		}
		// Toggles only when not already sending, so repeated intents never stop transmission.
		if (intent.getBooleanExtra("WILLTRANSMIT", false) && !controlPannel.transmitting) {
			controlPannel.toggleTransmit();
		}
	}

	/** 当前通话对方为 2*会议号 或 3*会议号 时的会议号 */
	public static String currentConfNo() {
		Core core = CallManager.getCoreOrNull();
		Call call = core == null ? null : core.getCurrentCall();
		if (call == null) {
			return null;
		}
		String name = call.getRemoteAddress().getUsername();
		// Only 2* and 3* calls are conferences. Any other call yields null, and onCreate then
		// closes the activity.
		if (!name.startsWith("2*") && !name.startsWith("3*")) {
			return null;
		}
		name = name.substring(2);
		// Text after the prefix is cut at the next "*". "2*8001*5" and "3*8001" both give "8001".
		return name.indexOf("*") > 0 ? name.substring(0, name.indexOf("*")) : name;
	}

	public final void showConf() {
		// Falls back to the conference id when no name is set.
		titleText.setText(conference.confName == null ? conference.confId : conference.confName);
		controlPannel.setConf(conference);
		controlPannel.refreshAllControls();
		videoPannel.setConf(conference);
	}

	/** 点成员画面：在会中的成员弹出成员菜单，未入会的弹出呼叫/通知菜单 */
	public final void showMemberMenu(String mobile) {
		CallStatusInfo2 member = conference.findMember(mobile);
		if (member != null && member.isCallBusy()) {
			controller.showMemberMenu(member);
		} else {
			// member can be null here when the number is not in the conference.
			controller.showCallMenu(member);
		}
	}

	public final boolean isThisConf(String confNo) {
		// False whenever confId is null, so no event matches a conference without an id.
		return conference.confId != null && conference.confId.equals(confNo);
	}

	@Override
	public void onConfListChanged(ArrayList<Conference> confList) {
		// Callbacks may arrive off the UI thread, so view updates are posted to it.
		runOnUiThread(this::showConf);
	}

	@Override
	public void onConfEvent(String confNo, String mobile) {
		if (isThisConf(confNo)) {
			runOnUiThread(this::showConf);
		}
	}

	@Override
	public void onConfAction(String confNo, String action, List<CallStatusInfo2> members) {
		if (isThisConf(confNo)) {
			runOnUiThread(() -> {
				controlPannel.onConfEvent(confNo, action, members);
				videoPannel.onMemberStatusChanged(action, "", members);
			});
		}
	}

	@Override
	public void onConfEnded(String confNo) {
		if (isThisConf(confNo)) {
			finish();
		}
	}

	@Override
	public void onConfUpdated(Conference conf) {
		if (isThisConf(conf.confId)) {
			// Both the activity and the controller switch to the new Conference object, so they
			// never work on different copies.
			conference = conf;
			controller.setConference(conf);
			runOnUiThread(this::showConf);
		}
	}

	@Override
	public void onConfRemoved(String confNo) {
		// Removal is handled exactly like the conference ending.
		onConfEnded(confNo);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (videoPannel != null) {
			videoPannel.onStop();
		}
	}

	@Override
	public void onDestroy() {
		ConfManager.removeListener(this);
		if (videoPannel != null) {
			videoPannel.onDestroy();
		}
		super.onDestroy();
	}
}
