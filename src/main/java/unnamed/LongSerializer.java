package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Long 写成数字，null 写 null
 */
public class LongSerializer implements ObjectSerializer {
    public static final LongSerializer INSTANCE = new LongSerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        // Null and numbers both go through the context's generic write.
        context.write(object);
    }
}
