package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * BigDecimal 写成数字，null 写 null
 */
public class BigDecimalSerializer implements ObjectSerializer {
    public static final BigDecimalSerializer INSTANCE = new BigDecimalSerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        // All writing, null included, is left to context.write.
        context.write(object);
    }
}
