package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态接口用的 JSON 读取名称，读取逻辑同 JsonUtils
 */
public class JsonUtil extends JsonUtils {

    /**
     * Missing or unparseable gives null.
     */
    public static JSONObject getJsonObject(JSONObject json, String key) {
        return parseObject(json, key);
    }

    /**
     * Missing gives null, but unparseable text gives an empty array.
     */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        return parseArray(json, key);
    }
}
