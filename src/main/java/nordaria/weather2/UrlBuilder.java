package nordaria.weather2;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A URL taken apart into its address and its query parameters, in order, so parameters can be
 * read, set and removed and the URL built again. Values are kept as they stand in the URL; only
 * addEncoded encodes the value it is given.
 */
public class UrlBuilder {

    private String base = "";
    private String fragment;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public UrlBuilder() {
    }

    public UrlBuilder(String url) {
        parse(url);
    }

    /**
     * Replaces the address and parameters with those of url.
     */
    public void parse(String url) {
        params.clear();
        fragment = null;
        base = "";
        if (url == null) {
            return;
        }
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash + 1);
            url = url.substring(0, hash);
        }
        int question = url.indexOf('?');
        if (question < 0) {
            base = url;
            return;
        }
        base = url.substring(0, question);
        for (String pair : url.substring(question + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    public String getHost() {
        return Uri.parse(base).getHost();
    }

    public UrlBuilder add(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public UrlBuilder addInt(String key, int value) {
        return add(key, String.valueOf(value));
    }

    public UrlBuilder addParam(String key, String value) {
        return add(key, value);
    }

    /**
     * Adds the value URL-encoded.
     */
    public UrlBuilder addEncoded(String key, String value) {
        String encoded = "";
        if (value != null) {
            try {
                encoded = URLEncoder.encode(value, "UTF-8");
            } catch (Exception e) {
                encoded = value;
            }
        }
        params.put(key, encoded);
        return this;
    }

    /**
     * Sets the value; null removes the parameter.
     */
    public UrlBuilder putParam(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    public void removeParam(String key) {
        params.remove(key);
    }

    public boolean hasParam(String key) {
        return params.containsKey(key);
    }

    /**
     * The value as it stands in the URL, or null when absent.
     */
    public String getParam(String key) {
        return params.get(key);
    }

    public String getString(String key) {
        return getParam(key);
    }

    /**
     * The value, or "" when absent.
     */
    public String optParam(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    public int getInt(String key, int defaultValue) {
        String value = params.get(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getIntParam(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public String build() {
        StringBuilder sb = new StringBuilder(base);
        boolean first = base.indexOf('?') < 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(first ? '?' : '&');
            first = false;
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
        }
        if (fragment != null) {
            sb.append('#').append(fragment);
        }
        return sb.toString();
    }

    /**
     * Adds the common request parameters, each name with the prefix, then builds the URL.
     */
    public String buildWithPrefix(String prefix) {
        HttpToolKit.addCommonParamsWithPrefix(this, prefix);
        return build();
    }

    @Override
    public String toString() {
        return build();
    }
}
