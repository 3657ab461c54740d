package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;

/**
 * 反射工具：原始类型、泛型父类、访问权限与值转换
 */
public class ReflectUtil {

    public static void setAccessible(AccessibleObject object) {
        if (!object.isAccessible()) {
            try {
                object.setAccessible(true);
            } catch (SecurityException e) {
                // left as it is; the later access reports the failure
            }
        }
    }

    public static Class<?> getRawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return getRawClass(((ParameterizedType) type).getRawType());
        } else if (type instanceof GenericArrayType) {
            return java.lang.reflect.Array.newInstance(
                    getRawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        } else if (type instanceof WildcardType) {
            return getRawClass(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof TypeVariable) {
            return getRawClass(((TypeVariable<?>) type).getBounds()[0]);
        }
        throw new IllegalArgumentException("unknown type: " + type);
    }

    /**
     * True for a parameterized type, or a class with one among its superclasses.
     */
    public static boolean isGenericParamType(Type type) {
        return getGenericParamType(type) != null;
    }

    public static Type getGenericParamType(Type type) {
        while (type != null) {
            if (type instanceof ParameterizedType) {
                return type;
            }
            if (!(type instanceof Class)) {
                return null;
            }
            type = ((Class<?>) type).getGenericSuperclass();
        }
        return null;
    }

    /**
     * Converts a parsed JSON value to the type: numbers between number types and to/from
     * text, anything else when it already fits.
     */
    public static Object convert(Object value, Type type, Object config) {
        if (value == null || type == null) {
            return value;
        }
        Class<?> clazz = getRawClass(type);
        if (clazz.isInstance(value)) {
            return value;
        }
        if (clazz == String.class) {
            return value.toString();
        }
        Number number = value instanceof Number ? (Number) value : new BigDecimal(value.toString());
        if (clazz == int.class || clazz == Integer.class) {
            return number.intValue();
        } else if (clazz == long.class || clazz == Long.class) {
            return number.longValue();
        } else if (clazz == double.class || clazz == Double.class) {
            return number.doubleValue();
        } else if (clazz == float.class || clazz == Float.class) {
            return number.floatValue();
        } else if (clazz == short.class || clazz == Short.class) {
            return number.shortValue();
        } else if (clazz == byte.class || clazz == Byte.class) {
            return number.byteValue();
        } else if (clazz == boolean.class || clazz == Boolean.class) {
            return number.intValue() != 0;
        }
        throw new IllegalArgumentException("can not convert " + value + " to " + type);
    }
}
