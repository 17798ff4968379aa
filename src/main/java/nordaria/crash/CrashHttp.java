package nordaria.crash;

import android.content.Context;

import nordaria.net.HttpSender;

public class CrashHttp {

    private static HttpSender sender;

    /**
     * The one sender that crash uploads share.
     */
    public static synchronized HttpSender getSender(Context context) {
        if (sender == null) {
            sender = new HttpSender();
        }
        return sender;
    }
}
