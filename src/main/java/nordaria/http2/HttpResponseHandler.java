/*
 * Reads an HTTP or HTTPS connection's response and reports it through callbacks. A 2xx code leads
 * to onStart with the content type and length, then onBytes with the whole body. Other codes and
 * caught exceptions lead to onError. onFinish runs last in each case, after the stream is closed.
 * Subclasses supply onBytes and onError, while onStart and onFinish are final and empty.
 */
package nordaria.http2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpResponseHandler {
	public final void onStart(ResponseInfo info) {
	}
	
	public abstract void onBytes(byte[] data);
	
	public abstract void onError(String message, String type);
	
	public final void onFinish() {
	}
	
	public void handleResponse(HttpURLConnection connection) {
		BufferedInputStream buffedStream = null;
		try {
			int code = connection.getResponseCode();
			if(!(code >= 200 && code < 300)) {
				// Both message and type are the numeric code as text, so a 404 gives
				// onError("404", "404").
				onError(code + "", code + "");
			} else {
				String contentType = connection.getContentType();
				int contentLength = connection.getContentLength();
				
				ResponseInfo info = new ResponseInfo(contentType, contentLength);
				onStart(info);
				
				buffedStream = new BufferedInputStream(connection.getInputStream());
				onBytes(readStream(buffedStream));
			}
		} catch (Exception e) {
			// This variant catches every Exception, while handleSecureResponse catches only
			// IOException, so other failures there propagate after its finally block.
			onError(e.toString(), e.getClass().getSimpleName());
		} finally {
			if (buffedStream != null) {
				try {
					buffedStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			onFinish();
		}
	}
	
	public void handleSecureResponse(HttpsURLConnection connection) {
		BufferedInputStream buffedStream = null;
		try {
			int responseCode = connection.getResponseCode();
			if (responseCode >= 200 && responseCode < 300) {
				String contentType = connection.getContentType();
				int contentLength = connection.getContentLength();
				ResponseInfo info = new ResponseInfo(contentType, contentLength);
				onStart(info);
				
				buffedStream = new BufferedInputStream(connection.getInputStream());
				onBytes(readStream(buffedStream));
			} else {
				// Here the message carries a prefix, so a 500 gives "Bad Response Code500" with
				// type "500".
				onError("Bad Response Code" + responseCode, responseCode + "");
			}
		} catch (IOException e) {
			onError(e.toString(),e.getClass().getSimpleName());
		} finally {
			if (buffedStream != null) {
				try {
					buffedStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			onFinish();
		}
	}
	
	public final byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			int count = -1;
			// Reads in 2048-byte chunks until end of stream; a read error goes to the caller.
			byte[] buffer = new byte[1024 * 2];
			while ((count = is.read(buffer, 0, 1024 * 2)) != -1) {
				baos.write(buffer, 0, count);
			}
		} finally {
			try {
				if (baos != null) {
			        baos.flush();
			        baos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The whole body is held in memory, and an empty stream yields a zero-length array.
		byte[] data = baos.toByteArray();
		return data;
	}
	
}
