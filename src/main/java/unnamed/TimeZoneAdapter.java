/*
 * Converts TimeZone values to and from their ID strings: writing passes the zone's ID to
 * serializer.a, or calls serializer.m() for null, and reading takes parser.v() as the ID.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.TimeZone;

public class TimeZoneAdapter implements ObjectSerializer, ObjectDeserializer {
	public static final TimeZoneAdapter INSTANCE = new TimeZoneAdapter();

	@Override
	public void a(FilterContext serializer, Object object,
                  Object fieldName, Type fieldType) throws IOException {

		if (object == null) {
			serializer.m();
		} else {
			TimeZone timeZone = (TimeZone) object;
			serializer.a(timeZone.getID());
		}
	}

	@Override
	public <T> T a(JsonParser parser, Type clazz, Object fieldName) {
		String id = (String) parser.v();

		if (id == null) {
			return null;
		}

		// TimeZone.getTimeZone returns GMT for an unrecognized ID, so a bad ID yields GMT rather
		// than an error.
		return (T) TimeZone.getTimeZone(id);
	}

	@Override
	public int a() {
		return 4;
	}

}
