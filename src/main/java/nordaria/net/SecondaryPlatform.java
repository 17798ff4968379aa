package nordaria.net;

import okhttp3.Protocol;

import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * Runtimes whose SSLParameters carry the ALPN protocol list (Java 9 and later, Android 10 and
 * later).
 */
public class SecondaryPlatform extends Platform2 {

    public static Platform2 buildIfSupported() {
        try {
            SSLParameters.class.getMethod("setApplicationProtocols", String[].class);
            SSLSocket.class.getMethod("getApplicationProtocol");
            return new SecondaryPlatform();
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    @Override
    public void configureTlsSocket(SSLSocket sslSocket, String hostname, List<Protocol> list) {
        SSLParameters parameters = sslSocket.getSSLParameters();
        parameters.setApplicationProtocols(protocolNames(list).toArray(new String[0]));
        sslSocket.setSSLParameters(parameters);
    }

    /** The socket answers "" when no protocol was agreed and null before the handshake. */
    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        String protocol = sslSocket.getApplicationProtocol();
        return protocol == null || protocol.isEmpty() ? null : protocol;
    }
}
