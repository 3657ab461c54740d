/*
 * Serializes a JsonSerializable by letting it write itself straight to the serializer's output
 * writer. The field name and type are ignored.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class SerializableObjectCodec implements ObjectSerializer {
    public static SerializableObjectCodec INSTANCE = new SerializableObjectCodec();

    @Override
    public void write(FilterContext serializer, Object object, Object fieldName,
                      Type fieldType) throws IOException {
        OutputWriter out = serializer.getWriter();

        JsonSerializable javaBean = (JsonSerializable) object;

        javaBean.serialize(out);
    }

}
