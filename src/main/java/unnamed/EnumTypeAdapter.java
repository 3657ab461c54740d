/*
 * Converts enums to and from their constant names. canConvert accepts any enum class, convert
 * emits name(), and deserialize passes the target type to Enum.valueOf.
 */
package unnamed;

import java.lang.reflect.Type;

public final class EnumTypeAdapter implements JsonSerializer, Deserializer {

    @Override
    public final Object convert(Object obj) {
        return ((Enum)obj).name();
    }

    @Override
    public final Object deserialize(Object value, Type type) {
        // The type must be the enum's Class; a name with no matching constant makes valueOf throw
        // IllegalArgumentException.
        return Enum.valueOf((Class)type, value.toString());
    }

    @Override
    public final boolean canConvert(Class<?> cls) {
        return Enum.class.isAssignableFrom(cls);
    }

}
