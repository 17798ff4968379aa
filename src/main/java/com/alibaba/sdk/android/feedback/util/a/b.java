/*
 * Runs an HTTP GET and delivers the result in one of two ways. With a callback, a 200 body is read
 * as UTF-8 text and passed to onSuccess, and b() returns null. Without a callback, the raw body
 * bytes are returned. Any non-200 status or exception triggers one full retry through a recursive
 * call, after which the callback, if any, receives onError with the last status code and message.
 * The callback constructor first builds the query string and a sign parameter from a map.
 */
package com.alibaba.sdk.android.feedback.util.a;

import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.util.IWxCallback;
import com.alibaba.sdk.android.feedback.xblink.f.a.e;
import com.alibaba.sdk.android.feedback.xblink.i.g;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class b extends a {
    // Set once the request has been retried after a failure
    private boolean c;

    /**
     * The URL is built once from the map by a(String, Map); later retries reuse it unchanged.
     */
    public b(Map map, IWxCallback callback, String url) {
        super(callback, a(url, map));
    }

    /**
     * Leaves the callback null, so a successful b() returns the body bytes rather than calling
     * onSuccess.
     */
    public b(String url) {
        super(null, url);
    }

    @Override
    public byte[] a() {
        return b();
    }

    public byte[] b() {
        String message = "";
        HttpURLConnection connection = null;
        InputStream stream = null;
        BufferedReader reader = null;
        int code = 0;
        byte[] bs = null;
        try {
            URL url = new URL(b);
            connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setRequestMethod("GET");
                // Only the connect timeout is set, so reading the response has no timeout from
                // this code.
                connection.setConnectTimeout(5000);
                connection.connect();
                code = connection.getResponseCode();
            } catch (Exception ex) {
                // Keeps 0 as the code for onError when connecting or reading the status fails; the
                // rethrow skips straight to the outer catch with bs still null.
                code = 0;
                throw ex;
            }
            message = connection.getResponseMessage();
            // On a non-200 status the body is not read, so bs stays null and control falls through
            // to the retry or onError step.
            if (200 != code) {
                g.e("HttpRequestGet", "response.getStatusLine().getStatusCode() + " + code + "URL:" + url);
            } else {
                stream = connection.getInputStream();
                if (a != null) {
                    // Lines are joined with no separators, so a body of "a\nb" reaches onSuccess
                    // as "ab"; the early return still runs the finally block.
                    reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        builder.append(line);
                    }
                    a.onSuccess(builder.toString());
                    return null;
                }
                // Reads in 1024-byte chunks; a 200 response with an empty body yields an empty
                // non-null array, which counts as success below.
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = stream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                bs = output.toByteArray();
                output.close();
            }
        } catch (Exception ex) {
            g.a("HttpRequestGet", "WxException " + ex.getMessage(), ex);
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Non-null only after a 200 response with no callback.
        if (bs != null) {
            return bs;
        }
        g.d("HttpRequestGet", "http_time doHttpRequestGet end, url:" + b);
        // c is never cleared, so once one retry has happened, any later failure on this same
        // object goes straight to onError with no further retry.
        if (c) {
            IWxCallback callback = a;
            if (callback != null) {
                callback.onError(code, message);
            }
            return null;
        }
        // Retry once before reporting the error
        c = true;
        // The retry's result, bytes or null, becomes this call's result.
        return b();
    }

    /**
     * Builds "url?params&deviceId=…&sign=…". Example: url U, map {k:"v", deviceId:"x y"} gives
     * params "k=v", a signing string "k=v&deviceId=x y", and a result of
     * "U?k=v&deviceId=x+y&sign=S", where S is the value e.a returns for the signing string.
     * Entries with empty or null values are skipped, and the order of params follows the map's
     * iteration order.
     */
    private static String a(String url, Map map) {
        String deviceId = "";
        StringBuilder params = new StringBuilder();
        boolean first = true;
        if (map != null) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String value = (String) entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    if ("deviceId".equals(entry.getKey())) {
                        deviceId = (String) entry.getValue();
                    } else {
                        if (!first) {
                            params.append("&");
                        }
                        first = false;
                        // Keys and values other than deviceId go into the URL without encoding; a
                        // value that is not a String throws ClassCastException.
                        params.append((String) entry.getKey());
                        params.append("=");
                        params.append(value);
                    }
                }
            }
        }
        StringBuilder result = new StringBuilder(url);
        try {
            StringBuilder signSource = new StringBuilder(params);
            signSource.append("&").append("deviceId").append("=").append(deviceId);
            StringBuilder encoded = new StringBuilder(params);
            // Only deviceId is URL-encoded, while the signing string keeps its raw form.
            encoded.append("&").append("deviceId").append("=").append(URLEncoder.encode(deviceId, "UTF-8"));
            String sign = e.a(signSource.toString());
            // encoded always contains at least "&deviceId=", so the query is always appended; with
            // no other params it begins "?&deviceId=".
            if (!TextUtils.isEmpty(encoded.toString())) {
                result.append("?").append(encoded);
                if (!TextUtils.isEmpty(sign)) {
                    result.append("&").append("sign").append("=").append(sign);
                }
            }
        } catch (UnsupportedEncodingException ex) {
            // If encoding throws at this point, nothing has been appended yet, so the plain url is
            // returned.
            ex.printStackTrace();
        }
        return result.toString();
    }
}
