/*
 * Reads a boolean preference from another component through a ContentProvider call instead of
 * direct SharedPreferences access.
 */
package nordaria.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import nordaria.crash.CrashReporter;

public class ProviderPrefs {

    /***
     * 获取SP里的bool类型值
     */
    public static boolean getSpBoolean(Context context, String key, boolean defaultValue){
        Bundle out = new Bundle();
        // The default travels in the extras under "default", and the key is passed as the call
        // argument.
        out.putBoolean("default", defaultValue);
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse("content://com.dalneno.PetWeather.SpProvider"),
                    "getBool",key,out);
            // A null reply, a reply without "key", or a thrown and reported exception all give
            // defaultValue.
            if(bundle != null && bundle.containsKey("key")) {
                return bundle.getBoolean("key", defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(e);
        }
        return defaultValue;
    }
}
