/*
 * Appends query parameters to URL strings. Every helper funnels into appendQueryParam, which
 * returns a null or empty URL untouched.
 */
package nordaria.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralrazo.UI.AppConfig;

public class UrlBuilder {
    /**
     * The asyncAd=true parameter is added only when asyncNeed is false.
     */
    public static String appendAsyncAd(String url, boolean asyncNeed) {
        if (!TextUtils.isEmpty(url) && !asyncNeed) {
            url = appendParam(url, "asyncAd", true);
        }
        return url;
    }

    /**
     * Chooses '?' when the URL has none and '&' otherwise, with no encoding. So "/p" plus "x=1"
     * gives "/p?x=1", and "/p?y=2" gives "/p?y=2&x=1".
     */
    public static String appendQueryParam(String url, String query) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder finalUrlBuilder = new StringBuilder(url);
            if (url.indexOf("?") < 0) {
                finalUrlBuilder.append("?");
            } else {
                finalUrlBuilder.append("&");
            }
            finalUrlBuilder.append(query);
            url = finalUrlBuilder.toString();
        }
        return url;
    }

    /**
     * The value is joined through string conversion, so true becomes "true" and 3 becomes "3".
     */
    public static String appendParam(String url, String key, Object value) {
        return appendQueryParam(url, key + "=" + value);
    }

    public static String appendVersionParam(String url, int version) {
        return appendParam(url, "vi", version);
    }

    public static String appendSupportStyleTwo(String url) {
        return appendQueryParam(url, "supportStyle=two");
    }

    public static String appendSupportVideo(String url) {
        return appendQueryParam(url, "supportVideo=true");
    }

    public static String appendLiteParam(Context appContext, String url) {
        // lite=true is added for a branch package, for API levels below 16, or when the style flag
        // is set, and only for a non-empty URL.
        if (
                (AppConfig.isPackageBranchVer(appContext) || (Build.VERSION.SDK_INT < 16 || (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE))) &&
                        !TextUtils.isEmpty(url)
                ) {
            return appendParam(url, "lite", true) ;
        }
        return url;
    }


}
