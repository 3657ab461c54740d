/*
 * Writes a float array as a JSON array of Float.toString values, with NaN written as null. A null
 * array becomes [] when WriteNullListAsEmpty is on, and null otherwise.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class FloatArraySerializer implements ObjectSerializer {

    public final static FloatArraySerializer INSTANCE = new FloatArraySerializer();


    @Override
    public final void write(FilterContext context, Object object, Object paramObject, Type fieldType) throws IOException {

        OutputWriter out = context.getOutputWriter();

        if (object == null) {
            if (out.isEnabled(SerializerFeature.WriteNullListAsEmpty)) {
                out.write("[]");
            } else {
                out.writeNull();
            }

            return;
        }

        float[] array = (float[]) object;
        // i is the last index. The loop writes every element except the last, each followed by a
        // comma, so {1.5f, NaN} gives [1.5,null].
        int i = array.length - 1;
        if (i == -1) {
            out.appendString("[]");
            return;
        }

        out.appendChar('[');
        for (int j = 0; j < i; ++j) {
            float value = array[j];

            if (Float.isNaN(value)) {
                out.writeNull();
            } else {
                out.appendString(Float.toString(value));
            }

            out.appendChar(',');
        }

        float value = array[i];
        if (Float.isNaN(value)) {
            out.writeNull();
        } else {
            out.appendString(Float.toString(value));
        }
        out.appendChar(']');
    }
}
