package nordaria.download2;

import org.apache.http.HttpResponse;

import java.io.IOException;

/**
 * Runs a request, trying it again when it fails with an I/O error.
 */
public class RequestExecutor {

    public static final int MAX_TRIES = 3;

    public interface Request {
        HttpResponse perform() throws Exception;
    }

    /**
     * An I/O error is retried up to MAX_TRIES runs in all; the last one is thrown. Any other
     * exception is thrown at once.
     */
    public static HttpResponse execute(Request request) throws Exception {
        IOException last = null;
        for (int i = 0; i < MAX_TRIES; i++) {
            try {
                return request.perform();
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}
