package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Charset 写成名称字符串，null 写 null
 */
public class CharsetSerializer implements ObjectSerializer {
    public static final CharsetSerializer INSTANCE = new CharsetSerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        context.a(object == null ? null : ((java.nio.charset.Charset) object).name());
    }
}
