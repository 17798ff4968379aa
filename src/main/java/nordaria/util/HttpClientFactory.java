package nordaria.util;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * The downloader's HTTP client (20 s to connect, 30 s per read). getClientInfo tells the host and
 * request line of the last request it sent, for the download statistics.
 */
public class HttpClientFactory extends DefaultHttpClient {

    private volatile String clientInfo = "";

    public HttpClientFactory(HttpParams params) {
        super(params);
    }

    public static HttpClientFactory create() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        final HttpClientFactory client = new HttpClientFactory(params);
        client.addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
                HttpHost host = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
                client.clientInfo = (host == null ? "" : host.toHostString() + " ") + request.getRequestLine();
            }
        });
        return client;
    }

    public String getClientInfo() {
        return clientInfo;
    }
}
