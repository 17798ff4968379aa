/*
 * Keeps two public static maps from EventType to lists of soft-referenced listeners, one for
 * global listeners and one for app listeners. dispatchEvent looks up the event type and calls the
 * live listeners of both kinds. Listeners cleared by the garbage collector are skipped but stay in
 * the lists.
 */
package nordaria.download3;

import android.content.Intent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListenerRegistry {


    public static Map<EventType, ArrayList<SoftReference<AppEventListener>>> appListeners;
    public static Map<EventType, ArrayList<SoftReference<GlobalEventListener>>> globalListeners;

    static {
        appListeners = new HashMap<EventType, ArrayList<SoftReference<AppEventListener>>>();
        globalListeners = new HashMap<EventType, ArrayList<SoftReference<GlobalEventListener>>>();
        new HashMap<EventType, ArrayList<SoftReference<AppEventListener>>>();
        new HashMap<EventType, ArrayList<SoftReference<GlobalEventListener>>>();
    }

    public interface AppEventListener {
        void onEvent(EventType type, Intent intent);
    }

    public interface GlobalEventListener {
        void onEvent(EventType type, Intent intent);
    }

    /**
     * Runs on the caller's thread, calling global listeners before app listeners, each in list
     * order. An event type with no list is skipped. The maps are plain HashMaps with no locking.
     */
    public static void dispatchEvent(EventType eventType, Intent intent) {
        ArrayList<SoftReference<GlobalEventListener>> global = globalListeners.get(eventType);
        if (global != null) {
            for (int i = 0; i < global.size(); i++) {
                SoftReference<GlobalEventListener> reference = global.get(i);
                GlobalEventListener listener = reference.get();
                if (listener != null) {
                    listener.onEvent(eventType, intent);
                }
            }
        }
        ArrayList<SoftReference<AppEventListener>> app = appListeners.get(eventType);
        if (app != null) {
            for (int i = 0; i < app.size(); i ++) {
                SoftReference<AppEventListener> reference = app.get(i);
                AppEventListener listener = reference.get();
                if (listener != null) {
                    listener.onEvent(eventType, intent);
                }
            }
        }
    }
}
