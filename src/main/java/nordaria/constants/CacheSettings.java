/*
 * Mutable static cache settings; cacheDuration is 3600 * 12 = 43200, computed as a long.
 */
package nordaria.constants;

public class CacheSettings {
    public static int version = 1;
    public static int refreshCounter = 0;
    public static long cacheDuration = 3600 * 12L;
}
