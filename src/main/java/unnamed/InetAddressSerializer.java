package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetAddress;

/**
 * InetAddress 写成带引号的地址文本，null 写 null
 */
public class InetAddressSerializer implements ObjectSerializer {
    public static final InetAddressSerializer INSTANCE = new InetAddressSerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        context.a(object == null ? null : ((InetAddress) object).getHostAddress());
    }
}
