/*
 * Sends POST requests by passing the parameters, response handler, thread choice and user agent to
 * the base request method, with the method fixed to POST.
 */
package nordaria.http2;

import android.content.Context;

import java.util.Map;

public class HttpPostClient extends HttpClientBase {
	public HttpPostClient(String url, Context context) {
		super(url, context);
	}
	
	public void post(Map<String, Object> params, HttpResponseHandler responseHandler, Boolean useBackgroundThread, String userAgent) {
		request(HttpMethod.POST, params, responseHandler, useBackgroundThread, userAgent);
	}
}
