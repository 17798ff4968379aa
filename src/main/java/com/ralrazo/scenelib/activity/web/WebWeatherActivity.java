/*
 * Reuses the JS web activity for weather pages and adds cookie persistence. Third-party cookies
 * are enabled on the system web view, and the client proxy installed by the parent's onCreate is
 * read back by reflection and wrapped. The wrapper forwards each callback to the original proxy,
 * schedules a cookie flush one second after each load start, and flushes at once when a load
 * finishes.
 */
package com.ralrazo.scenelib.activity.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.view.SystemWebView;

import nordaria.calendar.TaskExecutor;
import nordaria.util2.ReflectWrapper;
import nordaria.webview2.BrowserView;
import nordaria.webview2.ClientProxy;

public class WebWeatherActivity extends WebViewActivityForJS{

	public final Runnable flushCookiesTask = () -> flushCookies();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which creates and installs the proxy that is read back from
		// the field mWebClient.
		installWebClientProxy();
	}

	public final void installWebClientProxy() {
		SystemWebView webView = (SystemWebView) findViewById(R.id.sys_webview);
		CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		ClientProxy webClient = (ClientProxy) ReflectWrapper.wrap(webView).field("mWebClient").get();
		webView.setWebViewClientProxy(new ProxyWebViewClient(webClient));
	}

	/**
	 * Removing the pending task first means several starts within a second give one flush, a
	 * second after the last start.
	 */
	public final void scheduleFlush() {
		TaskExecutor.removeCallbacks(flushCookiesTask);
		TaskExecutor.postDelayed(flushCookiesTask, 1000L);
	}

	public final void flushCookies() {
		// Cancels any pending delayed flush, so a finished load does not trigger a second flush a
		// moment later.
		TaskExecutor.removeCallbacks(flushCookiesTask);
		CookieManager.getInstance().flush();
	}

	/**
	 * WebWeatherActivity WebViewClient
	 */
	public class ProxyWebViewClient implements ClientProxy {
		public ClientProxy delegate;

		public ProxyWebViewClient(ClientProxy delegate) {
			this.delegate = delegate;
		}

		@Override
		public void onLoadStarted(BrowserView browserView, String url) {
			delegate.onLoadStarted(browserView, url);
			scheduleFlush();
		}

		@Override
		public boolean shouldOverrideLoad(BrowserView browserView, String url) {
			return delegate.shouldOverrideLoad(browserView, url);
		}

		@Override
		public void onError(BrowserView browserView, int errorCode, String description, String failingUrl) {
			delegate.onError(browserView, errorCode, description, failingUrl);
		}

		@Override
		public void onLoadFinished(BrowserView browserView, String url) {
			delegate.onLoadFinished(browserView, url);
			flushCookies();
		}

		@Override
		public void onLoadFavicon(BrowserView browserView, String url, Bitmap bitmap) {
			delegate.onLoadFavicon(browserView, url, bitmap);
		}
	}
}
