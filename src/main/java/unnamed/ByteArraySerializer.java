package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * byte[] 写成 Base64 字符串，null 写 null
 */
public class ByteArraySerializer implements ObjectSerializer {
    public static final ByteArraySerializer INSTANCE = new ByteArraySerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        context.a(object == null ? null : Base64Util.encode((byte[]) object));
    }
}
