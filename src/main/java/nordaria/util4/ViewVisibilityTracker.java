package nordaria.util4;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Views waiting to be seen, each with the URL that reports its exposure. A view counts as seen
 * once it is shown and its top is above the threshold (the bottom of the screen); it is then
 * reported once and dropped.
 */
public class ViewVisibilityTracker {

    private static final ViewVisibilityTracker instance = new ViewVisibilityTracker();

    private final Map<WeakReference<View>, String> pending = new LinkedHashMap<>();

    public static ViewVisibilityTracker getInstance() {
        return instance;
    }

    /**
     * The screen y below which a view's top is out of sight.
     */
    public int getThreshold() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Reports the waiting views that have come into sight.
     */
    public synchronized void reportHiddenViews() {
        int[] location = new int[2];
        Iterator<Map.Entry<WeakReference<View>, String>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<WeakReference<View>, String> entry = it.next();
            View view = entry.getKey().get();
            if (view == null) {
                it.remove();
                continue;
            }
            if (view.isShown()) {
                view.getLocationOnScreen(location);
                if (location[1] < getThreshold()) {
                    UrlReporter.sendRequest(entry.getValue());
                    it.remove();
                }
            }
        }
    }

    /**
     * Stops waiting for the views inside the container.
     */
    public synchronized void removeViewsIn(ViewGroup container) {
        Iterator<WeakReference<View>> it = pending.keySet().iterator();
        while (it.hasNext()) {
            View view = it.next().get();
            if (view == null || isInside(view, container)) {
                it.remove();
            }
        }
    }

    public synchronized void clearAll() {
        pending.clear();
    }

    private static boolean isInside(View view, ViewGroup container) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == container) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
