// Stand-in for the Alibaba feedback SDK (not served): base of its HTTP requests (a = the callback, b = the url; a() runs it).
package com.alibaba.sdk.android.feedback.util.a;

import com.alibaba.sdk.android.feedback.util.IWxCallback;

public abstract class a {
    protected IWxCallback a;
    protected String b;

    public a(IWxCallback callback, String url) {
        this.a = callback;
        this.b = url;
    }

    public abstract byte[] a();
}
