package nordaria.privacy;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import nordaria.helper.PermissionHelper;

/**
 * Facts about this app and device used by the privacy texts and the device-id providers.
 */
public class AppInfoHelper {

    private static final AppInfoHelper INSTANCE = new AppInfoHelper();

    public static AppInfoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The device maker, which picks the id provider.
     */
    public String getDeviceType() {
        return Build.MANUFACTURER;
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return PermissionHelper.getInstance().getAppName(context);
    }

    /**
     * The carrier of the SIM by its MCC+MNC; an unknown or missing SIM gives the generic "运营商".
     */
    public static String getOperatorName(Context context) {
        String operator = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            operator = tm.getSimOperator();
        }
        if (TextUtils.isEmpty(operator)) {
            return "运营商";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "中国移动";
            case "46001":
            case "46006":
            case "46009":
                return "中国联通";
            case "46003":
            case "46005":
            case "46011":
                return "中国电信";
            default:
                return "运营商";
        }
    }
}
