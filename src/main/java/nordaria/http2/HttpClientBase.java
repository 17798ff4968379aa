package nordaria.http2;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends the params form-encoded (UTF-8) to the url and lets the handler read the reply: https
 * replies go to handleSecureResponse, the rest to handleResponse. A failure before the reply
 * ends in onError.
 */
public class HttpClientBase {
	public final String url;

	public HttpClientBase(String url, Context context) {
		this.url = url;
	}

	public void request(final HttpMethod method, final Map<String, Object> params, final HttpResponseHandler responseHandler,
			Boolean useBackgroundThread, final String userAgent) {
		Runnable call = new Runnable() {
			@Override
			public void run() {
				send(method, params, responseHandler, userAgent);
			}
		};
		if (useBackgroundThread != null && useBackgroundThread) {
			new Thread(call, "HttpClientBase").start();
		} else {
			call.run();
		}
	}

	public final void send(HttpMethod method, Map<String, Object> params, HttpResponseHandler responseHandler, String userAgent) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod(method.name());
			if (userAgent != null) {
				connection.setRequestProperty("User-Agent", userAgent);
			}
			byte[] body = formEncode(params).getBytes("UTF-8");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			if (connection != null) {
				connection.disconnect();
			}
			responseHandler.onError(e.toString(), e.getClass().getSimpleName());
			return;
		}
		try {
			if (connection instanceof HttpsURLConnection) {
				responseHandler.handleSecureResponse((HttpsURLConnection) connection);
			} else {
				responseHandler.handleResponse(connection);
			}
		} finally {
			connection.disconnect();
		}
	}

	public static String formEncode(Map<String, Object> params) throws UnsupportedEncodingException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		return form.toString();
	}
}
