package unnamed;

import java.lang.reflect.Type;

/**
 * The last converter: any other object is written as its text.
 */
public final class NullConverter implements JsonSerializer, Deserializer {

    @Override
    public final Object convert(Object value) {
        // A null value throws here.
        return value.toString();
    }

    @Override
    public final Object deserialize(Object value, Type type) {
        return value;
    }

    @Override
    public final boolean canConvert(Class<?> clazz) {
        // Accepts every class, so it must be tried last or it hides the others.
        return true;
    }
}
