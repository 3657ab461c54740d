package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * double[] 写成 "[1.0,2.5]"，NaN 和无穷写 null；null 在 WriteNullListAsEmpty 打开时写 "[]"，否则写 null
 */
public class DoubleArraySerializer implements ObjectSerializer {
    public static final DoubleArraySerializer INSTANCE = new DoubleArraySerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        OutputWriter out = context.getOutputWriter();
        if (object == null) {
            out.writeNullList();
            return;
        }
        double[] array = (double[]) object;
        out.appendChar('[');
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                out.appendChar(',');
            }
            if (Double.isNaN(array[i]) || Double.isInfinite(array[i])) {
                out.writeNull();
            } else {
                out.appendString(Double.toString(array[i]));
            }
        }
        out.appendChar(']');
    }
}
