package nordaria.http;

import nordaria.ca.g;
import nordaria.z9.j;
import nordaria.z9.k;
import nordaria.z9.q;

import javax.net.ssl.SSLSocket;

/**
 * Internal APIs reached through a single shared instance.
 */
public abstract class Internal {
  public static Internal instance;

  public abstract void addLenient(q.b builder, String line);

  public abstract void addHeader(q.b builder, String name, String value);

  public abstract nordaria.ca.d routeDatabase(j connectionPool);

  public abstract void applyConnectionSpec(k tlsConfiguration,
      SSLSocket sslSocket, boolean isFallback);

  public abstract nordaria.ca.c get(
      j pool, nordaria.z9.a address, g streamAllocation);

  public abstract boolean releaseConnection(j pool, nordaria.ca.c connection);

  public abstract void put(j pool, nordaria.ca.c connection);
}
