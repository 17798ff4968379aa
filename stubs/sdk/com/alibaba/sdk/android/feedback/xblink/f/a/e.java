// Stand-in for the Alibaba feedback SDK (not served): signs a request's query text (MD5, hex).
package com.alibaba.sdk.android.feedback.xblink.f.a;

import nordaria.support.Md5Util;

public class e {
    public static String a(String text) {
        return Md5Util.md5String(text);
    }
}
