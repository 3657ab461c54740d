package unnamed;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Type;

/**
 * int[] 等数字数组写成 "[1,2]"，NaN 和无穷写 null；null 在 WriteNullListAsEmpty 打开时写 "[]"，否则写 null
 */
public class IntArraySerializer implements ObjectSerializer {
    public static final IntArraySerializer INSTANCE = new IntArraySerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        OutputWriter out = context.getOutputWriter();
        if (object == null) {
            out.writeNullList();
            return;
        }
        out.appendChar('[');
        // Array.getLength throws IllegalArgumentException when object is not an array.
        for (int i = 0, n = Array.getLength(object); i < n; i++) {
            if (i > 0) {
                out.appendChar(',');
            }
            // Read as a double only to test for NaN and infinity. The text comes from the boxed
            // element, so an int prints as 1, not 1.0.
            double value = Array.getDouble(object, i);
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                out.writeNull();
            } else {
                out.appendString(String.valueOf(Array.get(object, i)));
            }
        }
        out.appendChar(']');
    }
}
