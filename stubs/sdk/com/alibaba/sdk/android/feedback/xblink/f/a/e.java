// Stand-in for the Alibaba feedback SDK (not served): signs a request's query text (MD5, hex).
package com.alibaba.sdk.android.feedback.xblink.f.a;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class e {
    public static String a(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception ex) {
            return "";
        }
    }
}
