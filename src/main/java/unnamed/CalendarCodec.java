/*
 * Converts Calendar values to and from JSON by way of Date. Writing hands the calendar's time to
 * the serializer as a Date. Reading lets the shared deserializer hub parse the value, then returns
 * a Calendar result as is or wraps a Date result in a new default-zone Calendar.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历类编码.
 */
public class CalendarCodec implements ObjectSerializer, ObjectDeserializer {

    public static final CalendarCodec INSTANCE = new CalendarCodec();

    @Override
    public void write(FilterContext serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        Calendar obj = (Calendar) object;
        serializer.write(obj.getTime());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T deserialize(JsonParser parser, Type type, Object fieldName) {
        Object object = DeserializerHub.INSTANCE.deserialize(parser, type, fieldName);
        if (object instanceof Calendar) {
            return (T) object;
        }
        // A null result from the hub gives null rather than an empty Calendar.
        Date date = (Date) object;
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return (T) calendar;
    }

    @Override
    public int getFastMatchToken() {
        return 2;
    }

}
