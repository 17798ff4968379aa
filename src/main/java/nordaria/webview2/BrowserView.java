/*
 * Contract that callers use to drive a browser view. It covers loading and stopping pages, moving
 * through history, running JavaScript with a result callback, and forwarding lifecycle and
 * activity results. It also attaches a client proxy, download, fullscreen and video hooks, and a
 * request interceptor.
 */
package nordaria.webview2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import nordaria.contract.Contract;

/**
 * Browser View Interface for browser class.
 *
 */
public interface BrowserView {

    void loadUrl(String url);

    void reload();

    String getTitle();

    boolean offerToSaveImage();

    void stopLoading();

    boolean canGoBack();

    void goBack();

    boolean canGoForward();

    void goForward();

    View getView();

    Context getContext();

    void setWebViewClientProxy(ClientProxy clientProxy);

    /** @see android.webkit.WebView#addJavascriptInterface(Object, String)  */
    void addJavascriptInterface(final Object obj, final String interfaceName);

    void setDownloadListener(final DownloadListener2 listener);

    void setVideoLayout(final ViewGroup videlLayout);

    void setWebResourceRequestInterceptor(Contract contract);

    /**
     * call the destroy function of WebView
     */
    void destroy();

    void clearCache();

    void evaluateJs(final String js, final ResultCallback<String> callback);

    void onResume();

    void onPause();

    /**
     * Same signature as FileChooser.onActivityResult, which receives picker results.
     */
    void onActivityResult(int requestCode, Intent data);

    void setToggledFullscreenCallback(final FullscreenListener callback);
}
