package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 请求: 版本号和请求体 {"action":{"type":..,"method":..}}
 */
public abstract class BaseSdkRequest {
    public abstract String getVersion();

    public abstract JSONObject getRequestBody() throws JSONException;

    /**
     * ("a","b") gives {"action":{"type":"a","method":"b"}}. A null argument leaves that key out,
     * because org.json drops a key put with a null value.
     */
    public static JSONObject buildRequestBody(String type, String method) throws JSONException {
        JSONObject action = new JSONObject();
        action.put("type", type);
        action.put("method", method);
        JSONObject body = new JSONObject();
        body.put("action", action);
        return body;
    }
}
