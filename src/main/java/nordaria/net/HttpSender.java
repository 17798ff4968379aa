package nordaria.net;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.ralrazo.request.RequestManager;

import nordaria.util2.CommonUtils;

/**
 * Posts a body and hands back the server's reply (on the stand-in server when one is set). The body's chars are sent as single bytes
 * (ISO-8859-1), so text that carries deflated bytes one per char goes out unchanged.
 */
public class HttpSender {

    /**
     * Appends the body of a 2xx reply to response; on any failure response stays as it was, which
     * the caller takes for a failed upload.
     */
    public void post(String url, String body, StringBuilder response) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(RequestManager.toStandIn(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            byte[] data = body == null ? new byte[0] : body.getBytes(StandardCharsets.ISO_8859_1);
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return;
            }
            response.append(new String(CommonUtils.readStream(connection.getInputStream()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
