/*
 * Keeps process-wide state in static fields: a concurrent map from a key to a list of CacheEntry
 * objects, and the ids of posted notifications. getInstance lazily creates one shared manager.
 * cancelNotifications cancels every recorded id through the system NotificationManager and then
 * empties the whole cache.
 */
package nordaria.notification;

import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nordaria.appstate.CacheEntry;

public class CacheManager {

    public static final ConcurrentHashMap<String, List<CacheEntry>> cache = new ConcurrentHashMap<>();
    public static List<Integer> notificationIds;

    /**
     * Each construction replaces the static id list, dropping ids recorded before it.
     */
    public CacheManager() {
        notificationIds = new ArrayList<>();
    }

    public static CacheManager instance;

    public static CacheManager getInstance() {
        if (null == instance) {
            instance = new CacheManager();
        }

        return instance;
    }

    public void addNotificationId(int notificationId) {
        notificationIds.add(notificationId);
    }

    public void cancelNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancel from the most recently added id backwards
        while (!notificationIds.isEmpty()) {
            nm.cancel(notificationIds.get(notificationIds.size() - 1));
            notificationIds.remove(notificationIds.size() - 1);
        }

        clearAll();
    }

    public void clearKey(String key) {
        // The list is cleared before the key is removed, so a caller still holding that list also
        // sees it empty.
        List<CacheEntry> list = cache.get(key);
        if (list != null) {
            list.clear();
            cache.remove(key);
        }
    }

    public void addEntry(String key, CacheEntry cacheEntry) {
        // The lock makes the get-then-put sequence atomic among addEntry callers; an empty stored
        // list is replaced by a new one holding only the new entry.
        synchronized (cache) {
        List<CacheEntry> list = cache.get(key);
        if (null == list || list.isEmpty()) {
            list = new ArrayList<>();
            list.add(cacheEntry);
            cache.put(key, list);
        } else {
            list.add(cacheEntry);
        }
        }
    }

    public final void clearAll() {
        if (cache.isEmpty()) {
            return;
        }

        // Each list is emptied before the map is cleared, as in clearKey; any exception during
        // this is ignored.
        try {
            Iterator<Map.Entry<String, List<CacheEntry>>> iter = cache.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<String, List<CacheEntry>> entry = iter.next();

                List<CacheEntry> val = entry.getValue();
                if (val != null) {
                    val.clear();
                }
            }

            cache.clear();
        } catch (Exception e) {
        }
    }
}
