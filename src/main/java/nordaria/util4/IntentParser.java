package nordaria.util4;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrazo.UI.BuildConfig;

/**
 * Finds the in-app jump URL an outside intent carries: a campaign link wraps it in its "url"
 * query parameter; an open-app link in the app's own scheme is itself the jump URL.
 */
public class IntentParser {

    /**
     * The "url" query parameter of the intent's data, or null.
     */
    public static String parseCampaignUrl(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || data.isOpaque()) {
            return null;
        }
        String url = data.getQueryParameter("url");
        return TextUtils.isEmpty(url) ? null : url;
    }

    /**
     * The intent's data when it is in the app's own scheme, or null.
     */
    public static String parseOpenAppUrl(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !BuildConfig.SCHEME.equalsIgnoreCase(data.getScheme())) {
            return null;
        }
        return data.toString();
    }

    public static String getJumpUrl(Intent intent) {
        return parseCampaignUrl(intent);
    }

    public static String getBackupJumpUrl(Intent intent) {
        return parseOpenAppUrl(intent);
    }
}
