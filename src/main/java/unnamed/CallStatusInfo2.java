/*
 * Conference member record filled from a server JSON object: call status, mobile, member name and
 * live-mode state. Display and live-state questions are answered from those fields. Every live
 * query goes through liveMode and returns false or "" when it is null, and setLiveFlag creates it
 * on demand. FieldIndexable is served by the fieldIndex field; the second index is always null.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class CallStatusInfo2 extends ConfMember implements FieldIndexable, Serializable {
	/** 成员名称 */
	public String memberName = "";

	public String shortName;

	public String fullName;

	public String phone;

	public String fieldIndex;

	public String pinyin;

	public CallStatusInfo2() {
	}

	/**
	 * callStatus and mobile become "" when their keys are absent. memberName changes only when a
	 * non-null value is present, so an earlier name survives an update without one. Errors are
	 * logged rather than thrown, so fields set before the failure keep their new values.
	 */
	public void parseCallInfo(JSONObject jsonObject, String in_session_type) {
		try {
			// 入会状态
			callStatus = jsonObject.has("call_status") ? jsonObject.getString("call_status") : "";

			// 楼层
			String floor = jsonObject.has("floor") ? jsonObject.getString("floor") : null;

			String hear = jsonObject.has("hear") ? jsonObject.getString("hear") : null;

			// 直播信息
			if (jsonObject.has("live_mode") && !jsonObject.isNull("live_mode")) {
				JSONObject jsonObj = jsonObject.getJSONObject("live_mode");
				liveMode.parse(jsonObj);
			} else {
				// 未返回直播信息时按会话类型设置默认值
				if ("2".equals(in_session_type) || "1".equals(in_session_type)) {
					liveMode.liveState = "0";
				} else if ("0".equals(in_session_type)) {
					liveMode.liveState = "1";
				}
			}

			// 会议id
			String meeting_id = jsonObject.has("meeting_id") ? jsonObject.getString("meeting_id") : null;

			// 成员id
			String memberid = jsonObject.has("memberid") ? jsonObject.getString("memberid") : null;

			// 成员名称
			if (jsonObject.has("memberName") && !jsonObject.isNull("memberName")) {// 如果有名称以名称为准
				memberName = jsonObject.getString("memberName");
			}

			// 成员手机号
			mobile = jsonObject.has("mobile") ? jsonObject.getString("mobile") : "";

			// 是否发言
			String speak = jsonObject.has("speak") ? jsonObject.getString("speak") : null;

			String talking = jsonObject.has("talking") ? jsonObject.getString("talking") : null;

			// 是否视频
			String video = jsonObject.has("video") ? jsonObject.getString("video") : null;

		} catch (Throwable t) {
			Log.logException(t);
		}
	}

	/**
	 * No mobile gives "". Otherwise an explicit memberName wins; an empty name falls back to the
	 * contact manager's name for the mobile. For example, memberName "" with a mobile set returns
	 * the contact lookup for that mobile.
	 */
	public String getDisplayName() {
		if(TextUtils.isEmpty(mobile)) {
			return "";
		}

		if(TextUtils.isEmpty(memberName)) {
			return IMManager.getInstance().getContactManager().getDisplayName(mobile);
		}

		return memberName;
	}

	/**
	 * True only when liveMode exists and its status is non-empty.
	 */
	public boolean hasLiveStatus() {
		return !TextUtils.isEmpty(getLiveStatus());
	}

	/**
	 * 是否打开了直播开关
	 */
	public boolean isLiveCallEnabled() {
		return liveMode == null ? false : liveMode.isLiveEnabled();
	}

	/**
	 * 入会状态为2时表示忙线
	 *
	 */
	public boolean isCallBusy() {
		return "2".equals(callStatus);
	}

	/**
	 * 当前是否在发言
	 */
	public boolean isLiveSpeaking() {
		return liveMode == null ? false : liveMode.isSpeaking();
	}

	/**
	 * 是否录制中
	 */
	public boolean isLiveRecording() {
		return liveMode == null ? false : liveMode.isRecording();
	}

	@Override
	public String getFieldIndexBy() {
		return fieldIndex;
	}

	@Override
	public String getFieldIndexBy2() {
		return null;
	}

	@Override
	public void setFieldIndexBy(String fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	@Override
	public void setFieldPinyinIndexBy(String pinyin) {

	}

	/**
	 * Creates liveMode on first use, so the flag can be set before any JSON with live_mode has
	 * been parsed.
	 */
	public void setLiveFlag(boolean on) {
		if(liveMode == null) {
			liveMode = new CallStatusInfo();
		}
		liveMode.setLiveFlag(on);
	}

	public String getLiveStatus() {
		return liveMode == null ? "" : liveMode.status;
	}
}
