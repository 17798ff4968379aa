/*
 * Schedules TimeService to start again later through AlarmManager, reusing one cached
 * PendingIntent.
 */
package nordaria.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrazo.Widget.TimeService;

public class TimeTickerAlarm {

    public static PendingIntent pendingIntent;

    /**
     * The intent is built once with request code 0 and kept statically, so every later context
     * reuses the first one.
     */
    public static PendingIntent getTickerIntent(Context context){
        if (null == pendingIntent) {
            pendingIntent = PendingIntent.getService(context, 0, new Intent(context, TimeService.class), 0);
        }
        return pendingIntent;
    }

    /**
     *  Schedules the time service to run again in 30 minutes.
     */

    public static void scheduleSleepTicker(Context context) {

        long delay = 30 * 60 * 1000;

        long start = System.currentTimeMillis() + delay;

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pi = getTickerIntent(context);

        try {

            // RTC does not wake the device, so the service runs at the first wake after the delay.
            // A SecurityException only skips this scheduling.
            am.set(AlarmManager.RTC, start, pi);

        } catch (SecurityException e) {

            e.printStackTrace();

        }

        Log.e("AlarmTimeTicker", "set sleep timeticker");
    }
}
