package nordaria.calendar;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JsonUtils {

    /**
     * null for null text or text that is not a JSON object.
     */
    public static JSONObject parseObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject toJsonObject(String json) {
        return parseObject(json);
    }

    /**
     * UTF-8 URL encoding, so the value can travel as a query parameter; null gives "".
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String encodeValue(String value) {
        return encode(value);
    }
}
