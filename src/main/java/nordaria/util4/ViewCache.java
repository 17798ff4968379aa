package nordaria.util4;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views kept for reuse, grouped by the container they were shown in.
 */
public class ViewCache {

    private static final ViewCache instance = new ViewCache();

    private final Map<ViewGroup, List<View>> groups = new HashMap<>();

    public static ViewCache getInstance() {
        return instance;
    }

    /**
     * Forgets the views kept for this container.
     */
    public synchronized void removeFromGroup(ViewGroup group) {
        groups.remove(group);
    }

    public synchronized void clearAll() {
        groups.clear();
    }

}
