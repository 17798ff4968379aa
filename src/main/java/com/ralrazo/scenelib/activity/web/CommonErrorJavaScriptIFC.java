/*
 * Reloads a fixed URL into a WebView: refresh posts the URL given at construction to handler,
 * which loads it on the handler's looper thread and skips a null URL.
 */
package com.ralrazo.scenelib.activity.web;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

public class CommonErrorJavaScriptIFC implements JavaScriptIFC {

	public String url = null;
	public WebView webView = null;
	
	public CommonErrorJavaScriptIFC(WebView webView,String url){
		this.webView = webView;
		this.url = url;
	}
	
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(msg.obj!=null){
					webView.loadUrl(msg.obj.toString());
				}
				break;
			}
		};
	};
	
	public void refresh() {
		Message msg = Message.obtain();
		msg.what=0;
		msg.obj=url;
		handler.sendMessage(msg);		
	}

}
