package nordaria.helper2;

import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

/**
 * Follows what the accessibility service sees: the window in front and the gestures.
 */
public class AccessibilityMonitor {

    public static final String TAG = "AccessibilityMonitor";

    private static AccessibilityMonitor instance;

    public String currentPackage;
    public String currentWindow;
    public int lastGesture;

    public static synchronized AccessibilityMonitor getInstance() {
        if (instance == null) {
            instance = new AccessibilityMonitor();
        }
        return instance;
    }

    /**
     * A window change records the package and class in front; other events are ignored.
     */
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            return;
        }
        currentPackage = event.getPackageName() == null ? null : event.getPackageName().toString();
        currentWindow = event.getClassName() == null ? null : event.getClassName().toString();
        Log.d(TAG, "window " + currentPackage + "/" + currentWindow);
    }

    public void onStateChanged(int gestureId) {
        lastGesture = gestureId;
        Log.d(TAG, "gesture " + gestureId);
    }
}
