package nordaria.model2;

/**
 * One crash, stored in tab_error.
 */
public class KeyValue {
    public String stackTrace;
    public long time;
    public String versionName;
}
