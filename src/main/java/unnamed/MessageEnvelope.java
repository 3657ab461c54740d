/*
 * Holds a message's envelope and body as strings. getBodyJson parses the body on each call and
 * returns null when the body is empty or is not valid JSON. toString prints both parts on separate
 * lines.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 
 * 消息的信封和消息体
 * 
 */
public final class MessageEnvelope {
	public MessageEnvelope(String envelope, String body) {
		this.envelope = envelope;
		this.body = body;
	}

	public String envelope;
	public String body;

	public final JSONObject getBodyJson() {
		if(TextUtils.isEmpty(body)){
			return null;
		}
		JSONObject bodyJson = null;
		try {
			bodyJson = new JSONObject(body);
		} catch (Exception ex) {
		}
		return bodyJson;
	}

	public final String toString() {
		return "\nenvelop:" + envelope + "\nbody:" + body;
	}
}
