// Stand-in for the QQ open SDK (not served): keeps the listener of each pending request (by request code).
package com.tencent.connect.common;

import com.tencent.tauth.IUiListener;

import java.util.HashMap;
import java.util.Map;

public class UIListenerManager {
    private static final UIListenerManager INSTANCE = new UIListenerManager();
    private final Map<Integer, IUiListener> listeners = new HashMap<>();

    public static UIListenerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setListenerWithRequestCode(int requestCode, IUiListener listener) {
        listeners.put(requestCode, listener);
    }

    /** Hands out the listener of a pending request and forgets it. */
    public synchronized IUiListener getListnerWithRequestCode(int requestCode) {
        return listeners.remove(requestCode);
    }
}
