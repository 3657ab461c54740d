package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * int[] 写成 "[1,2]"；null 在 WriteNullListAsEmpty 打开时写 "[]"，否则写 null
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
        int[] array = (int[]) object;
        out.appendChar('[');
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                out.appendChar(',');
            }
            out.appendString(String.valueOf(array[i]));
        }
        out.appendChar(']');
    }
}
