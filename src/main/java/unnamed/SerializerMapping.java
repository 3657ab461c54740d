/*
 * Singleton table from Java types to serializers, prefilled by the constructor for boxed
 * primitives, big numbers, String, the primitive and Object arrays, and common value types such as
 * Locale, UUID, the InetAddress classes, URI, URL, Pattern and Charset. Byte, Short and Integer
 * share IntegerSerializer, and the three InetAddress classes share one serializer. getSerializer
 * builds a new BaseFilter for a class instead of reading the table.
 */
package unnamed;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

public class SerializerMapping extends SerializerTable<Type, ObjectSerializer> {
    /**
     * Created during class initialization with a table size of 1024.
     */
    public final static SerializerMapping INSTANCE = new SerializerMapping();

    public static final SerializerMapping getInstance() {
        return INSTANCE;
    }


    public SerializerMapping() {
        this(1024);
    }

    public SerializerMapping(int paramInt) {
        super(paramInt);
        String str = CompatibilityFilter.DEFAULT_DATE_FORMAT;

        register(Boolean.class, BooleanSerializer.INSTANCE);

        register(Character.class, CharacterSerializer.INSTANCE);

        register(Byte.class, IntegerSerializer.INSTANCE);

        register(Short.class, IntegerSerializer.INSTANCE);

        register(Integer.class, IntegerSerializer.INSTANCE);

        register(Long.class, LongSerializer.INSTANCE);

        register(Float.class, FloatSerializer.INSTANCE);

        register(Double.class, DoubleSerializer.INSTANCE);

        register(BigDecimal.class, BigDecimalSerializer.INSTANCE);

        register(BigInteger.class, BigIntegerSerializer.INSTANCE);

        register(String.class, StringSerializer.INSTANCE);


        register(byte[].class, ByteArraySerializer.INSTANCE);

        register(short[].class, ShortArraySerializer.INSTANCE);

        register(int[].class, IntArraySerializer.INSTANCE);

        register(long[].class, LongArraySerializer.INSTANCE);

        register(float[].class, FloatArraySerializer.INSTANCE);

        register(double[].class, DoubleArraySerializer.INSTANCE);

        register(boolean[].class, BooleanArraySerializer.INSTANCE);

        register(char[].class, CharArraySerializer.INSTANCE);

        register(Object[].class, ObjectArraySerializer.INSTANCE);

        register(Class.class, ClassSerializer.INSTANCE);
        // Only SimpleDateFormat itself is registered here among date-format types.
        register(SimpleDateFormat.class, DateFormatSerializer.INSTANCE);
        register(Locale.class, LocaleSerializer.INSTANCE);
        register(Currency.class, CurrencySerializer.INSTANCE);
        register(TimeZone.class, TimeZoneAdapter.INSTANCE);
        register(UUID.class, UUIDSerializer.INSTANCE);
        register(InetAddress.class, InetAddressSerializer.INSTANCE);
        register(Inet4Address.class, InetAddressSerializer.INSTANCE);
        register(Inet6Address.class, InetAddressSerializer.INSTANCE);
        register(InetSocketAddress.class, InetSocketAddressSerializer.INSTANCE);
        register(URI.class, URISerializer.INSTANCE);
        register(URL.class, URLSerializer.INSTANCE);
        register(Pattern.class, PatternSerializer.INSTANCE);
        register(Charset.class, CharsetSerializer.INSTANCE);

    }


    /**
     * Does not look in the table; each call returns a new BaseFilter for the class.
     */
    public ObjectSerializer getSerializer(Class<?> type) {
        return new BaseFilter(type);
    }
}
