package nordaria.http2;

/** Request method of an HttpClientBase call; its name is sent as the HTTP method. */
public enum HttpMethod {
	POST
}
