package unnamed;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * A parsed JSON array that also fills a Java array: writes to the list go to the array too.
 */
public class ListWrapper extends ArrayList<Object> {

    /**
     * Typed Object so that any array type, primitive ones included, fits.
     */
    public Object array;
    public Type componentType;

    public Object getArray() {
        return array;
    }

    public Type getComponentType() {
        return componentType;
    }
}
