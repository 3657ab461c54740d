package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

/**
 * SimpleDateFormat 写成它的格式串，如 "yyyy-MM-dd"，null 写 null
 */
public class DateFormatSerializer implements ObjectSerializer {
    public static final DateFormatSerializer INSTANCE = new DateFormatSerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        // toPattern gives the non-localized pattern, so a format built from "yyyy-MM-dd" writes
        // exactly that string.
        context.a(object == null ? null : ((SimpleDateFormat) object).toPattern());
    }
}
