/*
 * Reads and writes the user's nickname and pet name in settings, each with a fixed fallback name.
 * init removes these keys together with several other stored game settings.
 */
package nordaria.game3;

import android.text.TextUtils;

import nordaria.crash.CrashReporter;
import nordaria.helper.SettingsPrefs;

public class NickNameStore {
    public static void init()
    {
        SettingsPrefs.removeSettings("config_key_nick_name", "config_key_nick_name_sprite", "config_key_need_interactive_sound", "config_key_user_info", "LOGIN_INFO", "CONFIG_KEY_GAME_DATA");
    }

    public static String getNickName()
    {
        // The fallback covers both a missing key and a stored empty string.
        String result = SettingsPrefs.getSettingString("config_key_nick_name", "主人");
        if (TextUtils.isEmpty(result)) {
            return "主人";
        } else {
            return result;
        }
    }

    public static String getPetName()
    {
        String result = SettingsPrefs.getSettingString("config_key_nick_name_sprite", "小怪");
        if (TextUtils.isEmpty(result)) {
            return "小怪";
        } else {
            return result;
        }
    }

    public static void setNickName(String nickName)
    {
        // An empty name is reported to the crash reporter but not rejected. The fallback name is
        // stored in its place, so this setter never writes an empty value.
        if (TextUtils.isEmpty(nickName)){
            CrashReporter.report(new Exception("setNickNameEmpty"));
            nickName = "主人";
        }
        SettingsPrefs.putSettingString("config_key_nick_name", nickName);
    }

    public static void setPetName(String name)
    {
        // Works the same way as setNickName, reporting the empty input and storing the pet-name
        // fallback instead.
        if (TextUtils.isEmpty(name)){
            CrashReporter.report(new Exception("setPetNameEmpty"));
            name = "小怪";
        }
        SettingsPrefs.putSettingString("config_key_nick_name_sprite", name);
    }
}
