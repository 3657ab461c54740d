package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * boolean[] 写成 "[true,false]"；null 在 WriteNullListAsEmpty 打开时写 "[]"，否则写 null
 */
public class BooleanArraySerializer implements ObjectSerializer {
    public static final BooleanArraySerializer INSTANCE = new BooleanArraySerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        OutputWriter out = context.getOutputWriter();
        if (object == null) {
            // Null goes to writeNullList, which writes "[]" or null according to
            // WriteNullListAsEmpty.
            out.writeNullList();
            return;
        }
        boolean[] array = (boolean[]) object;
        out.appendChar('[');
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                out.appendChar(',');
            }
            // {true,false} gives [true,false], and an empty array gives [].
            out.appendString(String.valueOf(array[i]));
        }
        out.appendChar(']');
    }
}
