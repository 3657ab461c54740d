package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * short[] 写成 "[1,2]"；null 在 WriteNullListAsEmpty 打开时写 "[]"，否则写 null
 */
public class ShortArraySerializer implements ObjectSerializer {
    public static final ShortArraySerializer INSTANCE = new ShortArraySerializer();

    /**
     * Writes the numbers with no spaces, e.g. {1, -2} as [1,-2]; an empty array writes [].
     */
    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        OutputWriter out = context.getOutputWriter();
        if (object == null) {
            // Null becomes [] only with this feature on.
            if (out.isEnabled(SerializerFeature.WriteNullListAsEmpty)) {
                out.write("[]");
            } else {
                out.writeNull();
            }
            return;
        }
        short[] array = (short[]) object;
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
