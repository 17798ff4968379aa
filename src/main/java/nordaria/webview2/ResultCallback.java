/*
 * Generic alias of the com.tencent.smtt ValueCallback used for evaluateJs results.
 */
package nordaria.webview2;

import com.tencent.smtt.sdk.ValueCallback;

public interface ResultCallback<T> extends ValueCallback<T> {}
