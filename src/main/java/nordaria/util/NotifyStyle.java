/*
 * Learns the system's default notification text colours and sizes, and applies them to custom
 * RemoteViews notification layouts. loadStyle builds a sample notification with known title,
 * content and time strings and inflates its standard content view. It then finds each TextView by
 * that exact text and reads its colour and size into static fields. The apply methods and colour
 * getters read those fields, and the getters load them on first use. The class also checks whether
 * notifications are enabled and shows a dialog that opens the system notification settings.
 */
package nordaria.util;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.qq.e.R;

import nordaria.calendar.CommonUtils;
import nordaria.config2.DeviceUtils;
import nordaria.dialog.AlertDialog;
import nordaria.helper.NotificationHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

public class NotifyStyle {

    /**
     * Set before the sample is inflated, so styles load at most once per process even when loading
     * fails and the fallback values are kept.
     */
    public static volatile boolean styleLoaded = false;
    public static int titleTextColor = Color.WHITE;
    public static int contentTextColor = Color.WHITE;
    /**
     * Sizes are stored in sp. They stay 0 until loadStyle succeeds, and applyTextSize ignores a 0.
     */
    public static float titleTextSize;
    public static float contentTextSize;
    public static float timeTextSize;

    public static void loadStyle(Context context) {
        if (styleLoaded || context == null) {
            return;
        }

        styleLoaded = true;
        Context appContext = context.getApplicationContext();
        try {
            // These strings are markers: the inflated views are searched for TextViews showing
            // exactly this text.
            String text = "content";
            String title = "title";
            long when = System.currentTimeMillis();
            // Formatted the same way the system shows the when time, so the time TextView can be
            // found by its text.
            String timeText = formatTime(when, appContext);

            new NotificationHelper(appContext);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "tianqi");
            builder
                .setContentTitle(title)
                .setContentText(text)
                .setShowWhen(true)
                .setWhen(when);

            Notification notification = builder.build();
            // contentView can be null on newer platforms, so the view is rebuilt from a Builder
            // recovered out of the built notification.
            RemoteViews notificationView = notification.contentView;
            if (notificationView == null) {
                // 获取Notification的builder对象
                notificationView = Notification.Builder.recoverBuilder(appContext, notification).createContentView();
            }

            // 加载view
            View temp = new LinearLayout(appContext);
            // Inflating into a throwaway LinearLayout gives real TextViews whose resolved colour
            // and size can be read.
            View notificationSrcView = notificationView.apply(appContext, (ViewGroup) temp);
            if (!(notificationSrcView instanceof ViewGroup)) {
                return;
            }
            TextView titleView = findTextView((ViewGroup) notificationSrcView, "title");
            if (titleView != null) {
                titleTextColor = titleView.getCurrentTextColor();
                titleTextSize = CommonUtils.pxToSp(context, titleView.getTextSize());
                if (isColorSimilar(Color.BLACK, titleTextColor)) {
                    isBrandNeedFix();
                }
            }
            TextView contentView = findTextView((ViewGroup) notificationSrcView, "content");
            if (contentView != null) {
                contentTextColor = contentView.getCurrentTextColor();
                contentTextSize = CommonUtils.pxToSp(context, contentView.getTextSize());
                Log.e("xxx", "contentTextSize text size " + contentTextSize);
            }
            TextView timeView = findTextView((ViewGroup) notificationSrcView, timeText);
            if (timeView != null) {
                timeView.getCurrentTextColor();
                timeTextSize = CommonUtils.pxToSp(context, timeView.getTextSize());
                Log.e("xxx", "timeTextSize text size " + timeTextSize);
            }
        } catch (Throwable e) {
            // Any failure while building or inflating the sample falls back to black text and zero
            // sizes, and zero sizes are never applied.
            titleTextColor = Color.BLACK;
            contentTextColor = Color.BLACK;

            titleTextSize = 0f;
            contentTextSize = 0f;
            timeTextSize = 0f;
        }
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string exactly, or null when none matches.
     */
    public static TextView findTextView(ViewGroup viewGroup, String text) {
        if (viewGroup == null) {
            return null;
        }
        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                if (TextUtils.equals(textView.getText(), text)) {
                    return textView;
                }
            } else if (child instanceof ViewGroup) {
                TextView textView = findTextView((ViewGroup) child, text);
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }

    public static int getContentTextColor(Context context) {
        loadStyle(context);
        return contentTextColor;
    }

    public static String formatTime(long when, Context context) {
        Time t = new Time();
        t.set(when);
        // Seconds are dropped, and the Date is rebuilt from the Time fields with the year made
        // relative to 1900 as the Date constructor expects. The result uses the device's 12- or
        // 24-hour format.
        t.second = 0;
        Date date = new Date(t.year - 1900, t.month,
                t.monthDay, t.hour, t.minute, 0);
        return DateFormat.getTimeFormat(context).format(date);
    }

    public static int getTitleTextColor(Context context) {
        loadStyle(context);
        return titleTextColor;
    }

    public static boolean isBrandNeedFix() {
        // A manufacturer of xiaomi or meizu in any letter case gives true. Any other value,
        // including an empty one, gives false.
        String brand = DeviceUtils.getManufacturer().toLowerCase();
        if (!TextUtils.isEmpty(brand)) {
            if (brand.equals("xiaomi") || brand.equals("meizu")) {
                return true;
            }
        }
        return false;
    }

    /**
     * N and later ask NotificationManagerCompat. KitKat to M read the OP_POST_NOTIFICATION app-op
     * by reflection. Older versions always report true.
     */
    @SuppressLint("NewApi")
    public static boolean areNotificationsEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // OP_POST_NOTIFICATION is a static field, so the argument passed to get is
                // ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        // Only reached when the reflection path throws, in which case notifications are reported
        // as disabled.
        return false;
    }

    public static boolean isColorSimilar(int color1, int color2) {
        // Alpha is forced to opaque on both colours, so only the RGB channels are compared.
        color1 = 0xff000000 | color1;
        color2 = 0xff000000 | color2;
        int red = Color.red(color1) - Color.red(color2);
        int green = Color.green(color1) - Color.green(color2);
        int blue = Color.blue(color1) - Color.blue(color2);
        // Euclidean distance in RGB. Black against 0xFF333333 gives sqrt(3 × 51²) ≈ 88.3, which is
        // under 180 and so similar. Black against white gives about 441.7, which is not similar.
        double distance = Math.sqrt(red * red + green * green + blue * blue);
        if (distance < 180) {
            return true;
        }
        return false;
    }

    public static boolean isLegacyAndroid() {
        // Colours are only set on versions before Android Q.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static void applyContentStyle(RemoteViews views, int id, Context context) {
        // From Q on, no colour is set and loadStyle is not triggered here. In that case the size
        // is applied only if styles were loaded earlier, because otherwise the field is 0 and is
        // skipped.
        if (isLegacyAndroid()) {
            views.setTextColor(id, getContentTextColor(context));
        }
        applyTextSize(views, id, contentTextSize);
    }

    public static void applyTitleStyle(RemoteViews views, int id, Context context) {
        // Colour follows the same version rule as applyContentStyle.
        if (isLegacyAndroid()) {
            views.setTextColor(id, getTitleTextColor(context));
        }
        applyTextSize(views, id, titleTextSize);
    }

    /**
     * Sizes of 1 sp or less, including the 0 fallback, are ignored. Before Jelly Bean, setTextSize
     * is called with the size in sp, which is the unit it takes.
     */
    public static void applyTextSize(RemoteViews views, int id, float size) {
        if (size > 1f) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    views.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_SP, size);
                } else {
                    views.setFloat(id, "setTextSize", size);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showPermissionDialog(Context context){
        AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.create();
        String appName = context.getResources().getString(R.string.app_name);
        String alertMessage = "开启" + appName + "消息通知权限，每日轻松获得天气预报。点击确认前往系统设置，开启" + appName + "推送权限。";

        // The extra hint is added on O and later, except on Oppo devices.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !DeviceUtils.isOppo()){
            alertMessage += "(需要同时开启‘通知栏天气’中的权限)";
        }
        alertDialog.setTitle("开启消息通知");
        alertDialog.setMessageText(alertMessage);

        alertDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent = null;
            // Below O, where the app notification settings page does not exist, the app details
            // page opens. From O on the app's notification settings page opens.
            if(DeviceUtils.getSdkInt() < Build.VERSION_CODES.O){
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
            } else {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            }
            // The intent is started only when some activity resolves it, which avoids
            // ActivityNotFoundException on devices without that settings page.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                context.startActivity(intent);
            }
            }
        });
        alertDialog.setNegativeButton("取消", null);
        alertDialog.show();
    }
}
