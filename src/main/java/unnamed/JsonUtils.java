package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器回包的 JSON 读取工具
 */
public class JsonUtils {

    /** 空串或非 JSON 文本返回 null */
    public static JSONObject parseObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** 字段可为对象，也可为对象的 JSON 文本；缺失或无法解析时返回 null */
    public static JSONObject parseObject(JSONObject json, String key) {
        // isNull is true for both a missing key and JSON null, so both return null.
        if (json == null || json.isNull(key)) {
            return null;
        }
        Object value = json.opt(key);
        // A text field such as "{\"a\":1}" is parsed again. A number such as 5 becomes "5", fails
        // to parse, and yields null.
        return value instanceof JSONObject ? (JSONObject) value : parseObject(value.toString());
    }

    public static JSONObject getObject(JSONObject json, String key) {
        return parseObject(json, key);
    }

    public static JSONObject parse(String text) {
        return parseObject(text);
    }

    /**
     * Same result as parseObject(String).
     */
    public static JSONObject b(String text) {
        return parseObject(text);
    }

    /** 空串或非 JSON 数组文本返回空数组 */
    public static JSONArray parseArray(String text) {
        if (TextUtils.isEmpty(text)) {
            // Unlike parseObject, failures give an empty array, never null.
            return new JSONArray();
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** 字段可为数组，也可为数组的 JSON 文本；缺失时返回 null，无法解析时为空数组 */
    public static JSONArray parseArray(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        Object value = json.opt(key);
        // A field holding the text "[1,2]" is parsed into a two-element array.
        return value instanceof JSONArray ? (JSONArray) value : parseArray(value.toString());
    }

    public static JSONArray getArray(JSONObject json, String key) {
        return parseArray(json, key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return parseArray(json, key);
    }

    /** 缺失或为 null 时返回 "" */
    public static String getString(JSONObject json, String key) {
        // Here "" stands for missing, JSON null and a real empty value alike. Use optString to
        // tell them apart.
        String value = optString(json, key);
        return value == null ? "" : value;
    }

    /** 对象为 null、字段缺失或为 null 时返回 null */
    public static String optString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        // A non-string value comes back as its text; for example, 12 gives "12".
        return json.optString(key);
    }
}
