package nordaria.telemetry;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.ralrazo.request.RequestManager;

import nordaria.analytics.AnalyticsConfig;
import nordaria.util2.CommonUtils;

/**
 * Sends one report to the collector: the JSON body packed by PacketEncoder (gzip), POSTed to the
 * report's url (moved to the stand-in server when one is set). A 200 answer counts as sent; its
 * body (a packet, or plain text) goes to the report's onResponse.
 */
public class HttpSender {

    private static final String TAG = "9Analytics";

    public static boolean send(ReporterBase report) {
        if (report.payload == null) {
            report.prepare();
        }
        PacketEncoder encoder = new PacketEncoder(report.context, AnalyticsConfig.appId, AnalyticsConfig.appKey);
        encoder.setCompression(1);
        encoder.setPayload(report.payload);
        byte[] packet = encoder.build();
        if (packet == null) {
            return false;
        }
        String url = RequestManager.toStandIn(report.url);
        if (url == null) {
            return false;
        }
        for (int attempt = 0; attempt <= report.retryCount; attempt++) {
            byte[] answer = post(url, packet, report.timeout * 1000);
            if (answer != null) {
                report.onResponse(decode(answer));
                return true;
            }
        }
        return false;
    }

    /**
     * The reply body on HTTP 200, else null.
     */
    private static byte[] post(String url, byte[] body, int timeoutMillis) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return CommonUtils.readStream(connection.getInputStream());
        } catch (IOException e) {
            Log.w(TAG, "send failed: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String decode(byte[] answer) {
        PacketDecoder decoder = new PacketDecoder(answer);
        if (decoder.parse()) {
            return decoder.getText();
        }
        return new String(answer, StandardCharsets.UTF_8);
    }
}
