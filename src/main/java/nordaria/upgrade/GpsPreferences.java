/*
 * Stores one GPS on/off flag in the "Gps" shared-preferences file under the key "gps", using the
 * context returned by CommonUtils.getAppContext.
 */
package nordaria.upgrade;

import android.content.Context;

import nordaria.calendar.CommonUtils;

public class GpsPreferences implements GpsSettings {
    public Context context = null;

    public GpsPreferences(Context context) {
        this.context = CommonUtils.getAppContext(context);
    }

    @Override
    public boolean isGpsEnabled() {
        // Defaults to enabled when the flag has never been written.
        return this.context.getSharedPreferences("Gps", 0).getBoolean("gps", true);
    }

    @Override
    public void setGpsEnabled(boolean isEnabled) {
        // commit writes synchronously, so a read that follows sees the new value.
        this.context.getSharedPreferences("Gps", 0).edit().putBoolean("gps", isEnabled).commit();
    }
}
