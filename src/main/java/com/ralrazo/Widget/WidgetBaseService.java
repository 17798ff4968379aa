/*
 * Abstract service base that provides compatible foreground handling. setupForeground looks up a
 * public setForeground(boolean) by reflection. If found, start and stop call it with true or
 * false. Otherwise they use startForeground with a minimal notification and stopForeground.
 */
package com.ralrazo.Widget;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.ralrazo.UI.R;

import nordaria.helper.NotificationHelper;

import java.lang.reflect.Method;

public abstract class WidgetBaseService extends Service {

    @Nullable
    public Method setForegroundMethod;
    /**
     * A reused one-element argument array; start and stop overwrite its only slot with TRUE or
     * FALSE before each call.
     */
    public Object[] invokeArgs = new Object[1];
    @Nullable
    public NotificationHelper helper;
    /**
     * A single boolean parameter type, filled by the static block, for the reflective lookup.
     */
    public static final Class<?>[] foregroundSignature;

    public void setupForeground() {
        try {
            // getMethod finds public methods only. If none matches, the field is null and the
            // standard foreground calls are used.
            setForegroundMethod = this.getClass().getMethod("setForeground", foregroundSignature);
        } catch (NoSuchMethodException e) {
            setForegroundMethod = null;
        }

        getHelper(this);
        final Notification notification = new NotificationCompat.Builder(this, "tianqi").build();
        // FLAG_FOREGROUND_SERVICE and the app icon are set directly on the built notification.
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        notification.icon = R.drawable.icon;
        startForegroundCompat(1, notification);
    }


    public final NotificationHelper getHelper(Context context) {
        if (null == helper) {
            helper = new NotificationHelper(context);
        }
        return helper;
    }

    public void startForegroundCompat(final int id, final Notification notification) {
        if (this.setForegroundMethod != null) {
            this.invokeArgs[0] = Boolean.TRUE;

            try {
                // Exceptions from the reflective call are swallowed, so a failed invoke leaves the
                // foreground state unchanged without error.
                this.setForegroundMethod.invoke(this, this.invokeArgs);
            } catch (Exception e) {

            }
        } else {
            this.startForeground(id, notification);
        }
    }

    public void stopForegroundCompat(int id) {
        if (this.setForegroundMethod != null) {
            this.invokeArgs[0] = Boolean.FALSE;

            try {
                this.setForegroundMethod.invoke(this, this.invokeArgs);
            } catch (Exception e) {

            }
        } else {
            // true also removes the notification that startForeground posted.
            this.stopForeground(true);
        }
    }

    static {
        foregroundSignature = new Class[]{Boolean.TYPE};
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 1 is START_STICKY, so the system may recreate the service after killing it, delivering a
        // null intent.
        return 1;
    }

}
