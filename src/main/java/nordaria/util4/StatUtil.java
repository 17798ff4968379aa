package nordaria.util4;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.analytics.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts how the app was entered: through a jump action from outside, or through a push message.
 * Both go to the entry event (1001) with a label.
 */
public class StatUtil {

    public static final int EVENT_ENTRY = 1001;

    public static void submitActionEvent(Context context, int cAct) {
        Analytics.submitEvent(context, EVENT_ENTRY, "cAct_" + cAct);
    }

    /**
     * The push message's statistics JSON carries {"stat":{"label":...}}; a message without a label
     * is not counted.
     */
    public static void submitStatJson(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject stat = new JSONObject(json).optJSONObject("stat");
            String label = stat == null ? "" : stat.optString("label");
            if (!TextUtils.isEmpty(label)) {
                Analytics.submitEvent(context, EVENT_ENTRY, label);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
