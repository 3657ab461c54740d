package unnamed;

/**
 * JSON 里直接写成一个值的类型
 */
public final class TypeChecks {

    public static boolean isSimpleType(Class<?> clazz) {
        // Primitives, String, Character, Boolean and every Number subclass count as simple.
        return clazz.isPrimitive() || clazz == String.class || clazz == Character.class
                || clazz == Boolean.class || Number.class.isAssignableFrom(clazz);
    }
}
