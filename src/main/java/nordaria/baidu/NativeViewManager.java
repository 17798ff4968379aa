/*
 * Tracks the native video views and the one currently playing. pause and resume act only on that
 * view, and renderBestView picks a new one when the current one is no longer visible enough.
 */
package nordaria.baidu;

import com.baidu.mobads.sdk.api.XNativeView;
import nordaria.util.NativeViewUtils;

import java.util.ArrayList;

/**
 * 管理Baidu内容 同时最多有一个视频播放
 */
public class NativeViewManager {
    public XNativeView xNativeView;
    public ArrayList<XNativeView> nativeViews;

    public NativeViewManager() {
        resetViews();
    }

    /**
     * Clears the existing list in place, so anyone holding it keeps the same instance.
     */
    public void resetViews() {
        if(nativeViews != null) {
            nativeViews.clear();
        } else {
            nativeViews = new ArrayList<>();
        }
    }

    public void clearViews() {
        nativeViews.clear();
    }

    public void pause() {
        if(xNativeView != null) {
            synchronized (xNativeView) {
                xNativeView.pause();
            }
        }
    }

    public void resume() {
        if(xNativeView != null) {
            synchronized (xNativeView) {
                xNativeView.resume();
            }
        }
    }

    /**
     * 选择一个展示度高的最优view播放视频
     */
    public synchronized void renderBestView() {
        // Keeps the current view while it is at least 70% visible; otherwise the first listed view
        // above 80% is rendered. With the current view at 65% and others at 50%, 85% and 90%, the
        // 85% view wins. If no view passes 80%, the current one stays.
        if (xNativeView == null || NativeViewUtils.getVisiblePercent(xNativeView) < 70) {
            for (XNativeView view : nativeViews) {
                if (NativeViewUtils.getVisiblePercent(view) > 80) {
                    xNativeView = view;
                    xNativeView.render();
                    return;
                }
            }
        }
    }
}
