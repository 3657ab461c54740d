package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Puts a parsed value into one field of an object.
 */
public abstract class FieldSetter {
    public final Class<?> clazz;
    public final Field field;

    public FieldSetter(Class<?> clazz, Field field) {
        this.clazz = clazz;
        this.field = field;
    }

    public void setFieldValue(Object pojo, Object value) {
        try {
            // Called on every set so that private fields can be written as well.
            field.setAccessible(true);
            field.set(pojo, value);
        } catch (IllegalAccessException e) {
            // Access failures are wrapped in JsonException; a wrong value type throws
            // IllegalArgumentException from Field.set.
            throw new JsonException("set " + field.getName() + " failed", e);
        }
    }

    /**
     * Reads the next value from parser into pojo's field; paramType is the declared type to read.
     */
    public abstract void readField(JsonParser parser, Object pojo, Type paramType, Map<String, Object> extraData);
}
