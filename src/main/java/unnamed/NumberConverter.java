package unnamed;

import java.lang.reflect.Type;

/**
 * Numbers and booleans stay as they are; on the way back a number becomes the asked-for type.
 */
public final class NumberConverter implements JsonSerializer, Deserializer {

    @Override
    public final Object convert(Object value) {
        return value;
    }

    @Override
    public final Object deserialize(Object value, Type type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        // Narrowing follows Java's rules: 2.9 asked as int gives 2, and 300 asked as byte gives
        // 44.
        if (type == Integer.class || type == int.class) {
            return number.intValue();
        } else if (type == Long.class || type == long.class) {
            return number.longValue();
        } else if (type == Double.class || type == double.class) {
            return number.doubleValue();
        } else if (type == Float.class || type == float.class) {
            return number.floatValue();
        } else if (type == Short.class || type == short.class) {
            return number.shortValue();
        } else if (type == Byte.class || type == byte.class) {
            return number.byteValue();
        }
        // Other targets, such as BigDecimal or Object, get the number unchanged.
        return number;
    }

    @Override
    public final boolean canConvert(Class<?> clazz) {
        // Primitives include char and boolean, which deserialize passes through unchanged.
        return Number.class.isAssignableFrom(clazz) || clazz == Boolean.class || clazz.isPrimitive();
    }
}
