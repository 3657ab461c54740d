/*
 * Holds the state of a call or live session as string flags that are filled from JSON messages.
 * `parse` takes a full payload and `update` takes a partial one. Each applies its own key rules
 * for mic, camera, role and live URL, then calls `readStates` for the five shared state fields.
 * `optString` turns an absent key, a JSON null or a read failure into "", and most setters skip
 * "", so a missing key leaves the old value in place. The boolean getters treat only the exact
 * string "1" as on.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class CallStatusInfo implements Serializable{
	public String sessionId;
	public String roomId;

	/**
	 * Starts as "" so `isCameraOn` stays false until a message supplies a URL.
	 */
	public String liveUrl="";//直播地址
	public String userRole="0";  //用户角色(1:主持人 0:嘉宾)
	public String micState= Conference.STATE_ON;       //麦克风状态
	public String cameraState = Conference.STATE_OFF;  //摄像头状态
	public String liveState = "";  //直播开关(1:开)
	public String status = "";  //直播状态
	public String audioState = "1";  //音频(1:开 0:静音)
	public String videoState = "";  //视频状态
	public String recOpt = "";  //录制(1:录制中)
	public String audioTypeNew;
	public String audioTypeOld;

	/** 完整的直播信息 */
	public void parse(JSONObject json){
		// `parse` and `update` differ only in which key set is read before `readStates`.
		updateFromFullJson(json);
		readStates(json);
	}

	/** 直播信息的变化部分 */
	public void update(JSONObject json){
		updateFromJson(json);
		readStates(json);
	}

	/** 只在有值时覆盖 */
	public final void readStates(JSONObject json){
		// For example, {"live_state":"1"} sets `liveState` to "1", while "live_state":null yields
		// "" and keeps the previous value. So none of these five fields can be cleared to empty
		// through JSON.
		String value = optString(json, "live_state");
		liveState = TextUtils.isEmpty(value) ? liveState : value;
		value = optString(json, "live_status");
		status = TextUtils.isEmpty(value) ? status : value;
		value = optString(json, "audio_state");
		audioState = TextUtils.isEmpty(value) ? audioState : value;
		value = optString(json, "video_state");
		videoState = TextUtils.isEmpty(value) ? videoState : value;
		value = optString(json, "rec_opt");
		recOpt = TextUtils.isEmpty(value) ? recOpt : value;
	}

	public boolean isLiveEnabled(){
		// Any other value, including "0" or "", reads as off.
		return "1".equals(liveState);
	}

	public void setLiveFlag(boolean on){
		liveState = on ? "1" : "0";
	}

	/** 音频打开即在发言 */
	public boolean isSpeaking(){
		return "1".equals(audioState);
	}

	public boolean isRecording(){
		return "1".equals(recOpt);
	}


	/**
	 * A null `senderJson` makes `has` throw, which the catch logs before returning "", so callers
	 * always get a non-null string.
	 */
	public final String optString(JSONObject senderJson,String name){
		try {
			if(senderJson.has(name) && !senderJson.isNull(name)){
				return senderJson.getString(name);
			}
		} catch (Throwable e) {
			Log.error(e);
		}
		return "";
	}

	public void updateFromFullJson(JSONObject ret){
		try{
			String audio_type=optString(ret,"audio_type");
			String conf_notes_start=optString(ret,"conf_notes_start");
			String live_serverid=optString(ret,"live_serverid");
			String live_user_enter=optString(ret,"live_user_enter");
			String live_user_id2=optString(ret,"live_user_id2");
			String screen_remark=optString(ret,"screen_remark");
			String screen_topic=optString(ret,"screen_topic");
			String version=optString(ret,"version");
			String video_quality=optString(ret,"video_quality");
			String video_sources=optString(ret,"video_sources");
			String video_type=optString(ret,"video_type");
			String voice_quality=optString(ret,"voice_quality");
			String voice_sources=optString(ret,"voice_sources");
			
			String mic_state = optString(ret,"micState");
			if(!TextUtils.isEmpty(mic_state)){
				micState = mic_state;
			}
			String camera_state = optString(ret,"cameraState");
			if(!TextUtils.isEmpty(camera_state)){
				cameraState = camera_state;
			}
			
			String live_user_role=optString(ret,"live_user_role");
			if(!TextUtils.isEmpty(live_user_role)){
				userRole = live_user_role;
			}
			String live_user_id=optString(ret,"live_user_id");
			String rec_type=optString(ret,"rec_type");
			String live_opt=optString(ret,"live_opt");
			String rec_opt=optString(ret,"rec_opt");
			String screen_mode=optString(ret,"screen_mode");
			String screen_no=optString(ret,"screen_no");
			String live_url=optString(ret,"live_url");
			// An absent key keeps the current URL.
			if(ret.has("live_url")){
				liveUrl = live_url;
			}
			String access_mode=optString(ret,"access_mode");
			String audio_state=optString(ret,"audio_state");
			String video_state=optString(ret,"video_state");
		}catch (Throwable e) {
			Log.error(e);
		}
	}

	public boolean isMicOn(){
		return "1".equals(micState);
	}

	public boolean isHost(){
		return "1".equals(userRole);
	}

	public void setHost(boolean is){
		if(is){
			userRole = "1";
		}else{
			userRole = "0";
		}
	}

	/**
	 * This applies the same rules to a smaller set of keys. The mic, role and camera values are
	 * kept when empty, and the live URL is kept when its key is absent.
	 */
	public void updateFromJson(JSONObject ret){
		try{
			String screen_no=optString(ret,"screen_no");
			String rec_type=optString(ret,"rec_type");
			String live_opt=optString(ret,"live_opt");
			String live_url=optString(ret,"live_url");
			if(ret.has("live_url")){
				liveUrl = live_url;
			}
			String live_user_enter=optString(ret,"live_user_enter");
			String rec_opt=optString(ret,"rec_opt");
			
			String mic_state = optString(ret,"micState");
			if(!TextUtils.isEmpty(mic_state)){
				micState = mic_state;
			}
			String screen_mode=optString(ret,"screen_mode");
			String live_user_id=optString(ret,"live_user_id");
			String live_user_role=optString(ret,"live_user_role");
			if(!TextUtils.isEmpty(live_user_role)){
				userRole = live_user_role;
			}
			String camera_state = optString(ret,"cameraState");
			if(!TextUtils.isEmpty(camera_state)){
				cameraState = camera_state;
			}
		}catch (Throwable e) {
			Log.error(e);
		}
	}

	public boolean isCameraOn(){
		// Both conditions must hold: `cameraState` "1" with `liveUrl` "" returns false.
		return "1".equals(cameraState) && !TextUtils.isEmpty(liveUrl);
	}
}
