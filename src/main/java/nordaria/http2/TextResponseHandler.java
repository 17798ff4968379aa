/*
 * Decodes the response body with a charset, defaulting to utf-8, and passes the text to onText. An
 * unsupported charset name is reported through onError instead.
 */
package nordaria.http2;

import java.io.UnsupportedEncodingException;

public abstract class TextResponseHandler extends HttpResponseHandler {
	public String charset = null;
	
	public TextResponseHandler() {
		this("utf-8");
	}
	
	public TextResponseHandler(String charset) {
		this.charset = charset;
	}

	public abstract void onText(String text);
	
	@Override
	public void onBytes(byte[] data) {
		try {
			String sRetString = new String(data, this.charset);
			onText(sRetString);
		} catch (UnsupportedEncodingException e) {
			this.onError(e.toString(), e.getClass().getSimpleName());
		}
	}
}
