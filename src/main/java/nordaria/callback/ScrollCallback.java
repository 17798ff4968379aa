package nordaria.callback;

public interface ScrollCallback {

    /**
     * offset is the app bar's scroll distance measured from its resting position.
     */
    void onScroll(int offset);
}
