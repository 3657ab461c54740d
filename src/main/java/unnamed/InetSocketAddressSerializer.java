package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;

/**
 * InetSocketAddress 写成 {"address":"主机","port":端口}，null 写 null
 */
public class InetSocketAddressSerializer implements ObjectSerializer {
    public static final InetSocketAddressSerializer INSTANCE = new InetSocketAddressSerializer();

    @Override
    public void write(FilterContext context, Object object, Object fieldName, Type fieldType) throws IOException {
        if (object == null) {
            context.m();
            return;
        }
        // Any other type passed here throws ClassCastException.
        InetSocketAddress address = (InetSocketAddress) object;
        OutputWriter out = context.getOutputWriter();
        out.appendString("{\"address\":");
        // getHostString does no reverse lookup. It gives the name if one was given, or else the
        // literal address.
        context.a(address.getHostString());
        // The port is written as a bare number, e.g. {"address":"host","port":8080}.
        out.appendString(",\"port\":" + address.getPort() + "}");
    }
}
