package nordaria.net;

import okhttp3.Protocol;

import java.lang.reflect.Method;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Conscrypt installed as a security provider: its static helpers set and read ALPN on the
 * sockets it made.
 */
public class TertiaryPlatform extends Platform2 {
    public final Method isConscrypt;
    public final Method setApplicationProtocols;
    public final Method getApplicationProtocol;

    public TertiaryPlatform(Class<?> conscrypt) throws NoSuchMethodException {
        isConscrypt = conscrypt.getMethod("isConscrypt", SSLSocket.class);
        setApplicationProtocols = conscrypt.getMethod("setApplicationProtocols", SSLSocket.class, String[].class);
        getApplicationProtocol = conscrypt.getMethod("getApplicationProtocol", SSLSocket.class);
    }

    public static Platform2 buildIfSupported() {
        try {
            return new TertiaryPlatform(Class.forName("org.conscrypt.Conscrypt"));
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        }
    }

    @Override
    public void configureTlsSocket(SSLSocket sslSocket, String hostname, List<Protocol> list) {
        try {
            if ((Boolean) isConscrypt.invoke(null, sslSocket)) {
                setApplicationProtocols.invoke(null, sslSocket, (Object) protocolNames(list).toArray(new String[0]));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        try {
            if (!(Boolean) isConscrypt.invoke(null, sslSocket)) {
                return null;
            }
            return (String) getApplicationProtocol.invoke(null, sslSocket);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
