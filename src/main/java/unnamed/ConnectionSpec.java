package unnamed;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * TLS 连接规格: 要求的协议版本; 套接字启用了其中之一即可用
 */
public class ConnectionSpec {
    public final List<String> tlsVersions;

    public ConnectionSpec(String... tlsVersions) {
        // Backed by the caller's array, a fixed-size list; changes to that array show through.
        this.tlsVersions = Arrays.asList(tlsVersions);
    }

    /**
     * Exact string match against the enabled protocols. One shared version is enough. An empty
     * spec or a socket with nothing enabled gives false.
     */
    public boolean isCompatible(SSLSocket socket) {
        for (String protocol : socket.getEnabledProtocols()) {
            if (tlsVersions.contains(protocol)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "ConnectionSpec" + tlsVersions;
    }
}
