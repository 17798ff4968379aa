/*
 * Maps an entry-point code to analytics events, tagging each with the first stored city's code or
 * with caller-supplied text.
 */
package nordaria.helper;

import android.content.Context;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;

import nordaria.city.CityManager;

public class AnalyticsHelper {
    /**
     * Only from values 1, 2 and 3 submit anything; 1 also logs a second event carrying a localized
     * string, so it submits two events.
     */
    public static void submitEntryEvent(Context context, int from) {
        String code = CityManager.getInstance().getCityCodeAt(0);
        if (from == 1) {
            Analytics.submitEvent(context, 530003, code);
            String str = context.getString(R.string.notify_click_enter);
            Analytics.submitEvent(context, 1001, str);
        } else if (from == 2) {
            Analytics.submitEvent(context, 530004, code);
        } else if (from == 3) {
            Analytics.submitEvent(context, 530005, code);
        }
    }

    /**
     * Unlike submitEntryEvent, a from of 1 submits nothing here.
     */
    public static void submitEntryEventWithText(Context context, int from, String text) {
        if (from == 2) {
            Analytics.submitEvent(context, 530008, text);
        } else if (from == 3) {
            Analytics.submitEvent(context, 530006, text);
        }
    }
}
