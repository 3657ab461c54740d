package unnamed;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads a date value: epoch milliseconds or a "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd" text.
 */
public class DeserializerHub {
    public static final DeserializerHub INSTANCE = new DeserializerHub();

    public Object deserialize(JsonParser parser, Type type, Object fieldName) {
        Object value = parser.v();
        if (value == null || value instanceof Date) {
            return value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString();
        try {
            // Numeric text such as "1700000000000" is read as epoch milliseconds before any
            // pattern is tried.
            return new Date(Long.parseLong(text));
        } catch (NumberFormatException e) {
        }
        // Longer than 10 characters picks the date-time pattern; a text of exactly 10, like
        // yyyy-MM-dd, is date only.
        String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            // Parsed in the default time zone; a parse failure becomes a JsonException.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new JsonException("bad date: " + text, e);
        }
    }
}
