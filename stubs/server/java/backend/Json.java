/*
 * JSON helpers of the backend stand-in.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Json {
    private static final Gson GSON = new Gson();

    /** An object of key, value pairs. */
    public static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    public static JsonObject ok(Object... kv) {
        JsonObject o = o(kv);
        o.addProperty("status", "0");
        return o;
    }

    public static JsonObject fail(String desc) {
        return o("status", "1", "desc", desc);
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The values of an object as an array, copied. */
    public static JsonArray values(JsonObject o) {
        JsonArray a = new JsonArray();
        o.entrySet().forEach(e -> a.add(e.getValue().deepCopy()));
        return a;
    }
}
