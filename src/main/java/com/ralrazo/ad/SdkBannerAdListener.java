/*
 * Adds adjustments to the banner's container view on top of the base listener. When the ad is
 * presented, it finds the first WebView under the container and fixes its text zoom. On failure it
 * clears the container's padding, and on close it clears the container's top margin. The WebView
 * it finds is remembered weakly so that onDestory can tear it down later.
 */
package com.ralrazo.ad;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class SdkBannerAdListener extends SdkAdListener {
    private WeakReference<View> viewWr;
    private WeakReference<WebView> webViewWr;

    public SdkBannerAdListener(View view, String adPid) {
        super(view.getContext(),adPid);
        viewWr = new WeakReference<>(view);
    }

    /**
     * Searches the tree depth-first in child order and stores the first WebView found in
     * webViewWr. For example, a WebView nested in the second child is found only if the first
     * child's subtree contains none.
     */
    private WebView findWebView(ViewGroup rootView) {
        if (rootView == null) {
            return null;
        }
        WebView targetWebView = null;
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View item = rootView.getChildAt(i);
            if (item instanceof WebView) {
                webViewWr = new WeakReference<>((WebView) item);
                return (WebView) item;
            }
            if (item instanceof ViewGroup) {
                targetWebView = findWebView((ViewGroup) item);
                if (targetWebView != null) {
                    webViewWr = new WeakReference<>(targetWebView);
                    break;
                }
            }
        }
        return targetWebView;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (viewWr == null)
            return;
        View adback = viewWr.get();
        if (adback == null)
            return;
        // The container's layout params are cast to margin params, and the margin is changed on
        // that existing object.
        ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) adback.getLayoutParams());
        layoutParams.topMargin = 0;
    }

    @Override
    public void onAdFailed(String failMsg) {
        super.onAdFailed(failMsg);
        if (viewWr == null || viewWr.get() == null) {
            return;
        }
        View adback = viewWr.get();
        adback.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onAdPresent() {
        super.onAdPresent();
        if (viewWr == null || viewWr.get() == null) {
            return;
        }
        View adback = viewWr.get();
        WebView webView = findWebView((ViewGroup) adback);
        if (webView == null) {
            return;
        }
        // Pins text zoom at 100 percent, whatever the WebView's default setting would be.
        webView.getSettings().setTextZoom(100);
    }

    /**
     * Acts only after onAdPresent has found a WebView; until then webViewWr is null and nothing
     * happens.
     */
    public void onDestory() {
        if (webViewWr == null)
            return;
        WebView webView = webViewWr.get();
        if (webView == null)
            return;
        webView.removeAllViews();
        webView.destroy();
    }
}
