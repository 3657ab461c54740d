/*
 * Lets a converter report which classes it accepts and convert a value into a target type.
 */
package unnamed;

import java.lang.reflect.Type;

public interface JsonSerializer {

    boolean supportsType(Class<?> clazz);

    Object deserialize(Object value, Type type);
}
