package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page route handed to the payment SDK as {"module": ..., "page": ...}.
 */
public abstract class Route {

    public abstract JSONObject toJson() throws JSONException;

    /**
     * A null module or page leaves that key out, because org.json put removes on null.
     */
    public static JSONObject buildJson(String module, String page) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("module", module);
        json.put("page", page);
        return json;
    }
}
