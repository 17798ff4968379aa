/*
 * Wraps a Context to register the app's notification channel and hand out preconfigured
 * NotificationCompat builders, then posts or cancels notifications through a lazily fetched
 * NotificationManager. On Android O and later the constructor registers channel "tianqi" and both
 * builder methods attach to that id, so a builder from an instance refers to a channel its
 * constructor already created.
 */
package nordaria.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralrazo.UI.R;

public class NotificationHelper extends ContextWrapper {

    public NotificationManager notificationManager;
    public NotificationChannel notificationChannel;

    public NotificationHelper(Context context) {
        super(context);
        // Channels exist only from Android O; this one has lights, vibration and sound turned off
        // and may bypass Do Not Disturb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("tianqi", "\u901a\u77e5\u680f\u5929\u6c14", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setBypassDnd(true);
            notificationChannel.setDescription("\u901a\u77e5\u680f\u5929\u6c14");
            notificationChannel.setSound(null, null);
            getNotificationManager().createNotificationChannel(notificationChannel);
        }
    }

    public void cancelNotification(int id) {
        if (getNotificationManager() != null) {
            getNotificationManager().cancel(id);
        }
    }

    public NotificationCompat.Builder buildNotification(int icon, CharSequence ticker, long timestamp) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "tianqi");
        } else {
            // Before O there is no channel, so the priority is set directly on the builder
            // instead.
            builder = new NotificationCompat.Builder(this);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        // The builder itself is returned, not a Notification, so callers add content and build it
        // themselves.
        builder.setGroup("default");
        builder.setSmallIcon(icon)
                .setTicker(ticker)
                .setWhen(timestamp)
                .build();
        return builder;
    }

    public NotificationCompat.Builder buildDefaultNotification(CharSequence ticker) {
        return buildNotification(R.drawable.icon_small, ticker, System.currentTimeMillis());
    }

    public NotificationCompat.Builder buildWeatherNotification(String contentTitle, String contentText) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "tianqi");
        } else {
            builder = new NotificationCompat.Builder(this);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        // Uses its own group, apart from buildNotification's default group, and
        // setAutoCancel(false) keeps it shown after a tap.
        builder.setGroup("weather_notification");
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setSmallIcon(R.drawable.icon_small);
        builder.setAutoCancel(false);
        return builder;
    }

    public final NotificationManager getNotificationManager() {
        // Fetched on first use and cached in the public field; cancelNotification and
        // showNotification check it for null before use.
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return this.notificationManager;
    }

    public void showNotification(int id, Notification notification) {
        if (getNotificationManager() != null) {
            getNotificationManager().notify(id, notification);
        }
    }
}
