package nordaria.dialog;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the app dialogs that are shown, so that they can all be closed at once, e.g. when the
 * system asks to close its dialogs or the main screen exits. Dialogs are held weakly.
 */
public class SystemDialogHelper {

    private static SystemDialogHelper instance;

    public final Set<Dialog> dialogs = Collections.newSetFromMap(new WeakHashMap<Dialog, Boolean>());

    public static synchronized SystemDialogHelper getInstance() {
        if (instance == null) {
            instance = new SystemDialogHelper();
        }
        return instance;
    }

    public synchronized void register(Dialog dialog) {
        dialogs.add(dialog);
    }

    /**
     * Dismisses every registered dialog that is still showing and forgets them all.
     */
    public void dismissAll() {
        ArrayList<Dialog> shown;
        synchronized (this) {
            shown = new ArrayList<Dialog>(dialogs);
            dialogs.clear();
        }
        for (Dialog dialog : shown) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
