package unnamed;

import java.lang.reflect.Type;

/**
 * Reads one value from the parser. Implementers override the long or the short names; each
 * one hands on to the other.
 */
public interface ObjectDeserializer {

    /**
     * Override at least one of each pair; left alone, the two defaults call each other until the
     * stack overflows.
     */
    default <T> T deserialize(JsonParser parser, Type type, Object fieldName) {
        return a(parser, type, fieldName);
    }

    default <T> T a(JsonParser parser, Type type, Object fieldName) {
        return deserialize(parser, type, fieldName);
    }

    /** The token the parser expects first for this type. */
    default int getFastMatchToken() {
        return a();
    }

    default int a() {
        return getFastMatchToken();
    }
}
