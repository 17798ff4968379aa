/*
 * Load events that a BrowserView reports to its proxy: start, finish, error and favicon.
 * shouldOverrideLoad returns a boolean decision for each URL.
 */
package nordaria.webview2;

import android.graphics.Bitmap;

/**
 * 自定义WebViewClient代理
 */
public interface ClientProxy {

    void onLoadStarted(BrowserView webView, String url);

    boolean shouldOverrideLoad(BrowserView webView, String url);

    void onError(BrowserView webView, int errorCode, String description, String failingUrl);

    void onLoadFinished(BrowserView webView, String url);

    void onLoadFavicon(BrowserView webView, String url, Bitmap favicon);

}
