/*
 * Keeps two OAID stores matched. getOaid prefers the value cached by nordaria.analytics.OaidHelper
 * and falls back to OAIDHelper. syncOaid writes that value into whichever store holds something
 * different, and does nothing when neither store has a value.
 */
package nordaria.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalneno.adSdk.common.OAIDHelper;

import nordaria.analytics.OaidHelper;

public class OaidSync {

  public static void syncOaid(Context context) {
    String oaid = getOaid(context);
    if (TextUtils.isEmpty(oaid)) {
      return;
    }

    if (!TextUtils.equals(oaid, OaidHelper.getCachedOaid(context))) {
      Log.d("QZS", "fixed report oaid:" + oaid);
      OaidHelper.saveOaid(context, oaid);
    }

    if (!TextUtils.equals(oaid, OAIDHelper.getOAID(context))) {
      Log.d("QZS", "fixed nordaria oaid:" + oaid);
      OAIDHelper.setOAID(context, oaid);
    }

  }

  public static String getOaid(Context context) {
    String oaid = OaidHelper.getCachedOaid(context);
    if (!TextUtils.isEmpty(oaid)) {
      return oaid;
    }
    return OAIDHelper.getOAID(context);
  }
}
