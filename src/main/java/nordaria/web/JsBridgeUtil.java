/*
 * Builds JavaScript call strings for a BrowserView and runs them on the view's UI thread, escaping
 * string arguments so they stay inside single-quoted literals. The call helpers pass through
 * formatJs, which fills three slots with the first argument, a fixed "1" and the last argument;
 * postJsCall then evaluates the call and logs what the page returns.
 */
package nordaria.web;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralrazo.scenelib.activity.web.JSParam;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import nordaria.webview2.BrowserView;

import java.util.Locale;

public class JsBridgeUtil {

    /**
     * The whole string must start and end with the same quote: 'a' counts as quoted, a' does not,
     * and because . skips line breaks, a quoted value containing a newline is not treated as
     * quoted.
     */
    public static boolean isQuoted(String first) {
        return first.matches("('.*')|(\".*\")");
    }

    /**
     * Null, empty and already quoted strings come back unchanged; anything else is escaped and
     * wrapped, so it's becomes 'it\'s'.
     */
    public static String quoteIfNeeded(String string) {
        return (!TextUtils.isEmpty(string) && !isQuoted(string)) ?
                String.format(Locale.getDefault(), "'%s'", escapeJs(string)) : string;
    }

    /**
     * Escapes the characters that would end a single-quoted JS literal or its line, including
     * U+2028 and U+2029, which JavaScript treats as line terminators.
     */
    private static String escapeJs(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String formatJs(String format, String p1, String p2) {
        return String.format(Locale.getDefault(), format, p1, "1", p2);
    }

    /**
     * @param msg js返回
     */
    public static void logJsResult(String msg) {
        Log.d("QZS", "onJsResultBack: " + msg);
    }


    public static JSParam parseJsParam(String jsParamJson) {
         if (TextUtils.isEmpty(jsParamJson)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsParamJson, JSParam.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static void postJsCall(View view, BrowserView browserView, String call) {
        view.post(() -> {
            try {
                browserView.evaluateJs(call, JsBridgeUtil::logJsResult);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /** Calls back the page with data as a string argument: method('data', '1', 'waitNext'). */
    public static void postJsCall(View view, BrowserView browserView, String method, String data, String waitNext) {
        callJsWithArgs(view, browserView, method, "'" + escapeJs(data) + "'", waitNext);
    }

    public static void callJs(View view, BrowserView browserView, String format, String param, String waitNext) {
        String call = formatJs(format, escapeJs(param), waitNext);
        postJsCall(view, browserView, call);
    }

    public static void callJsWithArgs(View view, BrowserView browserView, String method, String arg1, String arg2) {
        // arg1 is inserted raw, so the caller supplies its quotes; method becomes part of the
        // format string, so a % in it would be read as a format specifier.
        String call = formatJs(method + "(%s, '%s', '%s');", arg1, arg2);
        postJsCall(view, browserView, call);
    }

    public static void callJsQuoted(View view, BrowserView browserView, String method, String param, String waitNext) {
        String quoted = quoteIfNeeded(param);
        callJsWithArgs(view, browserView, method, quoted, waitNext);
    }

}
