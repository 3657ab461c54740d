package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * 按连接规格设置套接字：只启用规格里且套接字支持的协议；回退重试时加上 TLS_FALLBACK_SCSV
 */
public class TlsConfigurator {
    public static final TlsConfigurator instance = new TlsConfigurator();

    public void apply(ConnectionSpec spec, SSLSocket socket, boolean isFallback) {
        List<String> protocols = new ArrayList<String>();
        for (String protocol : socket.getEnabledProtocols()) {
            // Starts from what the socket has enabled, so the result is the intersection with the
            // spec; an empty intersection leaves no protocol enabled.
            if (spec.tlsVersions.contains(protocol)) {
                protocols.add(protocol);
            }
        }
        socket.setEnabledProtocols(protocols.toArray(new String[0]));
        // Added only on fallback retries and only when supported; it tells the server that this
        // attempt was downgraded.
        if (isFallback && Arrays.asList(socket.getSupportedCipherSuites()).contains("TLS_FALLBACK_SCSV")) {
            List<String> suites = new ArrayList<String>(Arrays.asList(socket.getEnabledCipherSuites()));
            suites.add("TLS_FALLBACK_SCSV");
            socket.setEnabledCipherSuites(suites.toArray(new String[0]));
        }
    }
}
