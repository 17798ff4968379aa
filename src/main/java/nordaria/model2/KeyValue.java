package nordaria.model2;

/**
 * One crash, stored in tab_error: key is the stack trace, expiry the time and value the app
 * version.
 */
public class KeyValue {
    public String key;
    public long expiry;
    public String value;
}
