/*
 * A WebView on the X5 SDK that implements BrowserView, so callers drive it through interface
 * setters and callbacks. clearCache applies the default settings and installs the two inner
 * clients; until it runs, page events never reach the ClientProxy and PromptListener held in the
 * public fields. WebViewClientProxy passes load, error and URL events to the ClientProxy.
 * WebChromeClientProxy passes titles, progress and alerts to the PromptListener, hands file
 * picking to the shared FileChooser, and moves fullscreen video into videoLayout. The outer view
 * and WebChromeClientProxy share the fullscreen state fields, and touch, scroll and swipe input
 * all go through one lazily created FlingDetector.
 */
package com.ralrazo.scenelib.activity.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.scenelib.activity.web.TqWeb;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

import nordaria.config2.ConfigHelper;
import nordaria.contract.Contract;
import nordaria.debug.DebugConfig;
import nordaria.dialog.AlertDialog;
import nordaria.webview2.BrowserView;
import nordaria.webview2.ClientProxy;
import nordaria.webview2.DownloadListener2;
import nordaria.webview2.FileChooser;
import nordaria.webview2.FlingDetector;
import nordaria.webview2.FullscreenListener;
import nordaria.webview2.PromptListener;
import nordaria.webview2.ResultCallback;
import nordaria.webview2.SwipeListener;

/**
 * 腾讯浏览器x5 webview
 */
public class X5WebView extends WebView implements BrowserView {

    /**
     * Receives load, error and URL-override events from WebViewClientProxy; while it is null those
     * events are dropped and loading falls back to the default behaviour.
     */
    public ClientProxy webViewClientProxy;
    /**
     * Receives alerts, progress and titles from WebChromeClientProxy; when it is null, alerts use
     * the default handling.
     */
    public PromptListener webChromeClientProxy;
    /**
     * One chooser serves every file-picker entry point, and onActivityResult hands picker results
     * back to it.
     */
    public FileChooser fileChooser = new FileChooser();
    public FullscreenListener toggledFullscreenCallback;
    /**
     * Container that receives the fullscreen video frame; when it is null, fullscreen state is
     * still tracked but nothing is added or shown.
     */
    public ViewGroup videoLayout;
    /**
     * True from a successful onShowCustomView until onHideCustomView runs; the hide path returns
     * early while it is false.
     */
    public boolean customViewShowing;
    public FlingDetector gestureProxy;
    /**
     * Callback saved by onShowCustomView and cleared on hide.
     */
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Loaded lazily in clearCache from the application context the first time it runs.
     */
    public ConfigHelper prefs;

    public X5WebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Initialize the X5 WebView environment.
     */
    public static void initWebEnvironment(final Context context) {
        // While the X5 core is not initialised, the system WebView is forced and X5 initialisation
        // starts; CoreInitCallback lifts the force once the core is ready. When the core is
        // already initialised, neither call is made.
        final boolean isTbsCoreInited = QbSdk.isTbsCoreInited();// x5内核是否已初始化
        if (!isTbsCoreInited) {
            QbSdk.forceSysWebView(); //强制使用系统webview，内核初始化完成后取消
            QbSdk.initX5Environment(context.getApplicationContext(), new X5WebView.CoreInitCallback());
        }
        if (DebugConfig.getInstance().isDebug()){
            Toast.makeText(context.getApplicationContext(),"使用腾讯浏览器",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void destroy() {
        // Runs detach handling and removes child views, such as a fullscreen frame, before the
        // base destroy.
        onDetachedFromWindow();
        removeAllViews();
        super.destroy();
    }

    /**
     * Touch, scroll and swipe-listener calls all come through here, so they share one detector
     * created on first use.
     */
    public FlingDetector getGestureProxy() {
        if (this.gestureProxy == null) {
            this.gestureProxy = new FlingDetector(getContext());
        }
        return this.gestureProxy;
    }

    @Override
    public View getView() {
        // Only when the engine returns a platform android.webkit.WebView is Safe Browsing turned
        // off, and only on API 26 and later; other views are returned untouched.
        View view = super.getView();
        if (view instanceof android.webkit.WebView) {
            android.webkit.WebSettings setting = ((android.webkit.WebView) view).getSettings();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setting.setSafeBrowsingEnabled(false);
            }
        }
        return view;
    }

    /**
     * Initialize the WebView
     */
    @SuppressWarnings("deprecation") @Override
    public void clearCache(){
        // Applies the default configuration rather than removing cached data: remote debugging on
        // KitKat and later, a software layer, the settings below, then new chrome and view
        // clients. Each call replaces the clients installed by the previous one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Default WebSettings
        final com.tencent.smtt.sdk.WebSettings settings = getSettings();
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setSavePassword(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setSaveFormData(false);
        settings.setSupportZoom(false);
        settings.setSupportMultipleWindows(false);
        settings.setDisplayZoomControls(false);
        // Long.MAX_VALUE is passed, so no app cache size limit is set through this call.
        settings.setAppCacheMaxSize(Long.MAX_VALUE); //x5
        Context context = getContext();
        // If getContext() is null, the app-wide CalendarApp.appContext is used; otherwise the
        // application context is used, so prefs and the database directory come from the
        // application rather than the hosting view's context.
        if (context == null) {
            context = CalendarApp.appContext;
        }else {
            context = context.getApplicationContext();
        }
        if (prefs == null){
            prefs = ConfigHelper.getInstance(context);
        }
        // The key is read as spelled; when the flag is true, every load skips the cache, and when
        // it is false the cache mode is left unchanged.
        if (prefs.getBoolean("web_SetCahcheMode", false)){
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // Geo location
        final File dir = context.getDir("database", Context.MODE_PRIVATE);
        settings.setGeolocationDatabasePath(dir.getPath());

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        requestFocus();

        // Both clients are inner classes, so they read and write this view's proxy and fullscreen
        // fields directly.
        setWebViewClient(new WebViewClientProxy(this));
        setWebChromeClient(new WebChromeClientProxy(this));
    }

    /**
     * Run JavaScript in the current page.
     */
    @Override
    public void evaluateJs(final String script, final ResultCallback<String> callback) {
        super.evaluateJavascript(script, callback);
    }

    // ACTIVITY RESULT HANDLING:

    @Override
    public void onActivityResult(final int resultCode, final Intent data) {
        // The chooser keeps the pending value callback from whichever open call started the picker
        // and completes it with this result.
        fileChooser.onActivityResult(resultCode, data);
    }

    // CONTEXT MENU:

    @Override
    public boolean offerToSaveImage() {
        // Returns true only for an image or image-anchor hit, after showing a confirm dialog; any
        // other hit returns false so the caller can handle it. The image URL is read from the hit
        // result when Confirm is tapped and passed to TqWeb.saveImage.
        final HitTestResult result = getHitTestResult();
        if (result.getType()==HitTestResult.IMAGE_TYPE
                || result.getType()==HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
            AlertDialog alert = new AlertDialog(getContext());
            alert.create();
            alert.setTitle("提示");
            alert.setMessageText("保存图片到本地");
            alert.setPositiveButton("确认", new View.OnClickListener() {
                @Override public void onClick(View v) {
                    final String url=result.getExtra();
                    TqWeb.saveImage(getContext(), url);
                }
            });
            alert.setNegativeButton("取消", null);
            alert.show();
            return true;
        }else{
            return false;
        }

    }

    @Override
    public void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        // The detector sees each scroll offset before the base class handles it.
        getGestureProxy().onScrolled(l, t, oldl, oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // When the detector consumes an event, the WebView never receives it, so page scrolling
        // and taps are skipped for that event.
        if (getGestureProxy().onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setDownloadListener(final DownloadListener2 listener) {
        // Adapts DownloadListener2 to the X5 listener type; a null listener still installs a
        // wrapper, and that wrapper ignores every download.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url,  final String userAgent,  final String contentDisposition,  final String mimetype, final long contentLength) {
                if (listener == null) {
                    return;
                }
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void setOnGestureChangeListener(final SwipeListener gestureListener) {
        getGestureProxy().setListener(gestureListener);
    }

    @Override
    public void setToggledFullscreenCallback(final FullscreenListener callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override public void setVideoLayout(final ViewGroup video) {
        this.videoLayout = video;
    }

    public void setWebChromeClientProxy(final PromptListener webChromeClientProxy) {
        this.webChromeClientProxy = webChromeClientProxy;
    }

    @Override
    public void setWebResourceRequestInterceptor(Contract internalWebRequestInterceptor) {
    }

    @Override
    public void setWebViewClientProxy(final ClientProxy webViewClientProxy) {
        this.webViewClientProxy = webViewClientProxy;
    }

    /**
     * Lifts the forced system WebView once the X5 core finishes initialising; the view-init result
     * is ignored.
     */
    public static class CoreInitCallback implements com.tencent.smtt.sdk.QbSdk.PreInitCallback {
        public CoreInitCallback() {
        }

        @Override
        public void onCoreInitFinished() {
            // 内核初始化完毕
            QbSdk.unForceSysWebView();

        }

        @Override
        public void onViewInitFinished(boolean b) {

        }
    }

    /**
     * Chrome events are forwarded with mWebView, the BrowserView given at construction, instead of
     * the X5 WebView argument.
     */
    public class WebChromeClientProxy extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        private BrowserView mWebView;
        private FrameLayout videoViewContainer;

        public WebChromeClientProxy(BrowserView mWebView) {
            this.mWebView = mWebView;
        }

        /**
         * Playback completion and errors both leave fullscreen. Because onError returns false,
         * MediaPlayer then also calls onCompletion, and that second hide returns early since
         * customViewShowing is already false.
         */
        @Override public void onCompletion(MediaPlayer mp) {
            onHideCustomView();
        }

        @Override public boolean onError(MediaPlayer mp, int what, int extra) {
            onHideCustomView();
            return false;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
            // Both buttons call invoke with retain false, so the choice is not remembered and the
            // same origin will be asked again. The base prompt handling is still called after the
            // dialog is shown.
            AlertDialog alert = new AlertDialog(X5WebView.this.getContext());
            alert.create();
            alert.setTitle("提示");
            alert.setMessageText(origin + " 请求获取您的位置信息");
            alert.setPositiveButton("允许", new View.OnClickListener() {
                @Override public void onClick(View v) {
                    callback.invoke(origin, true, false);
                }
            });
            alert.setNegativeButton("拒绝", new View.OnClickListener() {
                @Override public void onClick(View v) {
                    callback.invoke(origin, false, false);
                }
            });
            alert.show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onHideCustomView() {
            // The guard keeps repeated hides harmless, for example the error-then-completion
            // sequence.
            if (!customViewShowing) {
                return;
            }
            if (videoLayout != null) {
                videoLayout.removeView(videoViewContainer);
                videoLayout.setVisibility(View.INVISIBLE);
            }

            // onCustomViewHidden is skipped when the callback's class name contains ".chromium.";
            // the shared state below is reset either way.
            if (customViewCallback != null
                    && !customViewCallback.getClass().getName().contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }
            customViewShowing = false;
            videoViewContainer = null;
            customViewCallback = null;

            // The listener is told after the state is cleared, so any query it makes sees
            // fullscreen as off.
            if (toggledFullscreenCallback != null) {
                toggledFullscreenCallback.onFullscreenToggled(false);
            }
        }

        @Override
        public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
            // The alert message goes to the PromptListener's onJsPrompt; if it returns true,
            // result.confirm() lets the page's alert() return and the default dialog is skipped.
            if (webChromeClientProxy != null && webChromeClientProxy.onJsPrompt(mWebView, url, message)) {
                result.confirm();
                return true;
            }

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onProgressChanged(mWebView, newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(final WebView view, final String title) {
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onTitleReceived(mWebView, title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // Only FrameLayout views enter fullscreen; any other view is ignored with no state
            // change and no fullscreen notice.
            if (!(view instanceof FrameLayout)) {
                return;
            }

            final FrameLayout frame = (FrameLayout) view;
            // The focused child is read before the frame is added to videoLayout.
            final View focusedChild = frame.getFocusedChild();

            customViewShowing = true;
            videoViewContainer = frame;
            X5WebView.this.customViewCallback = customViewCallback;

            if (videoLayout != null) {
                videoLayout.addView(videoViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                videoLayout.setVisibility(View.VISIBLE);
            }

            // A focused VideoView gets this client as its prepared, completion and error listener,
            // so finishing or failing playback leaves fullscreen.
            if (focusedChild instanceof VideoView) {
                final VideoView video = (VideoView) focusedChild;
                video.setOnPreparedListener(this);
                video.setOnCompletionListener(this);
                video.setOnErrorListener(this);
            } else if (getSettings().getJavaScriptEnabled()) {
                boolean isSurface = focusedChild instanceof SurfaceView;
            }
            if (toggledFullscreenCallback != null) {
                toggledFullscreenCallback.onFullscreenToggled(true);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // The FileChooserParams argument is not used; null is passed, and the chooser's return
            // value tells the engine whether it took the request.
            return fileChooser.onShowFileChooser(mWebView.getContext(), filePathCallback, null);
        }

        @Override public void onPrepared(MediaPlayer mp) {

        }

        /**
         * Each of the four chooser entry points uses this view's context, and the pick comes back
         * through the outer onActivityResult.
         */
        public void openFileChooser(final android.webkit.ValueCallback filePathCallback, final String acceptType) {
            fileChooser.openFileChooser(mWebView.getContext(), filePathCallback, acceptType);
        }

        public void showFileChooser(android.webkit.ValueCallback<String[]> filePathCallback, String acceptType, boolean capture) {
            fileChooser.openFileChooserArray(mWebView.getContext(), filePathCallback, acceptType, capture);
        }

        @Override
        public void openFileChooser(final ValueCallback<Uri> filePathCallback, final String fileType, final String capture) {
            fileChooser.openFileChooser(mWebView.getContext(), filePathCallback, fileType, capture);
        }

        public void showFileChooser(android.webkit.ValueCallback<String[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            fileChooser.onShowFileChooserCompat(mWebView.getContext(), filePathCallback, fileChooserParams);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
            // The requested orientation is ignored, and the two-argument overload does the work.
            this.onShowCustomView(view, callback);
        }

    }

    /**
     * Each callback calls the base implementation first, then forwards to the ClientProxy with the
     * BrowserView given at construction.
     */
    public class WebViewClientProxy extends WebViewClient {

        public BrowserView webView;

        public WebViewClientProxy(BrowserView webView) {
            this.webView = webView;
        }

        @Override
        public void onLoadResource(final WebView view, final String url) {
            // Runs for every resource the page loads, so onLoadStarted may fire many times per
            // page.
            super.onLoadResource(view, url);
            if (webViewClientProxy != null) {
                webViewClientProxy.onLoadStarted(webView, url);
            }
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            if (webViewClientProxy != null) {
                webViewClientProxy.onLoadFinished(webView, url);
            }
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            // Page start is reported through onLoadFavicon, and favicon may be null at this point.
            super.onPageStarted(view, url, favicon);
            if (webViewClientProxy != null) {
                webViewClientProxy.onLoadFavicon(webView, url, favicon);
            }
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (webViewClientProxy != null) {
                webViewClientProxy.onError(webView, errorCode, description, failingUrl);
            }
        }

        /**
         * Every SSL error cancels that load, and the ClientProxy is not told.
         */
        @Override public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            //https ssl 错误
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // A true answer from the proxy stops the engine from loading the URL; otherwise the
            // base decision applies.
            if (webViewClientProxy != null) {
                if (webViewClientProxy.shouldOverrideLoad(webView, url)) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    }
}
