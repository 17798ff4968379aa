/*
 * Static shortcuts to TimeService: start it if accepted, send city info with a given intent
 * action, or request an update.
 */
package nordaria.service;

import android.content.Context;

import com.ralrazo.Widget.TimeService;

public class TimeServiceHelper {
    public static void startTimeService(Context context) {
        TimeService.startIfAccepted(context);
    }

    public static final void startTimeServiceWithAction(Context context, String intentAction) {
        TimeService.sendCityInfo(context, intentAction);
    }

    public static final void restartTimeService(Context context) {
        TimeService.requestUpdate(context);
    }
}
