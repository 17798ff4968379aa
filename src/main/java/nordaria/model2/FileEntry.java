package nordaria.model2;

/**
 * One use session, stored in tab_session.
 */
public class FileEntry {
    public long beginTime;
    public long endTime;
    public String uid;
}
