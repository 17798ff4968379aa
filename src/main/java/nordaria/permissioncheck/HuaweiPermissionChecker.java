/*
 * Adds nothing to DefaultPermissionChecker; PermissionUtils selects it on Huawei devices.
 */
package nordaria.permissioncheck;

public class HuaweiPermissionChecker extends DefaultPermissionChecker {
}
