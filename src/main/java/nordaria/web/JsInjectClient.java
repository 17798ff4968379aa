/*
 * WebView client that runs a script once, after the first page finishes loading, through a
 * javascript: URL before API 19 and evaluateJavascript from 19 on. An empty script submits an
 * analytics event instead, and injected is set either way. SSL errors cancel the load, as in
 * SslIgnoreClient.
 */
package nordaria.web;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;

/**
 * 仅支持js注入一次网页
 */
public class JsInjectClient extends SslIgnoreClient {

    public String script;
    public boolean injected;

    public JsInjectClient(String script) {
        injected = false;
        this.script = script;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!injected){
            if(!TextUtils.isEmpty(script)) {
                //对小于4.4的系统进行兼容
                if(Build.VERSION.SDK_INT < 19) {
                    view.loadUrl("javascript:"+script);
                }else {
                    view.evaluateJavascript(script, null);
                }
            }else {
                Analytics.submitEvent(CalendarApp.appContext, 460038);
            }
            injected = true;
        }

    }
}
