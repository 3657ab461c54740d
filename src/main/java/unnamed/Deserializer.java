package unnamed;

/**
 * A JSON value converter: canConvert says whether a class is handled, convert turns a value into
 * its JSON form, and JsonSerializer's deserialize turns it back.
 */
public interface Deserializer extends JsonSerializer {

    boolean canConvert(Class<?> clazz);

    Object convert(Object value);

    @Override
    default boolean supportsType(Class<?> clazz) {
        return canConvert(clazz);
    }
}
