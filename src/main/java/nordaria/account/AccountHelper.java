package nordaria.account;

import android.content.Context;

import nordaria.helper.SettingsPrefs;

/**
 * Keeps which user is signed in to which app package.
 */
public class AccountHelper {

    public static void update(Context context, String packageName, String userId) {
        SettingsPrefs.putSettingString("login_user_" + packageName, userId);
    }
}
