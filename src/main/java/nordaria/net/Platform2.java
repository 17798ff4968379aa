/*
 * Picks a platform strategy for TLS and socket setup once, at class load, and exposes it through
 * get. findPlatform tries three candidate builders in a fixed order and falls back to this base
 * class. The base class hooks do nothing, report no negotiated protocol, allow cleartext and log
 * through java.util.logging.
 */
package nordaria.net;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public class Platform2 {
    public static final Platform2 PLATFORM = findPlatform();
    public static final Logger LOGGER = Logger.getLogger(OkHttpClient.class.getName());

    /**
     * Names of the given protocols in list order, leaving out HTTP_1_0.
     */
    public static List<String> protocolNames(List<Protocol> list) {
        ArrayList names = new ArrayList(list.size());
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Protocol protocol = (Protocol) list.get(i);
            if (protocol != Protocol.HTTP_1_0) {
                names.add(protocol.toString());
            }
        }
        return names;
    }

    /**
     * Encodes protocols as ALPN wire bytes: each name is written as one length byte followed by
     * its UTF-8 text, and HTTP_1_0 is skipped. For example, a list holding only HTTP_2 ("h2")
     * yields 0x02 'h' '2'.
     */
    public static byte[] toAlpnBytes(List<Protocol> list) {
        okio.Buffer buffer = new okio.Buffer();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Protocol protocol = (Protocol) list.get(i);
            if (protocol != Protocol.HTTP_1_0) {
                // The prefix uses the string length, which matches the UTF-8 byte count only for
                // ASCII names.
                buffer.writeByte(protocol.toString().length());
                buffer.writeUtf8(protocol.toString());
            }
        }
        return buffer.readByteArray();
    }

    /**
     * The first builder to return non-null wins; null means that platform is not available here.
     */
    public static Platform2 findPlatform() {
        Platform2 platform = PrimaryPlatform.buildIfSupported();
        if (platform != null) {
            return platform;
        }
        platform = SecondaryPlatform.buildIfSupported();
        if (platform != null) {
            return platform;
        }
        platform = TertiaryPlatform.buildIfSupported();
        if (platform != null) {
            return platform;
        }
        return new Platform2();
    }

    public static Platform2 get() {
        return PLATFORM;
    }

    public void configureTlsSocket(SSLSocket sslSocket, String hostname, List<Protocol> list) {
    }

    public void afterHandshake(SSLSocket sslSocket) {
    }

    public void connectSocket(Socket socket, InetSocketAddress inetSocketAddress, int i) throws IOException {
        socket.connect(inetSocketAddress, i);
    }

    public String getSelectedProtocol(SSLSocket sslSocket) {
        return null;
    }

    /**
     * Level 5 maps to WARNING; any other value logs at INFO.
     */
    public void log(int i, String message, Throwable throwable) {
        LOGGER.log(i == 5 ? Level.WARNING : Level.INFO, message, throwable);
    }

    public boolean isCleartextTrafficPermitted(String hostname) {
        return true;
    }

    public okhttp3.internal.tls.CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager x509TrustManager) {
        return new okhttp3.internal.tls.BasicCertificateChainCleaner(okhttp3.internal.tls.TrustRootIndex.get(x509TrustManager));
    }
}
