package nordaria.webview2;

/**
 * Simple show event listener interface
 */
public interface ShowListener {

    /**
     * OnShow callback when the view is shown
     */
    public void onShow();

}
