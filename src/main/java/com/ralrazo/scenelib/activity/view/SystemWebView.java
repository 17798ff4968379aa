/*
 * Wraps the platform WebView in the app's BrowserView contract by forwarding engine callbacks to
 * listeners kept in fields. clearCache applies all settings and installs WebViewClientImpl and
 * WebChromeClientProxy, so no listener here is reached until it has run. Both inner clients read
 * mWebClient, webChromeProxy, fileChooser, videoLayout and fullscreenCallback at callback time, so
 * listeners set later still take effect. Touch and scroll events go first to a lazily created
 * FlingDetector. Fullscreen video is moved into videoLayout, and the isFullscreen and
 * customViewCallback state is cleared again by onHideCustomView.
 */
package com.ralrazo.scenelib.activity.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ralrazo.scenelib.activity.web.TqWeb;

import nordaria.crash.CrashReporter;
import nordaria.config2.ConfigHelper;
import nordaria.contract.Contract;
import nordaria.dialog.AlertDialog;
import nordaria.helper.PermissionHelper;
import nordaria.web.SslIgnoreClient;
import nordaria.webview2.BrowserView;
import nordaria.webview2.ClientProxy;
import nordaria.webview2.DownloadListener2;
import nordaria.webview2.FileChooser;
import nordaria.webview2.FlingDetector;
import nordaria.webview2.FullscreenListener;
import nordaria.webview2.PromptListener;
import nordaria.webview2.ResultCallback;
import nordaria.webview2.SwipeListener;

public class SystemWebView extends WebView implements BrowserView {
    /**
     * Receives navigation and load callbacks from WebViewClientImpl; while null, only the base
     * SslIgnoreClient behaviour applies.
     */
    private ClientProxy mWebClient;

    public SystemWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SystemWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setWebViewClientProxy(ClientProxy clientProxy) {
        this.mWebClient = clientProxy;
    }

    /**
     * Stores the listener that WebChromeClientProxy consults for title, progress and JavaScript
     * alert events.
     */
    public void setWebChromeClientProxy(PromptListener promptListener) {
        this.webChromeProxy = promptListener;
    }

    @Override
    public void setWebResourceRequestInterceptor(Contract contract) {
    }

    @Override
    public void destroy() {
        // Runs the detach callback and removes child views before the base destroy releases the
        // engine.
        onDetachedFromWindow();
        removeAllViews();
        super.destroy();
    }

    @Override
    public void evaluateJs(String js, ResultCallback<String> resultCallback) {
        super.evaluateJavascript(js, resultCallback);
    }

    @Override
    public void onActivityResult(int requestCode, Intent intent) {
        // Hands the chooser activity's result back to fileChooser; no result code is passed, so
        // fileChooser works from requestCode and intent alone.
        this.fileChooser.onActivityResult(requestCode, intent);
    }

    /**
     * Offers to save the long-pressed image; returns false when the hit target is not an image.
     */
    @Override
    public boolean offerToSaveImage() {
        // The hit test describes the element under the most recent touch; for both accepted types
        // its extra holds the image URL.
        final HitTestResult hitTestResult = getHitTestResult();
        if (hitTestResult.getType() == HitTestResult.IMAGE_TYPE || hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            AlertDialog alertDialog = new AlertDialog(getContext());
            alertDialog.create();
            alertDialog.setTitle("提示");
            alertDialog.setMessageText("保存图片到本地");
            alertDialog.setPositiveButton("确认", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String extra = hitTestResult.getExtra();
                    // The URL is read when the user confirms, from the hit result captured at
                    // press time, and saving waits for the storage permission check.
                    PermissionHelper.checkStoragePermission(SystemWebView.this.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            TqWeb.saveImage(SystemWebView.this.getContext(), extra);
                        }
                    });
                }
            });
            alertDialog.setNegativeButton("取消", null);
            alertDialog.show();
            // True tells the caller the press was consumed and a dialog is showing.
            return true;
        }
        return false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Every scroll offset goes to the fling detector before the base class handles the change.
        getGestureProxy().onScrolled(l, t, oldl, oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // When the detector consumes an event, the WebView never sees it, so page scrolling and
        // taps are skipped for that event.
        if (getGestureProxy().onTouchEvent(motionEvent)) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void setDownloadListener(final DownloadListener2 downloadListener2) {
        // Adapts the app listener to the platform interface; with a null listener a wrapper is
        // still installed, and it ignores every download.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (downloadListener2 != null) {
                    downloadListener2.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
                }
            }
        });
    }

    public void setOnGestureChangeListener(SwipeListener swipeListener) {
        getGestureProxy().setListener(swipeListener);
    }

    public FlingDetector gestureProxy;

    /**
     * Created on first use by the touch, scroll or listener path, so setOnGestureChangeListener
     * works before any event arrives.
     */
    public FlingDetector getGestureProxy() {
        if (gestureProxy == null) {
            gestureProxy = new FlingDetector(getContext());
        }
        return gestureProxy;
    }

    /**
     * Swallows failures caused by a missing or unloadable system WebView; rethrows anything else.
     */
    @Override
    public void setOverScrollMode(int overScrollMode) {
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (Throwable th) {
            if (th.getCause() == null) {
                th.toString();
            } else {
                th.getCause().toString();
            }
            String stackTraceString = Log.getStackTraceString(th);
            // Matching is on the full stack trace text, so a cause anywhere in the chain counts;
            // for example, a RuntimeException caused by NameNotFoundException is logged and
            // swallowed.
            if (stackTraceString.contains("android.content.pm.PackageManager$NameNotFoundException")
                    || stackTraceString.contains("java.lang.RuntimeException: Cannot load WebView")
                    || stackTraceString.contains(
                    "android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
                th.printStackTrace();
                CrashReporter.logThrowable(th);
                return;
            }
            // Rethrowing a Throwable compiles because the try body throws no checked exception, so
            // unrelated errors propagate unchanged.
            throw th;
        }
    }

    /**
     * Filled lazily in clearCache from the application context.
     */
    public ConfigHelper prefs;

    @Override
    public void clearCache() {
        // Applies the WebView settings and installs both clients; nothing is cleared here, so this
        // must run before the view is used.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            // This static call enables remote debugging for every WebView in the process, not only
            // this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings settings = getSettings();
        // Fixing text zoom at 100 keeps the system font size from rescaling page text.
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setSavePassword(false);
        if (Build.VERSION_CODES.JELLY_BEAN <= sdkInt) {
            // File access itself stays on, but pages loaded from file URLs may not read other
            // files or cross-origin content.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setSaveFormData(false);
        settings.setSupportZoom(false);
        settings.setSupportMultipleWindows(false);
        settings.setDisplayZoomControls(false);
        // Places no upper bound on the app cache size.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        if (sdkInt >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= sdkInt) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (this.prefs == null) {
            this.prefs = ConfigHelper.getInstance(getContext().getApplicationContext());
        }
        // When the stored flag is true, pages bypass the cache; when it is absent or false, the
        // default cache mode stays.
        if (this.prefs.getBoolean("web_SetCahcheMode", false)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Geolocation permission data persists in the app's private database directory.
        settings.setGeolocationDatabasePath(getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        if (Build.VERSION_CODES.LOLLIPOP <= sdkInt) {
            // From Lollipop on, some mixed HTTP content is allowed on HTTPS pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        requestFocus();
        // Installed last, so each call replaces both clients with fresh instances bound to this
        // view.
        setWebViewClient(new WebViewClientImpl(this));
        setWebChromeClient(new WebChromeClientProxy(this));
    }

    /**
     * Set only when onShowCustomView receives a FrameLayout; it gates all of onHideCustomView.
     */
    public boolean isFullscreen;
    public FullscreenListener fullscreenCallback;
    public CustomViewCallback customViewCallback;
    /**
     * Host for fullscreen video, supplied through setVideoLayout; when null, fullscreen still
     * toggles state and notifies listeners but shows nothing.
     */
    public ViewGroup videoLayout;
    public PromptListener webChromeProxy;
    public FileChooser fileChooser;

    {
        // Created in the instance initializer, so it exists before either constructor body runs
        // and before any activity result arrives.
        fileChooser = new FileChooser();
    }

    /**
     * Each callback runs the base SslIgnoreClient behaviour, then forwards to mWebClient with the
     * BrowserView wrapper rather than the platform WebView.
     */
    public class WebViewClientImpl extends SslIgnoreClient {
        public BrowserView webView;

        public WebViewClientImpl(BrowserView browserView) {
            this.webView = browserView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL; otherwise the base class
            // decides.
            if (mWebClient != null) {
                if (mWebClient.shouldOverrideLoad(this.webView, url)) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mWebClient != null) {
                // Page start reaches the proxy as a favicon event carrying the URL and a favicon
                // that may be null.
                mWebClient.onLoadFavicon(this.webView, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebClient != null) {
                mWebClient.onError(this.webView, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (mWebClient != null) {
                // Fires for every resource, not once per page, so onLoadStarted can be called many
                // times during one load.
                mWebClient.onLoadStarted(this.webView, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mWebClient != null) {
                mWebClient.onLoadFinished(this.webView, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels on any SSL error without calling the base class, so a page with a
            // certificate error does not load.
            handler.cancel();
        }

    }

    /**
     * Routes chrome events to webChromeProxy, file picking to fileChooser and fullscreen video to
     * videoLayout; each openFileChooser overload passes its callback straight to the matching
     * fileChooser method.
     */
    public class WebChromeClientProxy extends WebChromeClient
            implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        private FrameLayout videoViewContainer;
        private BrowserView mWebView;

        public WebChromeClientProxy(BrowserView browserView) {
            this.mWebView = browserView;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (webChromeProxy != null) {
                webChromeProxy.onTitleReceived(this.mWebView, title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (webChromeProxy != null) {
                webChromeProxy.onProgressChanged(this.mWebView, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message,
                                 android.webkit.JsResult result) {
            // With no listener, or when its onJsPrompt returns false, the default alert dialog
            // shows; otherwise the alert is confirmed at once, so the page's script resumes.
            if (webChromeProxy == null || !webChromeProxy.onJsPrompt(this.mWebView, url, message)) {
                return super.onJsAlert(view, url, message, result);
            }
            result.confirm();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // The returned boolean tells the WebView whether filePathCallback will be answered
            // later.
            return fileChooser.onShowFileChooser(webView.getContext(), filePathCallback, fileChooserParams);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            fileChooser.openFileChooser(this.mWebView.getContext(), uploadFile);
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            fileChooser.openFileChooser(this.mWebView.getContext(), valueCallback, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            fileChooser.openFileChooser(this.mWebView.getContext(), valueCallback, acceptType, capture);
        }

        public void openFileChooser(ValueCallback<String[]> valueCallback, String acceptType, boolean capture) {
            fileChooser.openFileChooserArray(this.mWebView.getContext(), valueCallback, acceptType, capture);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            AlertDialog alertDialog = new AlertDialog(SystemWebView.this.getContext());
            alertDialog.create();
            alertDialog.setTitle("提示");
            alertDialog.setMessageText(origin + " 请求获取位置信息");
            alertDialog.setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The false retain argument means the choice is not stored, so the same origin
                    // is asked again next time.
                    callback.invoke(origin, true, false);
                }
            });
            alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.invoke(origin, false, false);
                }
            });
            alertDialog.show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        public void openFileChooser(ValueCallback<String[]> valueCallback,
                                    com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
            // Accepts X5's FileChooserParams type and forwards it to fileChooser's compat path.
            fileChooser.onShowFileChooserCompat(this.mWebView.getContext(), valueCallback, fileChooserParams);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback customViewCallback) {
            // The requested orientation is ignored; both overloads share the two-argument path.
            onShowCustomView(view, customViewCallback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            // A view that is not a FrameLayout is ignored, leaving isFullscreen false, so a later
            // onHideCustomView does nothing.
            if (view instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) view;
                View focusedChild = frameLayout.getFocusedChild();
                isFullscreen = true;
                videoViewContainer = frameLayout;
                SystemWebView.this.customViewCallback = customViewCallback;
                if (SystemWebView.this.videoLayout != null) {
                    // The container fills videoLayout, which is made visible; onHideCustomView
                    // removes it again.
                    SystemWebView.this.videoLayout.addView(this.videoViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    SystemWebView.this.videoLayout.setVisibility(VISIBLE);
                }
                if (focusedChild instanceof VideoView) {
                    VideoView videoView = (VideoView) focusedChild;
                    // When native VideoView playback ends or fails, fullscreen exits through
                    // onCompletion or onError.
                    videoView.setOnPreparedListener(this);
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                } else if (SystemWebView.this.getSettings().getJavaScriptEnabled()) {
                    boolean isSurfaceView = focusedChild instanceof SurfaceView;
                }
                if (SystemWebView.this.fullscreenCallback != null) {
                    SystemWebView.this.fullscreenCallback.onFullscreenToggled(true);
                }
            }
        }

        @Override
        public void onHideCustomView() {
            if (isFullscreen) {
                if (SystemWebView.this.videoLayout != null) {
                    SystemWebView.this.videoLayout.removeView(this.videoViewContainer);
                    SystemWebView.this.videoLayout.setVisibility(INVISIBLE);
                }
                // onCustomViewHidden is skipped when the callback's class name contains
                // .chromium.; the state below is reset either way.
                if (!(SystemWebView.this.customViewCallback == null
                        || SystemWebView.this.customViewCallback.getClass().getName().contains(".chromium."))) {
                    SystemWebView.this.customViewCallback.onCustomViewHidden();
                }
                isFullscreen = false;
                this.videoViewContainer = null;
                SystemWebView.this.customViewCallback = null;
                if (SystemWebView.this.fullscreenCallback != null) {
                    SystemWebView.this.fullscreenCallback.onFullscreenToggled(false);
                }
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            onHideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            onHideCustomView();
            // Returning false lets MediaPlayer also call onCompletion, whose second
            // onHideCustomView is a no-op because isFullscreen is already false.
            return false;
        }
    }

    @Override
    public void setToggledFullscreenCallback(FullscreenListener callback) {
        // Read each time fullscreen toggles, so it may be set at any point before playback.
        this.fullscreenCallback = callback;
    }

    @Override
    public void setVideoLayout(ViewGroup videoLayout) {
        this.videoLayout = videoLayout;
    }
}
