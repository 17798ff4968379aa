/*
 * Hosts a web page passed in the launching intent, chooses either the system web view or the X5
 * view from the "browser" extra, and surrounds it with back, forward, refresh and home buttons, an
 * offline panel and a title bar. onCreate reads the extras, then calls initView, setupWebView and
 * registerServerReceiver in that order, because each step reads fields the earlier one sets. A
 * BrowserUrlHandler client feeds page events back into the button states, the title history stack
 * and the share helper. Back navigation uses web history first and finishes the activity only when
 * none is left, starting the welcome screen if CalendarApp counts one activity.
 */
package com.ralrazo.scenelib.activity.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.UI.Accessibility.activity.LockTipOperationActivity;
import com.ralrazo.UI.Accessibility.service.MyAccessibility;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.PinterestListActivity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.scenelib.activity.view.SystemWebView;
import com.ralrazo.scenelib.activity.view.X5WebView;
import com.ralrazo.scenelib.customeview.ExpandableLinearLayout;

import nordaria.account.AccountManager;
import nordaria.config2.ChineseTextConverter;
import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceUtils;
import nordaria.calendar.CommonUtils;
import nordaria.contract.ContractImpl;
import nordaria.helper.AnalyticsHelper;
import nordaria.helper2.AccessibilityLauncher;
import nordaria.helper2.ActivityLauncher;
import nordaria.util.IntentUtil;
import nordaria.web.BrowserUrlHandler;
import nordaria.web.SharePresenter;
import nordaria.weather2.HttpToolKit;
import nordaria.weather2.UrlBuilder;
import nordaria.webview2.BrowserView;
import nordaria.webview2.ClientProxy;
import nordaria.webview2.DownloadListener2;
import nordaria.webview2.FullscreenListener;
import nordaria.webview2.PageListener;
import nordaria.webview2.ShowListener;

import java.util.Stack;

public class WebViewActivityForJS extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener, FullscreenListener,
		SharePresenter.ShareHost {

	/**
	 * Attached to this activity as its ShareHost in onCreate; asked whether sharing is visible and
	 * told each started page URL.
	 */
	public final SharePresenter shareHelper = new SharePresenter();

	/**
	 * Registered in onCreate, then unregistered and set to null in onDestroy, so a repeated
	 * destroy skips unregistering.
	 */
	public ServerConnectedReceiver serverConnectedReceiver = new ServerConnectedReceiver();

	/**
	 * Read from the "ActCode" extra; the value 21 shows the bottom layout with the accessibility
	 * button and submits event 370017.
	 */
	public int actCode;

	public TextView titleText;
	public BrowserView webView;
	public SystemWebView systemWebView;
	public ViewStub x5ViewStub;
	public X5WebView x5WebView;
	public ProgressBar progressBar;
	public ConfigHelper sharedPrefs = null;
	public String title;
	/**
	 * Intent URL with the session id appended; replaced by shouldOverrideUrl when a navigated URL
	 * contains "shareType", and returned to the share helper by getUrl.
	 */
	public String url;
	/**
	 * Set to url only when setupWebView finds a network; otherwise it stays null and the home
	 * button loads nothing.
	 */
	public String homeUrl;
	public String sourceUrl;
	public String widgetOpenAssist;
	/**
	 * Decides between stopLoading and reload when the refresh button is pressed.
	 */
	public boolean isLoading;
	public ImageView backwardButton;
	public ImageView forwardButton;
	public ImageView refreshButton;
	public ImageView homeButton;
	public RelativeLayout bottomLayout;
	public Button actionButton;
	/**
	 * The value 3 hides the bottom toolbar and makes the title bar back button walk web history
	 * instead of closing.
	 */
	public int contentType;
	public String browserType;
	public String videoDecodeMode;
	public String navColor;
	public boolean antiHijacking;
	public ExpandableLinearLayout titleLayout;
	public ExpandableLinearLayout toolbarLayout;
	public View errorLayout;
	/**
	 * Becomes 3000 once the accessibility guide screen has been launched; ServerConnectedReceiver
	 * acts only on exactly 3000.
	 */
	public int accessibilityWaitMs;
	public TextView errorText;
	public RelativeLayout videoLayout;
	public ClientProxy webClient;
	/**
	 * Holds the titles that were replaced as pages load: onLoadResource pushes the old title when
	 * the page title changes, and goBack pops one to restore it.
	 */
	public Stack<String> history = new Stack<String>();
	public String analyticsParam;

	@Override
	public void onFullscreenToggled(boolean enable) {
		// While true, handleBackPress consumes one back press and clears the flag instead of
		// navigating.
		skipBackOnce = enable;
	}

	{
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final UrlBuilder builder = new UrlBuilder(url);
				builder.removeParam("act");
				builder.removeParam("sact");
				webView.loadUrl(builder.toString());
			}
		};
	}

	/**
	 * Looks up the logged-in token and appends it only when both the token and the URL are
	 * non-empty; otherwise the URL comes back unchanged, including null.
	 */
	public final String appendSessionId(String url) {
		String sessionID = AccountManager.getInstance().getLoginInfo().tqToken;
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(sessionID)) {
			return appendSessionId(url, sessionID);
		}
		return url;
	}

	/**
	 * Only URLs beginning with one of the two listed prefixes get the parameters, and the
	 * separator depends on whether a query already exists: a prefixed URL with no '?' gets
	 * "?Sdktype=3&sessionid=<id>", while one ending in "?a=1" gets "&Sdktype=3&sessionid=<id>".
	 */
	private String appendSessionId(String url, String sessionID) {
		if (url.startsWith("https://tq.service.example") || url.startsWith("https://hd.service.example")) {
			String append = "Sdktype=3&sessionid=" + sessionID;

			if (url.indexOf("?") != -1) {
				return url + "&" + append;
			} else {
				return url + "?" + append;
			}
		}

		return url;
	}

	/**
	 * Removes the view from the frame with id layout when that frame exists, then destroys it;
	 * used both to discard the system view when X5 is chosen and on activity destroy.
	 */
	public final void destroyWebView(BrowserView browserView) {
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.layout);
		if (mainLayout != null) {
			mainLayout.removeView(browserView.getView());
		}
		browserView.destroy();
	}

	/**
	 * Hides the progress bar, steps back, then works out the button states again: forward becomes
	 * possible, and back stays enabled only if more history remains. Pops one saved title when any
	 * exist. Returns false without changing anything when there is no history, which
	 * handleBackPress uses to decide to finish.
	 */
	public final boolean goBack() {
		if (webView.canGoBack()) {
			progressBar.setVisibility(View.GONE);
			webView.goBack();
			forwardButton.setEnabled(true);
			if (webView.canGoBack()) {
				backwardButton.setEnabled(true);
			} else {
				backwardButton.setEnabled(false);
			}

			if (!history.isEmpty()) {
				String title = history.pop();
				titleText.setText(title);
			}
			return true;
		}
		return false;
	}

	/**
	 * Works like goBack for forward history, but leaves the title and the history stack alone.
	 */
	public final boolean goForward() {
		if (webView.canGoForward()) {
			progressBar.setVisibility(View.GONE);
			webView.goForward();
			backwardButton.setEnabled(true);
			if (webView.canGoForward()) {
				forwardButton.setEnabled(true);
			} else {
				forwardButton.setEnabled(false);
			}
			return true;
		}
		return false;
	}

	/**
	 * Listens for the server-connected action that ServerConnectedReceiver handles; skipped when
	 * the receiver field is null.
	 */
	public final void registerServerReceiver() {
		if (serverConnectedReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("OneKeySetAdapter.ACTION_SERVER_CONNECTED");
			registerReceiver(serverConnectedReceiver, filter);
		}
	}

	/**
	 * Needs initView to have run first, because it reads systemWebView, x5ViewStub, videoLayout
	 * and the error views.
	 */
	public final void setupWebView() {
		// 加载webView
		if ("tengxun".equalsIgnoreCase(browserType)) {
			X5WebView.initWebEnvironment(getApplicationContext());

			// The system view is destroyed and detached before the stub is inflated, so one web
			// view remains in the layout; clearing x5ViewStub keeps a second call from inflating
			// again.
			destroyWebView(systemWebView);
			if (x5ViewStub != null) {
				webView = x5WebView = (X5WebView) x5ViewStub.inflate()
						.findViewById(R.id.x5_webview);
				x5ViewStub = null;
			}
		} else {
			webView = systemWebView;
		}

		// Whichever view was chosen gets the fullscreen video container and this activity as
		// fullscreen callback, which drives skipBackOnce.
		webView.setVideoLayout(videoLayout);
		webView.setToggledFullscreenCallback(this);

		webView.getView().setOnLongClickListener(this);

		// 网页回调接口
		webView.addJavascriptInterface(new TqWeb(webView), "tqweb");

		// 硬解码/软解码
		if (!TextUtils.isEmpty(videoDecodeMode)) {
			// Any value other than "hard" or "soft" keeps the view's default layer type.
			if (videoDecodeMode.equals("hard")) {
				webView.getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
			} else if (videoDecodeMode.equals("soft")) {
				webView.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}

		webView.clearCache();
		webView.setDownloadListener(new DownloadListener2() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Any download hands the URL to BrowserUrlHandler and closes this screen.
				BrowserUrlHandler.handleDownload(url, WebViewActivityForJS.this);
				finish();
			}
		});

		// Request interception is installed only when the anti_hijacking extra is true.
		if (antiHijacking) {
			webView.setWebResourceRequestInterceptor(new ContractImpl());
		}

		// 在首次进入时加载链接
		if(HttpToolKit.getActiveNetworkType(this) == null) {
			// show the No Internet UI
			errorLayout.setVisibility(View.VISIBLE);
			// With no active network the page is not loaded at all; the error panel becomes
			// clickable so onClick can retry.
			errorLayout.setOnClickListener(this);
			errorText.setText(R.string.no_net_error_tip);
		} else {
			errorLayout.setVisibility(View.GONE);
			// hide the No Internet UI if you had shown
			this.homeUrl = this.url;
			// The regex masks the value up to the next '&', so "x=1&sessionid=abc&y=2" is logged
			// as "x=1&sessionid=***&y=2".
			if (url != null) {
				// the session id must not reach the log
				Log.e("url", url.replaceAll("sessionid=[^&]*", "sessionid=***"));
			}
			webView.loadUrl(this.homeUrl);
		}
	}

	/**
	 * Finishes the activity on the "js_request_close_activity" broadcast; registered only between
	 * onResume and onPause.
	 */
	public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Falls back in order: a pending fullscreen skip, then web history, then closing. When closing
	 * and CalendarApp reports exactly one activity, the welcome intent is started after finish.
	 */
	public final void handleBackPress() {
		if (skipBackOnce) {
			skipBackOnce = false;
		} else if (!goBack()) {
			finish();
			if (CalendarApp.getInstance().getActivityCount() == 1) {
				Intent intent = CalendarApp.getWelcomeIntent(this);
				startActivity(intent);
			}
		}
	}

	/**
	 * Reloads the raw "URL" extra with the session id appended; does nothing before setupWebView
	 * has set webView.
	 */
	public void loadIntentUrl() {
		if (webView != null)
			webView.loadUrl(appendSessionId(getIntent().getExtras().getString("URL")));
	}

	public boolean skipBackOnce = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		setContentView(R.layout.common_webview_js);

		setupTitleBar(com.dalneno.ad.R.id.title);

		sharedPrefs = ConfigHelper.getInstance(getApplicationContext());
		actCode = getIntent().getExtras().getInt("ActCode");
		// url must be set here, before initView, because initView checks it for "infoFrom".
		url = appendSessionId(getIntent().getExtras().getString("URL"));
		getIntent().getExtras().getInt("TYPE");
		title = getIntent().getExtras().getString("TITLE");
		sourceUrl = appendSessionId(getIntent().getExtras().getString("srcUrl"));
		contentType = getIntent().getExtras().getInt("content", 0);
		browserType = getIntent().getExtras().getString("browser");
		videoDecodeMode = getIntent().getExtras().getString("videoDecode");
		navColor = getIntent().getExtras().getString("navColor");
		antiHijacking = getIntent().getExtras().getBoolean("anti_hijacking");
		// Empty when the preference is missing; combined with actCode 21, an empty value shows a
		// failure toast.
		widgetOpenAssist = this.sharedPrefs.getStringWithDefault("widget_open_assist", "");

		// 初始化UI
		initView();
		// Order matters: setupWebView uses the views found by initView and loads url.
		setupWebView();
		registerServerReceiver();

		// Failures while attaching the share helper or reading the app identifier are swallowed,
		// leaving analyticsParam null.
		try {
			shareHelper.attach(this);
			analyticsParam = DeviceUtils.getAppIdentifier();
		} catch (Exception e) {
			// ignore
		}

		UrlBuilder builder = new UrlBuilder();
		builder.parse(url);
		String encodedTitle = builder.getParam("title");

		String decodedTitle = encodedTitle != null ? ChineseTextConverter.decode(encodedTitle) : "";
		if (TextUtils.isEmpty(decodedTitle) && !TextUtils.isEmpty(title)) {

		}


		if (actCode == 21) {
			if (TextUtils.isEmpty(widgetOpenAssist)) {
				Toast.makeText(this, "内容获取失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
			Analytics.submitEvent(this, 370017, analyticsParam);

			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}

		// The handler gets the page URL as referer and, below, the source URL as APK name, a
		// download-shown listener and page callbacks, before being installed on the web view.
		webClient = new BrowserUrlHandler(this);
		((BrowserUrlHandler) webClient).setReferer(url);

		if (this.webClient instanceof BrowserUrlHandler) {
			((BrowserUrlHandler) this.webClient).setApkName(this.sourceUrl);
			((BrowserUrlHandler) this.webClient).setDownloadListener(new ShowListener() {
				@Override
				public void onShow() {
					// Closes 400 ms after the download UI is shown, with the same welcome-screen
					// fallback as the back path.
					webView.getView().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
							if (CalendarApp.getInstance().getActivityCount() == 1) {
								Intent intent = CalendarApp.getWelcomeIntent(WebViewActivityForJS.this);
								startActivity(intent);
							}
						}
					}, 400L);
				}
			});

			((BrowserUrlHandler)this.webClient).setListener(new PageListener() {
				@Override
				public void onReceivedUrl(String url) {
					// Skipped when the page came from the Pinterest list; otherwise the title is
					// replaced by a label that carries the received URL in its tag, which
					// pinterestClickListener reads.
					final Bundle bundle = getIntent().getExtras();
					boolean isFromPinterest = bundle.getBoolean(
							"is_from_pinterest_list_activity", false);
					if (!isFromPinterest) {
						titleText.setVisibility(View.GONE);
						final TextView jumpPinterestLabel = (TextView) findViewById(R.id.jump_pinterest);
						jumpPinterestLabel.setTag(url);
						jumpPinterestLabel.setVisibility(View.VISIBLE);
						jumpPinterestLabel.setOnClickListener(pinterestClickListener);

						// When the share button is visible, the label gets a 16 dp right margin,
						// converted by screen density.
						if (shareHelper.isShareVisible()) {
							final ViewGroup.MarginLayoutParams p
									= (ViewGroup.MarginLayoutParams) jumpPinterestLabel.getLayoutParams();
							p.rightMargin = CommonUtils
									.dpToPxByDensity(getApplicationContext(),  16.0F);
							jumpPinterestLabel.setLayoutParams(p);
						}
					}
				}

				@Override
				public boolean shouldOverrideUrl(BrowserView view, String url) {
					if (url.toLowerCase().contains("action://share")) {
						shareHelper.share(view.getView(), null);
					} else if (url.contains("shareType")) {
						WebViewActivityForJS.this.url = url;
					}

					return true;
				}

				@Override
				public void onPageFinished(BrowserView view, String url) {
				}

				@Override
				public void onLoadResource(BrowserView view, String arg1) {
					// Recomputed on every resource load, with home enabled together with back.
					if (view.canGoBack()) {
						WebViewActivityForJS.this.backwardButton.setEnabled(true);
						WebViewActivityForJS.this.homeButton.setEnabled(true);
					} else {
						WebViewActivityForJS.this.backwardButton.setEnabled(false);
						WebViewActivityForJS.this.homeButton.setEnabled(false);
					}

					if (view.canGoForward()) {
						WebViewActivityForJS.this.forwardButton.setEnabled(true);
					} else {
						WebViewActivityForJS.this.forwardButton.setEnabled(false);
					}
					// Titles are tracked only on KitKat and later; a new non-empty title pushes
					// the old one onto history for goBack to restore.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						final String newTitle = view.getTitle();

						if (titleText != null && !TextUtils.isEmpty(newTitle)
								&& !newTitle.equals(titleText.getText().toString())) {
							history.push(titleText.getText().toString());
							titleText.setText(newTitle);
						}
					}
				}

				@Override
				public void onPageStarted(BrowserView view, String url, Bitmap arg1) {
					// Local URLs go to an activity built by IntentUtil, and this screen finishes
					// only if starting it succeeds; a null intent is ignored.
					if (IntentUtil.isLocalUrl(url)) {
						final Context context = view.getContext();
						final Intent localIntent = IntentUtil.buildViewIntent(context, url);

						if (localIntent != null) {
							try {
								context.startActivity(localIntent);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						// Any other start enables back and home and lets the share helper react to
						// the new URL.
						WebViewActivityForJS.this.backwardButton.setEnabled(true);
						WebViewActivityForJS.this.homeButton.setEnabled(true);
						shareHelper.updateShareState(url);
					}
				}

			});

			// The "Android" interface is added only to the system view, while "tqweb" was added to
			// both in setupWebView.
			if (!"tengxun".equalsIgnoreCase(browserType)) {
				this.webView.addJavascriptInterface(new BaseJavaScript(webView,
						(BrowserUrlHandler) webClient), "Android");
			}
		}

		// Installs the handler as the view's client proxy; WebWeatherActivity reads this back and
		// wraps it.
		if (this.webClient != null) {
			this.webView.setWebViewClientProxy(this.webClient);
		}

		handlePushIntent();
	}

	/**
	 * Does nothing below Jelly Bean. If AccessibilityLauncher opens settings itself the method
	 * stops; otherwise it opens settings and, 500 ms later, shows the guide screen and sets
	 * accessibilityWaitMs to 3000, so a later server-connected broadcast reopens settings.
	 */
	public final void requestAccessibility() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (AccessibilityLauncher.startSettingsActivity(this)) {
				return;
			}

			try {
				MyAccessibility.openAccessibilitySettings(this);
				Handler accessibilityHandler = new Handler();
				accessibilityHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent toAccessibilityActivity = new Intent(WebViewActivityForJS.this,
								LockTipOperationActivity.class);
						toAccessibilityActivity.putExtra("MOBILE_PHONE_SYSTEM_TYPE", 700);

						ActivityLauncher.startActivity(WebViewActivityForJS.this, toAccessibilityActivity);

						accessibilityWaitMs = 3000;
					}
				}, 500L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Submits the push entry event only when the "submit" extra is true, and event 370013 when the
	 * widget guide extra is set; any exception is printed and ignored so onCreate still completes.
	 */
	public final void handlePushIntent() {
		try {
			boolean needAnalytics = getIntent().getBooleanExtra("submit", false);
			if (needAnalytics) {
				int pushType = getIntent().getIntExtra("push_type", 0);
				String pushLabel = getIntent().getStringExtra("push_label");
				AnalyticsHelper.submitEntryEventWithText(this, pushType, pushLabel);
			}

			if (getIntent().getBooleanExtra("WIDGET_STAGNATION_SHOW_GUIDE_EVENT", false)) {
				Analytics.submitEvent(this, 370013);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* set up the active UI obejcts for the activity */
	public final void initView() {
		titleText = (TextView) findViewById(R.id.title_txt);

		systemWebView = (SystemWebView) findViewById(R.id.sys_webview);
		x5ViewStub = (ViewStub) findViewById(R.id.vs_x5_webview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		backwardButton = (ImageView) findViewById(R.id.browser_backward);
		forwardButton = (ImageView) findViewById(R.id.browser_forward);
		refreshButton = (ImageView) findViewById(R.id.browser_refresh);
		homeButton = (ImageView)findViewById(R.id.browser_home);
		titleLayout = (ExpandableLinearLayout) findViewById(com.dalneno.ad.R.id.title);
		// The expandable bars are given their full heights: 50 dp for the title and 42 dp for the
		// toolbar.
		titleLayout.setOriginalHeight(CommonUtils.dpToPx(50.0F));
		toolbarLayout = (ExpandableLinearLayout) findViewById(R.id.toolbar);
		toolbarLayout.setOriginalHeight(CommonUtils.dpToPx(42.0F));
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		actionButton = (Button) findViewById(R.id.btn);

		actionButton.setOnClickListener(this);
		backwardButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);

		// Navigation buttons start disabled; the page callbacks enable them.
		backwardButton.setEnabled(false);
		forwardButton.setEnabled(false);
		homeButton.setEnabled(false);

		errorLayout = findViewById(R.id.error_layout);
		videoLayout = (RelativeLayout) findViewById(R.id.layoutVideo);

		errorText = (TextView) findViewById(R.id.error_text);

		// 隐藏底部控件栏
		if (url.contains("infoFrom") || contentType == 3) {
			toolbarLayout.setVisibility(View.GONE);
		}

		// 设置标题栏背景色
		if (!TextUtils.isEmpty(navColor)) {
			// A colour string that cannot be parsed is caught, and the title bar keeps its layout
			// colour.
			try {
				int color = Color.parseColor(navColor);
				titleLayout.setBackgroundColor(color);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		webView.onActivityResult(requestCode, intent);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch(id) {
			case R.id.browser_backward:
				goBack();
				break;
			case R.id.browser_forward:
				goForward();
				break;
			case R.id.browser_home:
				if (this.homeUrl != null) {
					webView.loadUrl(this.homeUrl);
				}
				// Home is disabled after the click even when homeUrl is null; onLoadResource
				// enables it again when history allows.
				homeButton.setEnabled(false);
				break;
			case R.id.browser_refresh:
				if (isLoading) {
					webView.stopLoading();
				} else{
					webView.reload();
				}
				break;
			case R.id.btnBack:
				// Content type 3 walks web history like the hardware back key; other types close
				// at once, with the welcome fallback.
				if (contentType == 3) {
					this.handleBackPress();
				} else {
					finish();
					if (CalendarApp.getInstance().getActivityCount() == 1) {
						Intent intent = CalendarApp.getWelcomeIntent(this);
						startActivity(intent);
					}
				}
				break;
			case R.id.btn:
				requestAccessibility();
				Analytics.submitEvent(this, 370016, analyticsParam);

				break;
			case R.id.error_layout:
				// Retry path for the offline panel: it stays visible while offline; otherwise it
				// reloads the raw intent URL with the session id, not the url field that
				// shouldOverrideUrl may have changed.
				if(HttpToolKit.getActiveNetworkType(this) == null) {
					// show the No Internet UI
					errorLayout.setVisibility(View.VISIBLE);
					errorLayout.setOnClickListener(this);
					errorText.setText(R.string.no_net_error_tip);
				} else {
					errorLayout.setVisibility(View.GONE);
					// hide the No Internet UI if you had shown
					String intentUrl = getIntent().getStringExtra("URL");
					if (intentUrl != null) {
						webView.loadUrl(appendSessionId(intentUrl));
					}
				}
			default:
				break;
		}
	}

	@Override
	public boolean onLongClick(View arg0) {
		// Returns true only when the web view treats the long press as an image save offer,
		// leaving other long presses to default handling.
		if (null == webView) {
			return false;
		}

		if (webView.offerToSaveImage()) {
			return true;
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
		// Paired with the registration in onResume, so the close broadcast reaches the activity
		// only while it is resumed.
		this.unregisterReceiver(closeReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (webView != null) {
			webView.onResume();
		}

		IntentFilter closeFilter = new IntentFilter("js_request_close_activity");
		registerReceiver(closeReceiver, closeFilter);
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void onDestroy() {
		try {
			// Setting the field to null makes a second destroy skip unregistering; errors from
			// unregistering are printed and ignored.
			if (serverConnectedReceiver != null) {
				unregisterReceiver(serverConnectedReceiver);
				serverConnectedReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Destroys whichever view setupWebView picked, before the base class is destroyed.
		destroyWebView(webView);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; other keys fall through to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Acts only on a String tag that begins with "http" in any case; opens the Pinterest list with
	 * that URL and the nav colour, then closes this screen.
	 */
	public View.OnClickListener pinterestClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getTag() != null && (view.getTag() instanceof String)) {
				final String urlRetrieved = (String) view.getTag();

				if (urlRetrieved.toLowerCase().startsWith("http")) {
					Analytics.submitEvent(WebViewActivityForJS.this, 470013);
					Intent intent = new Intent(WebViewActivityForJS.this, PinterestListActivity.class);
					intent.putExtra(PinterestListActivity.URL_EXTRA_KEY, urlRetrieved);
					intent.putExtra("navColor", navColor);
					startActivity(intent);
					finish();
				}
			}
		}
	};

	/**
	 * 收到服务连接广播后，若之前已请求过辅助功能引导，则再次打开辅助功能设置。
	 */
	public class ServerConnectedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Null intents and other actions are ignored; launcher errors are printed.
			if (intent == null) {
				return;
			}
			String action = intent.getAction();

			if ("OneKeySetAdapter.ACTION_SERVER_CONNECTED".equals(action)) {
				try {
					if (3000 == accessibilityWaitMs) {
						AccessibilityLauncher.startSettingsActivity(context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
