package nordaria.model2;

import java.util.List;

/**
 * A page of stored rows and the highest row id read (rows up to it are deleted once sent).
 */
public class PagedList<T> {
    public List<T> items;
    public long cursor;
}
