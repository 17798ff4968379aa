/*
 * Collects non-null strings in a synchronized list; copy holds the list's lock, so its snapshot
 * never overlaps an add or clear.
 */
package nordaria.location2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StringCollector {

    public final List<String> items = Collections.synchronizedList(new ArrayList<String>());

    public void add(String str) {
        if (str == null) {
            return;
        }

        items.add(str);
    }

    public List<String> copy() {
        synchronized (items) {
            return new ArrayList<String>(items);
        }
    }

    public void clear() {
        items.clear();
    }
}
