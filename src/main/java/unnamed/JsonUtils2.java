/*
 * Converts an object to JSON text in two stages. toJsonCompatible runs the object through the
 * ordered converter list until one accepts its class and returns a non-null result. toJsonString
 * then writes that result out: a simple value through a helper on its string form, a collection as
 * a JSON array, or a map as a JSON object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Utility class that converts objects to JSON strings
 */
public final class JsonUtils2 {

	/**
	 * Converters are tried in list order, so an earlier one wins when several accept the same
	 * class.
	 */
	public static List<Deserializer> converters;

	static {
		converters = new ArrayList<Deserializer>();
		converters.add(new CollectionConverter());
		converters.add(new EnumTypeAdapter());
		converters.add(new DateJsonAdapter());
		converters.add(new JsonStringConverter());
		converters.add(new NumberConverter());
		converters.add(new ArrayConverter());
		converters.add(new NullConverter());
	}

	/**
	 * Convert object to JSON string
	 *
	 * @return JSON string
	 */
	public static String toJsonString(Object obj) {
		if (obj == null) {
			return null;
		}
		Object jsonObj = toJsonCompatible(obj);

		if (TypeChecks.isSimpleType(jsonObj.getClass())) {
			return org.json.alipay.b.c(jsonObj.toString());
		} else if (Collection.class.isAssignableFrom(jsonObj.getClass())) {
			List list = (List) jsonObj;
			return new org.json.alipay.a(list).toString();
		} else if (Map.class.isAssignableFrom(jsonObj.getClass())) {
			Map map = (Map) jsonObj;
			return new org.json.alipay.b(map).toString();
		}
		throw new IllegalArgumentException("Unsupported Class : "
				+ jsonObj.getClass());
	}

	/**
	 * Convert object to JSON object
	 *
	 * @return JSON object
	 */
	public static Object toJsonCompatible(Object obj) {
		if (obj == null) {
			return null;
		}
		for (Deserializer converter : converters) {
			if (converter.canConvert(obj.getClass())) {
				Object jsonObj = converter.convert(obj);
				// A converter that accepts the class but returns null does not end the search; the
				// next accepting converter is tried.
				if (jsonObj != null) {
					return jsonObj;
				}
			}
		}
		// Reached when no converter accepts the class, or when every one that accepts it returns
		// null.
		throw new IllegalArgumentException("Unsupported Class : "
				+ obj.getClass());
	}

}
