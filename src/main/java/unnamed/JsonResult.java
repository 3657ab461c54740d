package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回传给页面的 JSON 结果，put 失败时抛出 JsonException
 */
public class JsonResult extends JSONObject {
    @Override
    public JsonResult put(String name, Object value) throws JsonException {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
        return this;
    }
}
