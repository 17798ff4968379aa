/*
 * Receives the forward and backward fling events raised by FlingDetector.
 */
package nordaria.webview2;

public interface SwipeListener {
    public void onFlingForward();
    public void onFlingBackward();
}
