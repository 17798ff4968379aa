/*
 * Static wrapper around one shared ProtectedContext that adds or removes named system services
 * from protection and starts or stops package manager protection. init must run first: any method
 * that reaches protectedContext before then throws NullPointerException.
 */
package nordaria.task2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.MainThread;

import com.ralrazo.system.extend.ProtectedContext;

import nordaria.guide.GuideNavigator;
import nordaria.helper.PermissionHelper;
import nordaria.permission.PermissionChecker;

public class ProtectServiceHelper {

    public static ProtectedContext protectedContext;

    public static void removeWifiService() {
        removeProtectedService("wifi");
    }

    public static void startPackageManagerProtect() {
        protectedContext.startProtectedPackageManager();
    }

    public static void init(Context context) {
        protectedContext = new ProtectedContext(context);
    }

    public static PackageManager getProtectedPackageManager() {
        return protectedContext.getPackageManager();
    }

    public static Object getProtectedSystemService(String name) {
        return protectedContext.getSystemService(name);
    }

    public static void removePhoneService() {
        ProtectServiceHelper.removeProtectedService("phone");
    }

    /**
     * Protects the phone service only while READ_PHONE_STATE is not granted, and the wifi service
     * while the guide is active. Below API 29 the permission check goes through PermissionChecker,
     * from API 29 through PermissionHelper.
     */
    public static void addServicesIfNeeded(Context context) {
        boolean hasPhoneStatePermission;
        if (Build.VERSION.SDK_INT < 29) {
            hasPhoneStatePermission = new PermissionChecker().checkPermission(context, "android.permission.READ_PHONE_STATE");
        } else {
            hasPhoneStatePermission = PermissionHelper.hasPermissions(context, "android.permission.READ_PHONE_STATE");
        }
        if (!hasPhoneStatePermission) {
            ProtectServiceHelper.addProtectService(context, "phone");
        }
        boolean isGuideActive = GuideNavigator.isGuideActive();
        if (isGuideActive) {
            ProtectServiceHelper.addProtectService(context, "wifi");
        }
    }

    public static void stopPackageManagerProtect() {
        protectedContext.stopProtectedPackageManager();
    }

    /**
     * The annotation marks main-thread use for tooling only; nothing here checks the thread at
     * runtime.
     */
    @MainThread
    public static void addProtectService(Context context, String serviceName) {
        protectedContext.addProtectService(context, serviceName);
    }

    @MainThread
    public static void removeProtectedService(String serviceName) {
        protectedContext.removeProtectedService(serviceName);

    }

}
