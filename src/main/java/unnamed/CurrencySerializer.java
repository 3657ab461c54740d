package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Currency 写成货币代码字符串，null 写 null
 */
public class CurrencySerializer implements ObjectSerializer {
    public static final CurrencySerializer INSTANCE = new CurrencySerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        // Writes the ISO 4217 code from getCurrencyCode, for example "USD" for US dollars.
        context.a(object == null ? null : ((java.util.Currency) object).getCurrencyCode());
    }
}
