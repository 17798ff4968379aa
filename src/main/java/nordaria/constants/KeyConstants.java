/*
 * Holds one mutable static key string, jmAppKey.
 */
package nordaria.constants;

public class KeyConstants {
    public static String jmAppKey = "cl_jm_a1";
}
