/*
 * Classifies the active connection into one of the int constants. WiFi gives WIFI, and mobile
 * without a default proxy gives CMNET. Mobile behind a proxy gives CMWAP, UNIWAP or WAP according
 * to the access-point name. Other transports give ERROR and no usable network gives UNKNOWN.
 * isWapNetwork calls getNetworkType and is true for the three WAP kinds.
 */
package nordaria.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetworkUtil {

    public static final int UNKNOWN = 0;
    public static final int WIFI = 1;
    public static final int CMNET = 2;
    public static final int CMWAP = 3;
    public static final int UNIWAP = 4;
    public static final int WAP = 5;
    public static final int ERROR = 6;

    public static int getNetworkType(Context context) {
        int type = UNKNOWN;

        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // A null info means no active network; an unavailable network is treated the same way.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                DebugLogger.info("", "=====================>无网络");
                return UNKNOWN; // 如果无网络
            }

            int networkType = networkInfo.getType();

            if (networkType == ConnectivityManager.TYPE_WIFI) { // 如果是wifi网络
                DebugLogger.info("", "=====================>wifi网络");
                // The literal 1 equals WIFI.
                type = 1;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {   // 检测手机网络逻辑
                // 如果是使用手机接入网络
                // 需要判断默认接入点
                if (TextUtils.isEmpty(android.net.Proxy.getDefaultHost())) { // cmnet网络
                    type = CMNET;
                }
                // 以下判断是否wap网络或uniwap网络接入点
                else {
                    String netMode;
                    netMode = networkInfo.getExtraInfo();
                    DebugLogger.info("", "netMode ================== " + netMode);
                    if (netMode != null) {
                        // Lowercasing makes "CMWAP" and "cmwap" match alike.
                        netMode = netMode.toLowerCase();
                        if (netMode.equals("cmwap")) {
                            DebugLogger.info("", "=====================>移动wap网络");
                            type = CMWAP;
                        } else if (netMode.equals("3gwap")
                                || netMode.equals("uniwap")) {
                            DebugLogger.info("", "=====================>联通wap网络");
                            type = UNIWAP;
                        } else {
                            // For example, an access point named "3gnet" behind a proxy lands here
                            // as WAP.
                            type = WAP; // 接入点未知的,视为wap联网
                        }
                    } else {
                        type = WAP;
                    }
                }
            } else {
                type = ERROR;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as from a null context, yields ERROR rather than UNKNOWN.
            return ERROR;
        }

        return type;
    }

    public static boolean isWapNetwork(Context context) {
        int netType = getNetworkType(context);
        // WIFI, CMNET, UNKNOWN and ERROR all give false.
        if (netType == CMWAP || netType == UNIWAP || netType == WAP) {
            return true;
        }

        return false;
    }

}
