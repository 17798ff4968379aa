package nordaria.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.ralrazo.analytics.Analytics;
import com.yanzhenjie.permission.option.Option;

import nordaria.config2.ChineseTextConverter;
import nordaria.config2.DeviceInfo;
import nordaria.config2.DeviceUtils;
import nordaria.dialog.AlertDialog;
import nordaria.permission.ResultCallback;
import nordaria.permissioncheck.PermissionUtils;
import nordaria.permissionrequest.PermissionRequest;
import nordaria.task2.ProtectServiceHelper;
import nordaria.util.PushTokenHelper;
import nordaria.util3.PlatformUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    public static String cityActivityShownKey = "PERMISSION_SHOW_IN_CITY_ACTIVITY";
    public static String mainActivityShownKey = "PERMISSION_HAS_SHOW_IN_MAIN_ACTIVITY";
    public static String requestFirstKey = "PERMISSION_REQUEST_FIRST";
    public boolean permissionsChecked = false;

    public static void requestPermissionsFor(PermissionHelper helper, String[] permissions, Context context) {
        helper.requestPermissions(permissions, context);
    }

    public static Option getRequester(Context context) {
        // Requests from a child activity go through its parent
        if ((context instanceof Activity) && ((Activity) context).getParent() != null) {
            context = ((Activity) context).getParent();
        }
        return nordaria.permission.PermissionHelper.newRequest(context);
    }

    public static void checkStoragePermission(final Context context, Runnable action) {
        if (context == null || action == null) {
            return;
        }
        if (PermissionUtils.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            action.run();
            return;
        }
        StringBuilder text = new StringBuilder(PermissionHelper.getInstance().getAppName(context) + "未被授予")
                .append("写入存储卡权限，")
                .append("当前功能不能正常使用");
        String title = "权限提醒";
        AlertDialog dialog = new AlertDialog(context);
        dialog.create();
        dialog.setTitle(title);
        dialog.setMessageText(text.toString());
        dialog.setPositiveButton("前往开启", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTimestamp = System.currentTimeMillis();
                if (DeviceUtils.isHuawei() && !SettingsPrefs.getSettingBoolean("PERMISSION_REQUEST_IN_SETTING", false)) {
                    PermissionRequest request = getRequester(v.getContext()).runtime().permissions("android.permission.WRITE_EXTERNAL_STORAGE");
                    request.onGranted(new ResultCallback<List<String>>() {
                        @Override
                        public void onResult(List<String> data) {
                            action.run();
                        }
                    });
                    request.onDenied(new ResultCallback<List<String>>() {
                        @Override
                        public void onResult(List<String> data) {
                            // A denial this fast means the system did not show the prompt
                            if (System.currentTimeMillis() - startTimestamp < 800) {
                                SettingsPrefs.putSettingBoolean("PERMISSION_REQUEST_IN_SETTING", true);
                                PermissionHelper.getInstance().openAppSettings(context);
                            }
                        }
                    });
                    request.start();
                    return;
                }
                PermissionHelper.getInstance().openAppSettings(context);
            }
        });
        dialog.setNegativeButton("暂不开启", null);
        dialog.show();
    }

    public static PermissionHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    public PermissionHelper() {
    }

    public static boolean hasActivityPermissions(Activity context, String... perms) {
        return PermissionUtils.hasActivityPermissions(context, perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        return PermissionUtils.hasPermissions(context, perms);
    }

    public static class SingletonHolder {
        public static final PermissionHelper INSTANCE = new PermissionHelper();

        public static PermissionHelper getInstance() {
            return INSTANCE;
        }
    }

    public void initSdk(Context context) {
        DeviceInfo.refreshImei(context);
        DeviceInfo.refreshImsi(context);
        Analytics.init(context);
        String cuid = Analytics.getCUID(context);
        String converted = ChineseTextConverter.convert(cuid);
        DeviceInfo.cuid = converted;
        DeviceInfo.refreshUserId(context);
        PushTokenHelper.initPush((Application) context.getApplicationContext());
    }

    @SuppressLint("MissingPermission")
    public void initIfNeeded(Context context) {
        if ((SettingsPrefs.getSettingBoolean(requestFirstKey, false) || SettingsPrefs.getSettingBoolean(mainActivityShownKey, false)) && !this.permissionsChecked) {
            initSdk(context);
            this.permissionsChecked = true;
        }
    }

    public boolean isFirstRequest(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        return SettingsPrefs.getSettingBoolean("Permission_FIRST_" + permission, true);
    }

    public void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
        } else if (currentapiVersion <= 8) {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    public void markPermissionRequested(String permission, boolean request) {
        SettingsPrefs.putSettingBoolean("Permission_FIRST_" + permission, request);
    }

    public void showLocationRationale(final Context context, final PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < 23) {
            if (callback != null) {
                callback.onGranted();
                return;
            }
            return;
        }
        AlertDialog dialog = new AlertDialog(context);
        dialog.create();
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("android.permission.ACCESS_COARSE_LOCATION");
        String title = "权限提醒";
        String message = "天气精灵会根据天气的变化而变化，请告诉精灵您所在的城市才能为您展示同步的天气状态，开启以下权限或手动选择您所在城市";
        dialog.setTitle(title);
        dialog.setMessage(toSpannable(buildPermissionMessage(context, message, permissions)));
        dialog.setMessageAlignLeft();
        dialog.setPositiveButtonSpan(getOpenSettingsLabel(), view -> requestLocationFromContext(context, callback, view));
        dialog.setNegativeButton("手动选择", view -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
        dialog.show();
    }

    public void showCoarseLocationDialog(final Context context, final PermissionCallback callback) {
        AlertDialog dialog = new AlertDialog(context);
        dialog.create();
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("android.permission.ACCESS_COARSE_LOCATION");
        String title = "权限提醒";
        SpannableString message = buildDefaultRationaleText(context, permissions);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setMessageAlignLeft();
        dialog.setPositiveButtonSpan(getOpenSettingsLabel(), view -> requestLocationFromView(callback, view));
        dialog.setNegativeButton("取消", view -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
        dialog.show();
    }

    public void showPhoneStateDialog(final Context context, final PermissionCallback callback) {
        final AlertDialog dialog = new AlertDialog(context);
        dialog.create();
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("android.permission.READ_PHONE_STATE");
        String title = "权限提醒";
        SpannableString message = buildDefaultRationaleText(context, permissions);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setMessageAlignLeft();
        dialog.setPositiveButtonSpan(getOpenSettingsLabel(), view -> requestPhoneStateFromView(dialog, context, callback, view));
        dialog.setNegativeButton("取消", view -> {
            dialog.setOnDismissListener(null);
            if (callback != null) {
                callback.onCancel();
            }
        });
        dialog.setOnDismissListener(dialogInterface -> {
            if (callback != null) {
                callback.onGranted();
            }
        });
        dialog.show();
    }

    public void showStorageDialog(final Context context) {
        AlertDialog dialog = new AlertDialog(context);
        dialog.create();
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        String title = "权限提醒";
        SpannableString message = buildDefaultRationaleText(context, permissions);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setMessageAlignLeft();
        dialog.setPositiveButtonSpan(getOpenSettingsLabel(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] requesrPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                PermissionHelper.requestPermissionsFor(PermissionHelper.this, requesrPermissions, v.getContext());
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    private void requestLocationFromContext(Context context, PermissionCallback callback, View view) {
        String[] requesrPermissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        requestPermissionsWithCallback(requesrPermissions, context, callback);
    }

    private void requestLocationFromView(PermissionCallback callback, View view) {
        String[] requesrPermissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        requestPermissionsWithCallback(requesrPermissions, view.getContext(), callback);
    }

    private void requestPhoneStateFromView(AlertDialog dialog, Context context, PermissionCallback callback, View view) {
        dialog.setOnDismissListener(null);
        String[] requesrPermissions = {"android.permission.READ_PHONE_STATE"};
        requestPermissionsWithCallback(requesrPermissions, context, callback);
    }

    public final void requestPermissions(String[] permissions, Context context) {
        requestPermissionsWithCallback(permissions, context, null);
    }

    public void requestPermissionsWithCallback(final String[] permissions, final Context context, final PermissionCallback callback) {
        PermissionRequest request = PermissionUtils.requestPermissions(context, permissions);
        if (request != null) {
            for (String permission : permissions) {
                markPermissionRequested(permission, false);
            }
            final long timestamp = System.currentTimeMillis();
            if (callback != null) {
                request.onGranted(new ResultCallback<List<String>>() {
                    @Override
                    public void onResult(List<String> data) {
                        if (data.contains("android.permission.READ_PHONE_STATE")) {
                            ProtectServiceHelper.removePhoneService();
                        }
                        callback.onGranted();
                    }
                });
            }
            request.onDenied(new ResultCallback<List<String>>() {
                @Override
                public void onResult(List<String> data) {
                    // A denial this fast means the system did not show the prompt
                    if (System.currentTimeMillis() - timestamp < 800) {
                        SettingsPrefs.putSettingBoolean("PERMISSION_REQUEST_IN_SETTING", true);
                        PermissionUtils.release(context);
                        if (callback != null) {
                            callback.onDenied();
                            return;
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onGranted();
                    }
                }
            });
            request.start();
            return;
        }
        PermissionUtils.release(context);
        if (callback != null) {
            callback.onDenied();
        }
    }

    public SpannableString buildRationaleText(Context context, String content, ArrayList<String> permissions) {
        return toSpannable(buildPermissionMessage(context, content, permissions));
    }

    public SpannableString buildDefaultRationaleText(Context context, ArrayList<String> permissions) {
        return toSpannable(buildMessage(context, permissions));
    }

    public final String buildPermissionMessage(Context context, String header, ArrayList<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder("" + header);
        for (String permission : permissions) {
            if ("android.permission.READ_PHONE_STATE".equals(permission) && !PlatformUtils.isAndroidQOrNewer() && !PermissionUtils.hasPermissions(context, "android.permission.READ_PHONE_STATE")) {
                builder.append("\n\n\u0000手机电话权限：\n");
                builder.append("获取通话状态，用于设备IMEI/IMSI进行统计分析。");
            } else if ("android.permission.ACCESS_COARSE_LOCATION".equals(permission) && !PermissionUtils.hasPermissions(context, "android.permission.ACCESS_COARSE_LOCATION")) {
                builder.append("\n\n\u0000GPS 权限：\n").append("根据地理信息获取当前位置的天气信息和短时降雨预测。");
            } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission) && !PermissionUtils.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                builder.append("\n\n\u0000存储权限：\n").append("缓存天气信息，保存照片到相册。");
            } else if ("android.permission.CAMERA".equals(permission) && !PermissionUtils.hasPermissions(context, "android.permission.CAMERA")) {
                builder.append("\n\n\u0000拍照权限：\n").append("分享记录精灵成长，替换头像完善用户信息，替换精灵天气场景信息。");
            }
        }
        return builder.substring(0, builder.length() - 1);
    }

    // Styles the header line, the "\0"-marked permission titles and the text after each full-width colon
    public final SpannableString toSpannable(String content) {
        SpannableString spannable = new SpannableString(content);
        int headLength = content.indexOf(10);
        if (headLength == -1) {
            return spannable;
        }
        spannable.setSpan(new AbsoluteSizeSpan(18, true), 0, headLength, 33);
        int startIndex = 0;
        while (true) {
            startIndex = content.indexOf(0, startIndex);
            if (startIndex == -1) {
                break;
            }
            int endIndex = content.indexOf(10, startIndex);
            if (endIndex == -1) {
                break;
            }
            spannable.setSpan(new StyleSpan(1), startIndex, endIndex, 33);
            spannable.setSpan(new AbsoluteSizeSpan(20, true), startIndex, endIndex, 33);
            startIndex = endIndex;
        }
        int start = 0;
        while (true) {
            int colonIndex = content.indexOf(65306, start);
            if (colonIndex == -1) {
                return spannable;
            }
            int spanStart = colonIndex + 2;
            start = content.indexOf(10, spanStart);
            if (start == -1) {
                break;
            }
            spannable.setSpan(new AbsoluteSizeSpan(18, true), spanStart, start, 33);
        }
        return spannable;
    }

    public final String buildMessage(Context context, ArrayList<String> permissions) {
        return buildPermissionMessage(context, "为体验精灵世界完整的换装搭配展示效果，" + getAppName(context) + "需要获取以下权限", permissions);
    }

    public String getAppName(Context context) {
        String appName = "精灵天气";
        try {
            PackageManager packageManager = context.getPackageManager();
            appName = (String) packageManager.getApplicationLabel(context.getApplicationInfo());
            return appName;
        } catch (Exception e) {
            return appName;
        }
    }

    public SpannableString getOpenSettingsLabel() {
        return new SpannableString("前往开启");
    }

    public interface PermissionCallback {
        void onCancel();

        void onDenied();

        void onGranted();
    }
}
