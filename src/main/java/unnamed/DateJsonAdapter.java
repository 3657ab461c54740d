/*
 * Converts Date values to epoch milliseconds and back, for any class assignable to Date.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateJsonAdapter implements JsonSerializer, Deserializer {


    @Override
    public final Object convert(Object o) {
        return ((Date)o).getTime();
    }

    @Override
    public final Object deserialize(Object o, Type type) {
        // The stored value must be a Long; another number type fails the cast.
        return new Date((long)o);
    }

    @Override
    public final boolean canConvert(Class<?> aClass) {
        return Date.class.isAssignableFrom(aClass);
    }

}
