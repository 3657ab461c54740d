package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

/**
 * 使用 {@link ConnectionSpec} 的优先列表选择与主机连接的协议.<p>根据潜在的连接失败和TLS握手失败来处理后续协议的回退,以适应SSL套接字.
 */
public final class ConnectionSpecSelector {
    public final List<ConnectionSpec> connectionSpecs;
    /**
     * Index of the first spec not yet tried. Both the choice and the fallback check start from
     * here.
     */
    public int nextModeIndex = 0;
    public boolean isFallback;
    public boolean fallbackPossible;

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    public ConnectionSpec configureConnection(SSLSocket sslSocket) throws IOException {
        ConnectionSpec tlsConfiguration = null;
        for (int i = nextModeIndex, size = connectionSpecs.size(); i < size; i++) {
            ConnectionSpec connectionSpec = connectionSpecs.get(i);
            if (connectionSpec.isCompatible(sslSocket)) {
                tlsConfiguration = connectionSpec;
                // Moves past the chosen spec, so a retry on a new socket starts at the next
                // compatible entry.
                nextModeIndex = i + 1;
                break;
            }
        }

        if (tlsConfiguration == null) {
            // This may be the first time a connection has been attempted and the socket does not support
            // any the required protocols, or it may be a retry (but this socket supports fewer
            // protocols than was suggested by a prior socket).
            throw new UnknownServiceException(
                    "Unable to find acceptable protocols. isFallback=" + isFallback
                            + ", modes=" + connectionSpecs
                            + ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));
        }

        // Computed before the handshake, because isRecoverable reads it afterwards to decide
        // whether a retry has anywhere to go.
        fallbackPossible = supportsFallback(sslSocket);

        // isFallback is true only after isRecoverable has been called once, so the first attempt
        // is never marked as a fallback.
        TlsConfigurator.instance.apply(tlsConfiguration, sslSocket, isFallback);
        return tlsConfiguration;
    }


    /**
     * True if any spec after the current choice would also fit this socket.
     */
    public final boolean supportsFallback(SSLSocket sslSocket) {
        for (int i = nextModeIndex, size = connectionSpecs.size(); i < size; i++) {
            if (connectionSpecs.get(i).isCompatible(sslSocket)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if {@code e} is recoverable by retrying the TLS handshake.
     */
    public boolean isRecoverable(IOException e) {
        // Set before any check, so every attempt after the first failure counts as a fallback,
        // even if this failure is not recoverable.
        isFallback = true;

        // If there's no fallback option, don't retry.
        if (!fallbackPossible) {
            return false;
        }

        // If there was a protocol problem, don't recover.
        if (e instanceof ProtocolException) {
            return false;
        }

        // If there was an interruption or timeout (SocketTimeoutException), don't recover.
        if (e instanceof InterruptedIOException) {
            return false;
        }

        // Verifying the certificates will not succeed, don't retry.
        if (e instanceof SSLHandshakeException) {
            // Other SSLHandshakeException causes fall through and are treated as recoverable
            // below.
            if (e.getCause() instanceof CertificateException) {
                return false;
            }
        }
        if (e instanceof SSLPeerUnverifiedException) {
            return false;
        }

        // Otherwise only SSLHandshakeException and SSLProtocolException are treated as recoverable.
        return (e instanceof SSLHandshakeException || e instanceof SSLProtocolException);
    }
}
