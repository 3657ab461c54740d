package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Writes one value through the serializing context. Implementers override write or its short
 * name a; each one hands on to the other.
 */
public interface ObjectSerializer {

    /**
     * Override write or a; with neither, the two defaults recurse until the stack overflows.
     */
    default void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        a(context, object, fieldName, fieldType);
    }

    default void a(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        write(context, object, fieldName, fieldType);
    }
}
