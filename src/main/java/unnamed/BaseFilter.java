package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * 按类的公有字段把对象写成 JSON 对象; filter 决定一个字段是否输出 (默认不输出空值)
 */
public class BaseFilter implements ObjectSerializer {
    /**
     * Fields are read from this class, not from the runtime class of the object, so extra fields
     * of a subclass are not written.
     */
    public final Class<?> type;

    public BaseFilter(Class<?> type) {
        this.type = type;
    }

    /**
     * By default only non-null values are written; subclasses override this to change which fields
     * appear.
     */
    public boolean filter(FilterContext context, Object object, Type fieldType, Object value) {
        return value != null;
    }

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        // A null object is handed to context.m() instead of being written as braces.
        if (object == null) {
            context.m();
            return;
        }
        context.out.write("{");
        boolean first = true;
        // Only public instance fields, inherited ones included. getFields returns them in no
        // guaranteed order.
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value;
            try {
                value = field.get(object);
            } catch (IllegalAccessException e) {
                // A field that cannot be read is skipped without error.
                continue;
            }
            if (!filter(context, object, field.getGenericType(), value)) {
                continue;
            }
            // Commas go only between written fields, so skipped fields leave no stray separators.
            if (!first) {
                context.out.write(",");
            }
            first = false;
            context.a(field.getName());
            context.out.write(":");
            context.write(value);
        }
        context.out.write("}");
    }
}
