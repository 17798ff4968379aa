/*
 * Receives the integer state reported through LoadingView.setStateChangedListener.
 */
package nordaria.loading;

public interface StateChangedListener {

    void onStateChanged(int state);
}
