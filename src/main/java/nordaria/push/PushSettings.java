package nordaria.push;

import nordaria.helper.SettingsPrefs;

/**
 * Push flags kept in the settings.
 */
public class PushSettings {

    private static final String KEY_CHANNEL_CREATED = "push_channel_created";
    private static final PushSettings INSTANCE = new PushSettings();

    public static PushSettings getInstance() {
        return INSTANCE;
    }

    public boolean isChannelCreated() {
        return SettingsPrefs.getSettingBoolean(KEY_CHANNEL_CREATED, false);
    }

    public void setChannelCreated(boolean created) {
        SettingsPrefs.putSettingBoolean(KEY_CHANNEL_CREATED, created);
    }
}
