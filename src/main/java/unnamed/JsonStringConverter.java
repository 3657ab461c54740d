package unnamed;

import java.lang.reflect.Type;

/**
 * Strings pass through as they are.
 */
public final class JsonStringConverter implements JsonSerializer, Deserializer {

    @Override
    public final Object convert(Object value) {
        // Throws NullPointerException for null, unlike deserialize, which maps null to null.
        return value.toString();
    }

    @Override
    public final Object deserialize(Object value, Type type) {
        return value == null ? null : value.toString();
    }

    @Override
    public final boolean canConvert(Class<?> clazz) {
        return CharSequence.class.isAssignableFrom(clazz);
    }
}
