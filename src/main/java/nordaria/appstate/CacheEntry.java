package nordaria.appstate;

/**
 * An entry of the notification CacheManager, kept in lists under a string key.
 */
public class CacheEntry {
}
