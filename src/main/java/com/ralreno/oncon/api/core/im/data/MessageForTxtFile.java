package com.ralreno.oncon.api.core.im.data;

import com.ralreno.oncon.api.util.TimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器下发的消息记录, 按发送时间排序
 */
public class MessageForTxtFile implements Comparable<MessageForTxtFile> {

	public String messageId;
	public String from;
	public String to;
	public String body;
	public long time;

	/**
	 * Ordering depends on the value TimeUtils derives from sendTime.
	 */
	public void setTime(String sendTime) {
		time = TimeUtils.getTimeMillis(sendTime);
	}

	@Override
	public int compareTo(MessageForTxtFile another) {
		// Compares rather than subtracts, so large longs never overflow an int difference.
		return time < another.time ? -1 : (time == another.time ? 0 : 1);
	}

	/**
	 * 已收消息回执列表: [{"msgId":..,"sender":..}]
	 */
	public static JSONArray getReportMsgs(ArrayList<MessageForTxtFile> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (MessageForTxtFile message : list) {
			JSONObject o = new JSONObject();
			o.put("msgId", message.messageId);
			o.put("sender", message.from);
			array.put(o);
		}
		return array;
	}
}
