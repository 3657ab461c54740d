package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Character 写成一个字符的字符串，null 写 null
 */
public class CharacterSerializer implements ObjectSerializer {
    public static final CharacterSerializer INSTANCE = new CharacterSerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        context.a(object == null ? null : object.toString());
    }
}
