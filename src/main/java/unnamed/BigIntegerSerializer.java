package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * BigInteger 写成数字，null 写 null
 */
public class BigIntegerSerializer implements ObjectSerializer {
    public static final BigIntegerSerializer INSTANCE = new BigIntegerSerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        // All writing, null included, is left to context.write.
        context.write(object);
    }
}
