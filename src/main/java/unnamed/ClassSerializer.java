package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Class 写成类名字符串，null 写 null
 */
public class ClassSerializer implements ObjectSerializer {
    /**
     * Shared stateless instance; the serializer keeps no per-call state.
     */
    public static final ClassSerializer INSTANCE = new ClassSerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        // A null Class stays null. Other classes use Class.getName: for example
        // "java.lang.String", "[I" for int[], and "Outer$Inner" for a nested class.
        context.a(object == null ? null : ((Class<?>) object).getName());
    }
}
