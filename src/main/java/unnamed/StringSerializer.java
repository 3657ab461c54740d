package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 写成带引号的字符串（值的 toString），null 写 null
 */
public class StringSerializer implements ObjectSerializer {
    public static final StringSerializer INSTANCE = new StringSerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        // A null value goes on as null; anything else goes on as its toString.
        context.a(object == null ? null : object.toString());
    }
}
