// Stand-in for the Baidu CUID library (bba, not served): a stable device id made from the Android id
// (MD5, upper-case hex).
package com.baidu.android.bba.common.util;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

import nordaria.support.Md5Util;

public class CommonParam {
    public static String getCUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Md5Util.md5String(String.valueOf(androidId)).toUpperCase(Locale.ROOT);
    }
}
