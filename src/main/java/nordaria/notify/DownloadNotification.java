package nordaria.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import nordaria.helper.NotificationHelper;

/**
 * The progress notification of a download: update shows the percentage, clear replaces it with a
 * finished one, cancel removes it.
 */
public class DownloadNotification {

    public static void update(Context context, int id, String title, PendingIntent intent, int progress) {
        NotificationHelper helper = new NotificationHelper(context);
        NotificationCompat.Builder builder = helper.buildDefaultNotification(title)
                .setContentTitle(title)
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(true)
                .setContentIntent(intent);
        helper.showNotification(id, builder.build());
    }

    public static void clear(Context context, int id, String title, String text, PendingIntent intent) {
        NotificationHelper helper = new NotificationHelper(context);
        NotificationCompat.Builder builder = helper.buildDefaultNotification(title)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(intent);
        helper.showNotification(id, builder.build());
    }

    public static void cancel(Context context, int id, String title, PendingIntent intent) {
        new NotificationHelper(context).cancelNotification(id);
    }
}
