package unnamed;

import java.io.Serializable;

/**
 * 会议成员 (CallStatusInfo2 的公共部分)
 */
public abstract class ConfMember implements Serializable {
	/** 通话状态 */
	public String callStatus = "";

	/** 直播模式相关信息 */
	public CallStatusInfo liveMode = new CallStatusInfo();

	/** 手机号码 */
	public String mobile;

	/**
	 * Each subclass decides what counts as speaking in live mode.
	 */
	public abstract boolean isLiveSpeaking();
}
