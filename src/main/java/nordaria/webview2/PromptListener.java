package nordaria.webview2;

/**
 * Simple Prompt event listener interface
 */
public interface PromptListener {

    //加入js,对应android的方法的回调
    public boolean onJsPrompt(BrowserView view, String url, String message);

    /**
     * Receives page load progress as reported by the browser view.
     */
    public void onProgressChanged(BrowserView view, int progress);

    /**
     * Called when we receive the title of the current page
     * @param view the current BrowserView
     * @param title the title we receive
     */
    public void onTitleReceived(BrowserView view, String title);
}
