/*
 * Serializes a JsonWritable by writing the string from its toJSONString() straight to the
 * serializer's writer, ignoring field name and type; any other object fails the cast with
 * ClassCastException.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public class JsonObjectSerializer implements ObjectSerializer {

	public static JsonObjectSerializer INSTANCE = new JsonObjectSerializer();

	@Override
	public void a(FilterContext serializer, Object object, Object fieldName,
                  Type fieldType) throws IOException {
		JsonWritable json = (JsonWritable) object;

		serializer.j().write(json.toJSONString());
	}
}
