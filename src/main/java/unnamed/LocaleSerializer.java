package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Locale 写成带引号的 "zh_CN"，null 写 null
 */
public class LocaleSerializer implements ObjectSerializer {
    /**
     * Shared stateless instance; nothing here varies per call.
     */
    public static final LocaleSerializer INSTANCE = new LocaleSerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        // A null Locale is passed on as null rather than converted to a string.
        context.a(object == null ? null : object.toString());
    }
}
