/*
 * Converts Java arrays to lists for JSON output and builds typed arrays from one specific parsed
 * input class. Any other input makes deserialize return null.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ArrayConverter implements JsonSerializer, Deserializer {

    @Override
    public boolean canConvert(Class<?> clazz) {
        // Any array class qualifies, whatever its component type or number of dimensions.
        return clazz.isArray();
    }

    @Override
    public Object convert(Object obj) {
        // Elements are read reflectively, so both reference arrays and primitive arrays such as
        // int[] work here.
        int length = Array.getLength(obj);
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < length; i++) {
            // Each element goes through JsonUtils2.toJsonCompatible before it is stored, and index
            // order is kept in the list.
            list.add(JsonUtils2.toJsonCompatible(Array.get(obj, i)));
        }
        return list;
    }

    @Override
    public Object deserialize(Object obj, Type type) {
        // This is an exact class match, not instanceof, so subclasses and every other input fall
        // through to return null.
        if (obj.getClass().equals(org.json.alipay.a.class)) {
            org.json.alipay.a jsArray = (org.json.alipay.a) obj;
            if (type instanceof GenericArrayType) {
                throw new IllegalArgumentException("Does not support generic array!");
            }
            // The component type comes from the raw Class, so for String[] each element is decoded
            // as String. A non-Class, non-generic Type would fail this cast.
            Class<?> callbackClass = ((Class) type).getComponentType();
            int size = jsArray.a();
            Object array = Array.newInstance(callbackClass, size);
            for (int i = 0; i < size; i++) {
                Object orj = jsArray.a(i);
                Array.set(array, i, JsonDecoder.decode(orj, callbackClass));
            }
            return array;
        }
        return null;
    }


}
