package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * JSON 值转回 Java 对象：按 JsonUtils2.converters 的顺序，第一个接受该类型且结果不为 null 的转换器生效
 */
public final class JsonDecoder {

    public static Object decode(Object value, Type type) {
        if (value == null) {
            return null;
        }
        // A parameterized type is matched by its raw class. Any other non-Class type fails this
        // cast.
        Class<?> clazz = (Class<?>) (type instanceof ParameterizedType
                ? ((ParameterizedType) type).getRawType() : type);
        for (Deserializer converter : JsonUtils2.converters) {
            if (converter.canConvert(clazz)) {
                Object result = converter.deserialize(value, type);
                // A null result falls through to the next converter, so list order decides which
                // one wins.
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
}
