package nordaria.util2;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to and from objects with Gson. Text that does not parse gives null.
 */
public final class ConfigParser {

    private static final Gson gson = new Gson();

    private ConfigParser() {
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            Log.e("ConfigParser", "fromJson " + cls.getName(), e);
            return null;
        }
    }

    public static <T> T parse(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    public static String parse(Object object) {
        return toJson(object);
    }
}
