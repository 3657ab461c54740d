package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads JSON values one after another from a text.
 */
public class JsonParser {
    /**
     * One tokener keeps the read position, so each v() call continues after the previous value.
     */
    private final JSONTokener tokener;
    private final Object config;

    public JsonParser(String text, Object config) {
        this.tokener = new JSONTokener(text);
        this.config = config;
    }

    public Object getConfig() {
        return config;
    }

    /** The next value; JSON null gives null. */
    public Object v() {
        try {
            Object value = tokener.nextValue();
            // JSONObject.NULL becomes Java null, so callers see only one form of null.
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            // Rethrown unchecked. Reading past the last value also ends here.
            throw new JsonException(e.getMessage(), e);
        }
    }
}
