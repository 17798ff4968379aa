package nordaria.model2;

/**
 * One use session, stored in tab_session: size is its begin time, modified its end time and name
 * the user id.
 */
public class FileEntry {
    public long size;
    public long modified;
    public String name;
}
