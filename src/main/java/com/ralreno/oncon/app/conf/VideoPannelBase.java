package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import net.midezo.yasea.SrsCameraView;

import unnamed.CallStatusInfo2;
import unnamed.Conference;

/**
 * 会议视频区的基类。各构造函数先调用 initViews（子类实现），此时子类字段尚未赋初值
 */
public abstract class VideoPannelBase extends FrameLayout {

	public interface OnVideoClickListener {
		void onVideoClick(String mobile);
	}

	public interface OnVideoLongClickListener {
		void onVideoLongClick(String mobile);

		default void onMemberLongClick(String mobile) {
			onVideoLongClick(mobile);
		}
	}

	public interface PannelEventListener {
		void onMemberClick(String mobile);
	}

	public ControlPannelBase controlPannel;
	/**
	 * conf and conference are always assigned together and refer to the same conference.
	 */
	public Conference conf, conference;
	public SrsCameraView surfaceView; // 本地摄像头/共享画面
	public String sessionTag = "";
	public String extraParams = "";
	public OnVideoClickListener clickListener;
	public OnVideoLongClickListener longClickListener;
	public PannelEventListener pannelEventListener;

	public VideoPannelBase(Context context) {
		super(context);
		initViews();
	}

	public VideoPannelBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public VideoPannelBase(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * This runs inside the superclass constructor, before subclass field initializers. A subclass
	 * field given an initializer is overwritten after initViews returns.
	 */
	public abstract void initViews();

	public void setConf(Conference conf) {
		this.conf = conf;
		this.conference = conf;
	}

	/** 视图模式切换后重新设置会议；会话标记随之更新，使各成员画面重新绑定 */
	public void setConfWhileChangeViewMode(Conference conf) {
		// A fresh timestamp makes the tag differ from any earlier session.
		sessionTag = String.valueOf(System.currentTimeMillis());
		this.conf = conf;
		this.conference = conf;
	}

	public void setSrsCameraView(SrsCameraView cameraView) {
		this.surfaceView = cameraView;
	}

	/** 成员状态变化后按当前会议刷新 */
	public void onMemberStatusChanged(String act, String fail_reason, List<CallStatusInfo2> members) {
		// This re-applies the current conference through setConf, so overrides of setConf do the
		// refresh. The arguments are not read here, and nothing happens before a conference is
		// set.
		if (conf != null) {
			setConf(conf);
		}
	}

	public void releasePlayers() {
	}

	public void pausePlayers() {
	}

	public void onDestroy() {
		releasePlayers();
	}

	public void onStop() {
		pausePlayers();
	}
}
