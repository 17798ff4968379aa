package nordaria.webview2;

import android.graphics.Bitmap;

/**
 * Simple Page event listener interface
 */
public interface PageListener {

    /* url被跳转 */
    void onReceivedUrl(String url);

    /* 开始加载页面 */
    public void onPageStarted(BrowserView view, String url, Bitmap favicon);

    /* 加载了新资源 */
    public void onLoadResource(BrowserView view, String url);

    /* 加载完成 */
    public void onPageFinished(BrowserView view, String url);

    /* loadUrl或点击a标签加载URL */
    public boolean shouldOverrideUrl(BrowserView view, String url);

}
