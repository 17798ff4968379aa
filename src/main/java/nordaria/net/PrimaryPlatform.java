package nordaria.net;

import android.os.Build;
import android.security.NetworkSecurityPolicy;

import okhttp3.Protocol;

import java.lang.reflect.Method;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Android's own TLS stack: its sockets take the session-ticket, SNI and ALPN settings through
 * methods of the socket class, looked up per socket because other sockets lack them.
 */
public class PrimaryPlatform extends Platform2 {

    public static Platform2 buildIfSupported() {
        try {
            Class.forName("com.android.org.conscrypt.OpenSSLSocketImpl");
            return new PrimaryPlatform();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public void configureTlsSocket(SSLSocket sslSocket, String hostname, List<Protocol> list) {
        if (hostname != null) {
            invoke(sslSocket, "setUseSessionTickets", boolean.class, true);
            invoke(sslSocket, "setHostname", String.class, hostname);
        }
        invoke(sslSocket, "setAlpnProtocols", byte[].class, toAlpnBytes(list));
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        byte[] alpn = (byte[]) invoke(sslSocket, "getAlpnSelectedProtocol", null, null);
        return alpn != null ? new String(alpn, java.nio.charset.StandardCharsets.UTF_8) : null;
    }

    @Override
    public boolean isCleartextTrafficPermitted(String hostname) {
        if (Build.VERSION.SDK_INT >= 24) {
            return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
        }
        return Build.VERSION.SDK_INT < 23 || NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
    }

    /** Calls the socket's method when its class has it; returns null when it has not. */
    public static Object invoke(SSLSocket sslSocket, String name, Class<?> parameterType, Object argument) {
        try {
            if (parameterType == null) {
                return sslSocket.getClass().getMethod(name).invoke(sslSocket);
            }
            Method method = sslSocket.getClass().getMethod(name, parameterType);
            return method.invoke(sslSocket, argument);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(name + " failed on " + sslSocket.getClass().getName(), e);
        }
    }
}
