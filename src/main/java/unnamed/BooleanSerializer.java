/*
 * Holds one boolean and serializes it two ways: write hands the object to a FilterContext for JSON
 * output, while writeTo emits the BOOLEAN type code followed by 1 or 0. readFrom reads a single
 * byte, so the type byte must already be consumed; any byte but 1, end of stream included, gives
 * false.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

public class BooleanSerializer  implements StreamContent, ObjectSerializer {
    public static final BooleanSerializer INSTANCE = new BooleanSerializer();

    /** JSON 序列化: 写 true/false */
    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) {
        context.write(object);
    }

    public boolean value;

    public BooleanSerializer(boolean value){
        this.value = value;
    }

    public BooleanSerializer() {}


    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(BoxType.BOOLEAN.getCode());
        outputStream.write(this.value ? 1 : 0);
    }

    @Override
    public void readFrom(InputStream inputStream) throws IOException {
        this.value = (inputStream.read()==1);
    }

    @Override
    public int getSize() {
        return 2; //one (0x01 or 0x00) flag byte and a byte for Type of bool
    }
}
