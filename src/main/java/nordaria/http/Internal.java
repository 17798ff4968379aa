package nordaria.http;

import okhttp3.Address;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

import javax.net.ssl.SSLSocket;

/**
 * Internal APIs reached through a single shared instance.
 */
public abstract class Internal {
  public static Internal instance;

  public abstract void addLenient(Headers.Builder builder, String line);

  public abstract void addHeader(Headers.Builder builder, String name, String value);

  public abstract RouteDatabase routeDatabase(ConnectionPool connectionPool);

  public abstract void applyConnectionSpec(ConnectionSpec tlsConfiguration,
      SSLSocket sslSocket, boolean isFallback);

  public abstract RealConnection get(
      ConnectionPool pool, Address address, StreamAllocation streamAllocation);

  public abstract boolean releaseConnection(ConnectionPool pool, RealConnection connection);

  public abstract void put(ConnectionPool pool, RealConnection connection);
}
