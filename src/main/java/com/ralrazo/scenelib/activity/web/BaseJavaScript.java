/*
 * Bridges page-side JavaScript to native actions for a BrowserView. loadUrl and refresh post
 * messages to messageHandler, which does the actual load on the handler's looper. HdShare and
 * HdDownApp route share and download requests to share channels, a jump intent or
 * BrowserUrlHandler. The webView and urlHandler given at construction are shared by every instance
 * method. setEventsUrlParam is static and independent: it fills a UrlBuilder with signed request
 * parameters.
 */
package com.ralrazo.scenelib.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.analytics.Analytics;
import com.nd.android.snsshare.SharePopupWindow;

import nordaria.calendar.CommonUtils;
import nordaria.account.AccountManager;
import nordaria.config2.DeviceInfo;
import nordaria.share.ShareManager;
import nordaria.share.ShareChannels;
import nordaria.share.ShareContent;
import nordaria.weather2.UrlBuilder;
import nordaria.webview2.BrowserView;
import nordaria.web.BrowserUrlHandler;

public class BaseJavaScript implements JavaScriptIFC{
	
	public BrowserView webView;
	public BrowserUrlHandler urlHandler;
	
	public BaseJavaScript(BrowserView webView,BrowserUrlHandler urlHandler){
		this.webView = webView;
		this.urlHandler = urlHandler;
	}
	
	/*
	 * 根据约定格式得到url参数 拼接向服务器发送请求的URL
	 */
	public static void setEventsUrlParam(UrlBuilder builder, Context context){

		String sessionid = null;

		String loginSessionId = AccountManager.getInstance().getLoginInfo().tqToken;

		// A missing login token becomes an empty sessionid, so the parameter is still sent.
		sessionid = loginSessionId != null ? loginSessionId : "";
				
		builder.putParam("sdktype", String.valueOf(1));
		
		// One timestamp is read and used for both the timestamp parameter and the checkcode input,
		// so the two always match.
		long timestamp = System.currentTimeMillis();
		builder.putParam("timestamp", "" + timestamp);
		builder.putParam("token", null);		
		builder.putParam("sessionid", sessionid);
		StringBuilder sb = new StringBuilder();
		// The checkcode input joins the device IMEI, a literal 4, the version name, the channel,
		// two fixed strings and the timestamp. The result is then hashed with CommonUtils.md5Hex.
		sb.append(DeviceInfo.imei).append("4").
			append(DeviceInfo.versionName).append(Analytics.getChannel(context)).
			append("<APP_ID>").append(timestamp).
			append("<APP_KEY>");
			
		builder.putParam("checkcode", CommonUtils.md5Hex(sb.toString(),false));
	}

	/**
	 * Built with the no-argument Handler constructor, so handleMessage runs on the looper of the
	 * thread that creates this object. Message what 0 lets urlHandler claim the URL before loading
	 * it, and what 1 loads the URL directly.
	 */
	public Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(!urlHandler.handleUrl(webView, msg.obj.toString())){
					String url = msg.obj.toString();
					// Reached only when urlHandler declined the URL; an empty URL is dropped
					// rather than loaded.
					if(!TextUtils.isEmpty(url))
						webView.loadUrl(url);
				}
				break;
			case 1:
				webView.loadUrl(msg.obj.toString());
			default:
				break;
			}
		};
	};
	
	/**
	 * Posts instead of loading directly, so a caller on another thread has the load done on the
	 * handler's thread.
	 */
	public void loadUrl(String url){
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = url;
		messageHandler.sendMessage(msg);
	}
	
	public void refresh(String url){
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = url;
		messageHandler.sendMessage(msg);
	}
	
	@SuppressLint("ShowToast") 
	public void showToast(String text){
		// A null text is ignored instead of reaching Toast.
		if(text == null){
			return;
		}else{
			Toast.makeText(webView.getContext(), text, Toast.LENGTH_SHORT).show();
		} 
	}
	
	public void startActivity(String url){
		// Any failure, such as no app handling the ACTION_VIEW URI, is caught and only printed.
		try{
			Context context = webView.getContext();
			Uri uri = Uri.parse(url);
			context.startActivity(new Intent(Intent.ACTION_VIEW,uri));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 与H5协定H5 活动分享快工具
	 * @param type 分享类型，0及未定义的值弹出分享面板
	 * @param title 分享标题
	 * @param desc 分享网页内容描述
	 * @param linkUrl 分享网页URL
	 * @param icoUrl 分享网页图片Url
	 */
	@JavascriptInterface
	public void HdShare(int type,String title,String desc,String linkUrl, String icoUrl) {
		Context context = webView.getContext();
		
		ShareContent shareContent = ShareContent.ofLink(title, desc, icoUrl, linkUrl);
		// The completion handler does nothing, so share results are not reported back to the page.
		ShareManager.ShareCallback callback = new ShareManager.ShareCallback() {
			
			@Override
			public void onComplete() {
			}
		};
		
		// Share SDKs are initialised before any channel is created.
		ShareChannels.initSdk(context);
		
		// Type 1 creates the WeChat friend channel, 2 WeChat moments, 3 Sina Weibo, and 4 and 5 QQ
		// friend. Type 0 and any other value show the share popup. If a channel comes back null,
		// the request has no effect.
		switch (type) {
			case 0:
				SharePopupWindow.showForShareInfo(webView.getView(), shareContent);
				
				break;
			case 1:
				ShareManager wechatMoments = ShareChannels.createWeChatFriend(context);
				if (null != wechatMoments) {
					wechatMoments.share(shareContent, callback);
				}
				break;
			case 2:
				ShareManager wechatMoments2 = ShareChannels.createWeChatMoments(context);
				if (null != wechatMoments2) {
					wechatMoments2.share(shareContent, callback);
				}
				break;
			case 3:
				//微博
				
				ShareManager sinaWeibo = ShareChannels.createSinaWeibo(context);
				if (null != sinaWeibo) {
					sinaWeibo.share(shareContent, callback);
				}
				
				break;
			case 4:
				//qq
				ShareManager qqFirends = ShareChannels.createQqFriend(context);
				if (null != qqFirends) {
					qqFirends.share(shareContent, callback);
				}
				break;
			case 5:
				ShareManager qqFirends1 = ShareChannels.createQqFriend(context);
				if (null != qqFirends1) {
					qqFirends1.share(shareContent, callback);
				}
				
				break;
			default:
				SharePopupWindow.showForShareInfo(webView.getView(), shareContent);
				break;
		}

	}
	
	/**
	 * 下载app
	 * @param appName
	 * @param packname
	 * @param version
	 * @param size
	 * @param downUrl
	 */
	@JavascriptInterface
	public void HdDownApp(String appName, String packname, String version, String size, String downUrl){
		Context context = webView.getContext();
		
		String url = downUrl;
		UrlBuilder builder = new UrlBuilder(url);       
		// A cAct of 9 marks a jump link: it is opened as an intent, and the method returns without
		// downloading.
		int cAct = JumpUrlControl.parseCAct(builder);
		//判断cAct的值，如果为9，则构建跳转Intent并启动
		if(cAct==9){	
			Intent intent = JumpUrlControl.buildJumpIntent(context, url);
			// Intents that JumpUrlControl reports as consumed are not started.
			if(!JumpUrlControl.isConsumedIntent(intent)){
				intent.putExtra("submit", true);
				// NEW_TASK lets the start succeed from the view's context even when that context
				// is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			return;
		}
		//调用BrowserUrlHandler的静态方法handleDownload，执行下载操作
		Log.i("BaseJavaScript", "downUrl =" + downUrl );
		BrowserUrlHandler.handleDownload(downUrl, context);
		
	}
	
}
