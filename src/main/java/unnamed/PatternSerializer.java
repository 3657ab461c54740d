package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.regex.Pattern;

/**
 * 正则写成带引号的表达式文本，null 写 null
 */
public class PatternSerializer implements ObjectSerializer {
    public static final PatternSerializer INSTANCE = new PatternSerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        // A null pattern is passed on as null; otherwise only the expression text is passed on,
        // without the flags.
        context.a(object == null ? null : ((Pattern) object).pattern());
    }
}
