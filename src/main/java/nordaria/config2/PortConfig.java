/*
 * Holds one mutable static port number, 8042 by default.
 */
package nordaria.config2;

public final class PortConfig
{
  public static int port = 8042;
}
