package nordaria.http2;

/** Header facts of a successful response, handed to onStart before the body is read. */
public class ResponseInfo {
	public final String contentType;
	public final int contentLength;

	public ResponseInfo(String contentType, int contentLength) {
		this.contentType = contentType;
		this.contentLength = contentLength;
	}
}
