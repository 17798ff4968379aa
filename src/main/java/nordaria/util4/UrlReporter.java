package nordaria.util4;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.ralrazo.request.RequestManager;

/**
 * Sends a tracking URL (a click or exposure report) with a GET on a background thread; the reply
 * is ignored. Like the analytics uploads, it goes to the stand-in server when one is set.
 */
public class UrlReporter {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void sendRequest(final String url) {
        if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("http")) {
            return;
        }
        final String target = RequestManager.toStandIn(url);
        if (target == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.getResponseCode();
                } catch (IOException e) {
                    Log.w("UrlReporter", "report failed: " + url, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
