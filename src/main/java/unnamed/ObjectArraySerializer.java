package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Object[] 写成 JSON 数组，元素按 FilterContext 的规则写；null 在 WriteNullListAsEmpty 打开时写 "[]"
 */
public class ObjectArraySerializer implements ObjectSerializer {
    public static final ObjectArraySerializer INSTANCE = new ObjectArraySerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        OutputWriter out = context.getOutputWriter();
        // A null array writes "[]" or null, depending on WriteNullListAsEmpty.
        if (object == null) {
            out.writeNullList();
            return;
        }
        Object[] array = (Object[]) object;
        out.appendChar('[');
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                out.appendChar(',');
            }
            // Each element goes back through the context, so nulls and nested values follow the
            // same rules.
            context.write(array[i]);
        }
        out.appendChar(']');
    }
}
