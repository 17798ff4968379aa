/*
 * Receives a boolean each time a browser view's fullscreen state toggles.
 */
package nordaria.webview2;

/**
 * 全屏切换事件回调
 */
public interface FullscreenListener {
    void onFullscreenToggled(final boolean visible);
}
