package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Float 写成数字；NaN、无穷和 null 写 null
 */
public class FloatSerializer implements ObjectSerializer {
    public static final FloatSerializer INSTANCE = new FloatSerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        if (object != null) {
            double value = ((Number) object).doubleValue();
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                object = null;
            }
        }
        context.write(object);
    }
}
