package nordaria.download4;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralrazo.UI.news.bean.NewsCardInfo;

import nordaria.util2.FileUtil;
import nordaria.util4.UrlReporter;

/**
 * Sends the tracking URLs of news and ad cards: the show or click URL of a web card, and the
 * download and install URLs of an app card. An app card is kept as JSON in a .txt file beside its
 * APK under the apps folder.
 */
public class ViewExposureLogger {

    public static final int STATE_DOWNLOADED = 3;
    public static final int STATE_INSTALLED = 4;

    public static void report(String html, String url) {
        Log.d("ViewExposure", "card of " + html.length() + " chars: " + url);
        UrlReporter.sendRequest(url);
    }

    /**
     * Sends the URL the card at cardFile keeps for the state: onDownloaded for 3, onInstalled
     * for 4.
     */
    public static void logAppState(String cardFile, int state) {
        String json = FileUtil.readText(cardFile);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        NewsCardInfo card;
        try {
            card = new Gson().fromJson(json, NewsCardInfo.class);
        } catch (Exception e) {
            Log.w("ViewExposure", "not a card: " + cardFile);
            return;
        }
        if (card == null) {
            return;
        }
        String url = state == STATE_DOWNLOADED ? card.onDownloaded : state == STATE_INSTALLED ? card.onInstalled : null;
        if (!TextUtils.isEmpty(url)) {
            UrlReporter.sendRequest(url);
        }
    }
}
