package nordaria.debug;

import android.content.Context;
import android.widget.Toast;

import nordaria.helper.SettingsPrefs;
import nordaria.helper.ToastUtils;

/**
 * The testers' debug switches, kept in the settings prefs so they survive a restart. They are
 * switched by typing a command into the city search box (see onInputText). Every other switch
 * counts only while debug itself is on.
 */
public class DebugConfig {

    public static final String CMD_DEBUG = "*#debug#";
    public static final String CMD_DEMO = "*#demo#";
    public static final String CMD_QUALITY = "*#quality#";
    public static final String CMD_CONFIRM = "*#confirm#";
    /** "*#env=test#" selects the game environment "test". */
    public static final String CMD_ENV_PREFIX = "*#env=";

    public static final String KEY_DEBUG = "DEBUG_CONFIG_DEBUG";
    public static final String KEY_DEMO = "DEBUG_CONFIG_DEMO";
    public static final String KEY_QUALITY = "DEBUG_CONFIG_CHANGE_QUALITY";
    public static final String KEY_CONFIRM = "DEBUG_CONFIG_CONFIRM_UPDATE";
    public static final String KEY_ENV = "DEBUG_CONFIG_ENVIRONMENT";

    public static final String DEFAULT_ENVIRONMENT = "release";

    private static DebugConfig instance;

    public static synchronized DebugConfig getInstance() {
        if (instance == null) {
            instance = new DebugConfig();
        }
        return instance;
    }

    public boolean isDebug() {
        return SettingsPrefs.getSettingBoolean(KEY_DEBUG, false);
    }

    public boolean isDebugMode() {
        return isDebug();
    }

    public boolean isEnabled() {
        return isDebug();
    }

    public boolean isDebugEnabled() {
        return isDebug();
    }

    public boolean isDemoEnabled() {
        return isDebug() && SettingsPrefs.getSettingBoolean(KEY_DEMO, false);
    }

    public boolean isChangeQualityEnabled() {
        return isDebug() && SettingsPrefs.getSettingBoolean(KEY_QUALITY, false);
    }

    /**
     * When set, a game resource update waits for the tester's confirmation.
     */
    public boolean isConfirmRequired() {
        return isDebug() && SettingsPrefs.getSettingBoolean(KEY_CONFIRM, false);
    }

    public String getEnvironment() {
        if (!isDebug()) {
            return DEFAULT_ENVIRONMENT;
        }
        return SettingsPrefs.getSettingString(KEY_ENV, DEFAULT_ENVIRONMENT);
    }

    /**
     * Text that is exactly one of the commands toggles its switch (or sets the environment) and
     * shows the new state; any other text is ignored. Only the debug command works while debug is
     * off.
     */
    public void onInputText(Context context, String text) {
        if (text == null) {
            return;
        }
        String input = text.trim();
        if (CMD_DEBUG.equals(input)) {
            toggle(context, KEY_DEBUG, "debug");
            return;
        }
        if (!isDebug()) {
            return;
        }
        if (CMD_DEMO.equals(input)) {
            toggle(context, KEY_DEMO, "demo");
        } else if (CMD_QUALITY.equals(input)) {
            toggle(context, KEY_QUALITY, "change quality");
        } else if (CMD_CONFIRM.equals(input)) {
            toggle(context, KEY_CONFIRM, "confirm update");
        } else if (input.startsWith(CMD_ENV_PREFIX) && input.endsWith("#")
                && input.length() > CMD_ENV_PREFIX.length() + 1) {
            String environment = input.substring(CMD_ENV_PREFIX.length(), input.length() - 1);
            SettingsPrefs.putSettingString(KEY_ENV, environment);
            ToastUtils.makeToast(context, "environment: " + environment, Toast.LENGTH_SHORT).show();
        }
    }

    private void toggle(Context context, String key, String name) {
        boolean enabled = !SettingsPrefs.getSettingBoolean(key, false);
        SettingsPrefs.putSettingBoolean(key, enabled);
        ToastUtils.makeToast(context, name + (enabled ? " on" : " off"), Toast.LENGTH_SHORT).show();
    }
}
