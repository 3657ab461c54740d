package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * char[] 写成字符串，null 写 null
 */
public class CharArraySerializer implements ObjectSerializer {
    public static final CharArraySerializer INSTANCE = new CharArraySerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        context.a(object == null ? null : new String((char[]) object));
    }
}
