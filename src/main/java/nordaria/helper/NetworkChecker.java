package nordaria.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrazo.UI.CalendarApp;

import nordaria.config2.DeviceUtils;

public class NetworkChecker {

    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtils.isNetworkConnected(context);
    }

    /**
     * The app's active network, or null when there is none.
     */
    public static NetworkInfo getNetworkInfo() {
        return getNetworkInfo(CalendarApp.appContext);
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * "none", or the type with its subtype and state, such as "MOBILE(LTE) CONNECTED".
     */
    public static String describeNetwork(NetworkInfo info) {
        if (info == null) {
            return "none";
        }
        StringBuilder builder = new StringBuilder(info.getTypeName());
        String subtype = info.getSubtypeName();
        if (subtype != null && subtype.length() > 0) {
            builder.append('(').append(subtype).append(')');
        }
        builder.append(' ').append(info.getState());
        return builder.toString();
    }
}
