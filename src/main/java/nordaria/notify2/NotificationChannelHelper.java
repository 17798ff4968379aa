/*
 * Creates one default notification channel on Android 8.0 (API 26) and later, where notifications
 * must be posted to a channel. initChannel hands the work to TaskRunner.execute and skips it when
 * PushSettings already records a created channel. It takes the channel name from a string
 * resource, with an English fallback, and stores whether creation succeeded so that later calls
 * can return early. tryCreateChannel is a static pass-through to createChannel on the helper it is
 * given.
 */
package nordaria.notify2;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.mcssdk.R;

import nordaria.push.PushSettings;
import nordaria.push.TaskRunner;

/**
 * @description 通知渠道, 仅仅 API 26(8.0), 必须强制创建渠道
 **/
public class NotificationChannelHelper {

    //创建通知渠道
    public void initChannel(final Context context) {
        // Channels exist only from API 26, so on older releases nothing is created and nothing is
        // recorded in PushSettings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is written only from the result below, so a failed attempt stores false
                // and the next initChannel call tries again.
                if (PushSettings.getInstance().isChannelCreated()) {
                    return;
                }

                String systemDefaultChannel = context.getString(R.string.system_default_channel);
                // An empty localized name is replaced by a fixed English one.
                if (TextUtils.isEmpty(systemDefaultChannel)){
                    systemDefaultChannel = "System Default Channel";
                }

                // The channel ID is the fixed string "Heytap PUSH" with default importance;
                // creating a channel with an ID that already exists updates it rather than adding
                // a second one.
                boolean result = tryCreateChannel(NotificationChannelHelper.this, context, "Heytap PUSH", systemDefaultChannel, NotificationManager.IMPORTANCE_DEFAULT);
                PushSettings.getInstance().setChannelCreated(result);
            }
        });


    }

    /**
     * Static form of createChannel; helper must be non-null, or the call throws a
     * NullPointerException.
     */
    public static boolean tryCreateChannel(NotificationChannelHelper helper, Context context, String channelID, String channelName, int importance) {
        return helper.createChannel(context, channelID, channelName, importance);
    }

    /**
     * 创建通知渠道, context 或 NotificationManager 为空时返回 false
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final boolean createChannel(Context context, String channelID, String channelName, int importance) {
        // A missing context or notification service gives false instead of an exception, and
        // initChannel stores that false so the next call retries.
        if (context == null) {
            return false;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return false;
        }
        // @TargetApi only silences the lint check, so callers must make sure the device is on API
        // 26 or later, as initChannel does, because NotificationChannel does not exist below that
        // level.
        NotificationChannel notificationChannel = new NotificationChannel(channelID,
                channelName, importance);
        notificationManager.createNotificationChannel(notificationChannel);
        return true;
    }

}
