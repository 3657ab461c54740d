package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集合与 JSON 数组互转; 元素类型取自泛型参数
 */
public final class CollectionConverter implements JsonSerializer, Deserializer {
    @Override
    public boolean canConvert(Class<?> clazz) {
        return Collection.class.isAssignableFrom(clazz);
    }

    @Override
    public Object convert(Object obj) {
        // Always a new list. Each element is converted on its own, so nested values are handled
        // element by element.
        List<Object> list = new ArrayList<Object>();
        for (Object object : (Collection<?>) obj) {
            list.add(JsonUtils2.toJsonCompatible(object));
        }
        return list;
    }

    @Override
    public Object deserialize(Object obj, Type type) {
        // Anything that is not this array type deserializes to null, not to an empty list.
        if (!(obj instanceof org.json.alipay.a)) {
            return null;
        }
        org.json.alipay.a jsArray = (org.json.alipay.a) obj;
        // The element type is the first type argument, e.g. String for List<String>. A raw
        // Collection falls back to Object.
        Type element = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        // The result is always an ArrayList, whatever collection type was requested.
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < jsArray.a(); i++) {
            list.add(JsonDecoder.decode(jsArray.a(i), element));
        }
        return list;
    }
}
